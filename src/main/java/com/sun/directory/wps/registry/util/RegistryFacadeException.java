package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;

/**
 * A failure to read or write the configuration through the registry facade.
 */
public class RegistryFacadeException extends WPSyncException {

    /**
     * The class adds no fields of its own, only constructors that pass through to the base
     * exception.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param id the error
     */
    public RegistryFacadeException(ErrorID id) {
        super(id);
    }

    /**
     * @param id the error
     * @param arg the one argument of the error's message
     */
    public RegistryFacadeException(ErrorID id, Object arg) {
        super(id, arg);
    }

    /**
     * @param id the error
     * @param args the arguments of the error's message
     */
    public RegistryFacadeException(ErrorID id, Object[] args) {
        super(id, args);
    }

    /**
     * @param id the error
     * @param cause the exception that caused this one
     */
    public RegistryFacadeException(ErrorID id, Throwable cause) {
        // Used to wrap a registry exception, keeping its error ID and chaining it as the cause.
        super(id, cause);
    }
}
