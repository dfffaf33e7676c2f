package com.sun.directory.wps.mq;

import com.sun.directory.wps.error.WPSyncException;

/**
 * Thrown when the message broker cannot be reached or an operation of an
 * {@link MQClient} fails.
 */
public class MQClientException extends WPSyncException {

    /**
     * Fixed, so that a serialized instance can be read back by another build with the same fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param message what failed
     * @param cause the exception that made it fail
     */
    public MQClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
