package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.config.connector.controller.RefreshIdentifiable;

import java.util.Map;

/**
 * A progress report on a user refresh: counters of the refresh by name.
 */
public class UserRefreshProgress extends ConsoleRequestToManagerProgress
    implements UserRefreshResult, RefreshIdentifiable {

    /**
     * Kept fixed so serialized reports stay readable on both ends.
     */
    private static final long serialVersionUID = 1L;

    /** The counters (property name to value). */
    private final Map m_progressProperties;

    /** The ID of the refresh. */
    private final long m_refreshId;

    /**
     * @param progressProperties the counters of the refresh (property name to value)
     * @param refreshId the ID of the refresh
     */
    public UserRefreshProgress(Map progressProperties, long refreshId) {
        // The map is kept as given, not copied; later changes made by the caller show in this
        // report. Final fixes only the reference.
        m_progressProperties = progressProperties;
        m_refreshId = refreshId;
    }

    /**
     * @return the counters of the refresh (property name to value)
     */
    public Map getProgressProperties() {
        return m_progressProperties;
    }

    /**
     * @return the ID of the refresh
     */
    public long getRefreshId() {
        // Lets a report be matched to its refresh through the ID set in
        // SULUserRefreshOperationList.
        return m_refreshId;
    }

    /**
     * @return the refresh ID and the counters
     */
    public String toString() {
        return getClass().getName() + "[refreshId=" + m_refreshId + ", " + m_progressProperties + "]";
    }
}
