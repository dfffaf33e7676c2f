package com.sun.directory.wps.config.manager;

import java.io.Serializable;

/**
 * The answer to a Request.
 */
public interface Response {

    /**
     * @return the result that the answer carries
     */
    Serializable getResult();
}
