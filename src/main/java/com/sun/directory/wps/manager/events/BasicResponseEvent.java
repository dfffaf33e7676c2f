/*
 * Base for response events that carry one serializable result, which a client sets and the
 * Response interface reads; the result stays null until set.
 */
package com.sun.directory.wps.manager.events;

import com.sun.directory.wps.config.manager.Response;

import java.io.Serializable;

public abstract class BasicResponseEvent implements Response {

    //
    // Instance data
    //
    private Serializable m_result = null;

    //
    // Client operations.
    //
    public void setResult(Serializable result) {
        m_result = result;
    }

    @Override
    public Serializable getResult() {
        return m_result;
    }

}
