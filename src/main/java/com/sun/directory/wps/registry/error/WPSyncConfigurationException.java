package com.sun.directory.wps.registry.error;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;

/**
 * Thrown when the configuration cannot be read from or written to the configuration registry.
 */
public class WPSyncConfigurationException extends WPSyncException {

    /**
     * Fixed, so that serialized instances stay readable between builds with the same fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param id the error
     */
    public WPSyncConfigurationException(ErrorID id) {
        super(id);
    }

    /**
     * @param id the error
     * @param cause the exception that caused this one, e.g. an LDAP exception
     */
    public WPSyncConfigurationException(ErrorID id, Throwable cause) {
        // Keeps the underlying failure, such as an LDAP exception, reachable through getCause.
        super(id, cause);
    }
}
