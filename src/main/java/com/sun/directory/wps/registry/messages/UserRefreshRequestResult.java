package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.config.connector.controller.RefreshIdentifiable;
import com.sun.directory.wps.error.ErrorID;

/**
 * The final result of a request to start or to cancel a user refresh.
 */
public class UserRefreshRequestResult extends ConsoleConnectorRequestResult
    implements UserRefreshResult, RefreshIdentifiable {

    /**
     * Kept fixed so serialized results stay readable on both ends.
     */
    private static final long serialVersionUID = 1L;

    /** The ID of the refresh. */
    private final long m_refreshId;

    /**
     * @param errorCode the error, or null on success
     * @param errorMessageArgs the arguments of the error's message, or null
     * @param refreshId the ID of the refresh
     */
    public UserRefreshRequestResult(ErrorID errorCode, Object[] errorMessageArgs, long refreshId) {
        super(errorCode, errorMessageArgs);
        // Final, so a result always names the one refresh it was built for.
        m_refreshId = refreshId;
    }

    /**
     * @return the ID of the refresh
     */
    public long getRefreshId() {
        return m_refreshId;
    }

    /**
     * @return the refresh ID, the error and its arguments
     */
    public String toString() {
        // Appends the ID after the superclass text, which holds the error and its arguments.
        return super.toString() + "[refreshId=" + m_refreshId + "]";
    }
}
