package com.sun.directory.wps.manager.events;

import com.sun.directory.wps.config.connector.controller.RefreshIdentifiable;

/**
 * A continuation that is bound to the tracking number of a refresh.
 */
public abstract class RefreshContinuation extends BasicContinuation implements
        RefreshIdentifiable {

    //
    // Instance data
    //
    private final long m_refreshID;

    //
    // Constructor
    //

    /**
     * Constructs a refresh continuation with the supplied refresh ID.
     *
     * @param refreshID
     *            The refresh ID this continuation is bound to.
     */
    public RefreshContinuation(long refreshID) {
        // The ID is fixed for the life of the continuation, so each instance matches one refresh
        // only.
        m_refreshID = refreshID;
    }

    //
    // Server operations.
    //
    @Override
    public long getRefreshId() {
        return m_refreshID;
    }

}
