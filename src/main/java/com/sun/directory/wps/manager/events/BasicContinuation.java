package com.sun.directory.wps.manager.events;

import com.sun.directory.wps.config.manager.Response;

import java.io.Serializable;

public abstract class BasicContinuation implements Continuation {

    //
    // Instance data
    //
    private Serializable m_result;

    //
    // Server operations.
    //
    public void setResult(Serializable result) {
        // Stores the result without copying it; a later change to the same object is seen by
        // getResult.
        m_result = result;
    }

    public Serializable getResult() {
        return m_result;
    }

    //
    // The default policy for a continuation is to respond to any response,
    // so BasicContinuation returns true for both of these methods.
    //
    // Subclasses may override either or both of these methods to change this
    // policy.
    //
    @Override
    public boolean isContinuationFor(Response response) {
        // Accepts every response, including null, so a subclass that needs matching must override
        // this.
        return true;
    }

    @Override
    public boolean isFinalResponse(Response response) {
        // Treats the first matching response as the last, so no progress responses are expected
        // unless this is overridden.
        return true;
    }

}
