package com.sun.directory.wps.manager.events;

import com.sun.directory.wps.config.manager.Response;

import java.io.Serializable;

/**
 * A continuation is an object that is used to handle responses to a request.
 */
public interface Continuation {

    /**
     * Sets the result to be returned by the continuation.
     */
    public void setResult(Serializable result);

    /**
     * Returns true if the continuation should be executed in response to the given response.
     * Otherwise false. A BasicContinuation returns true for default behavior.
     */
    public boolean isContinuationFor(Response response);

    /**
     * Returns whether this response is the final response for this continuation. The default
     * implementation returns true.
     */
    public boolean isFinalResponse(Response response);
}
