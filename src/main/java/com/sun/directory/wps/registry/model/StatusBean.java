package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.enum_.StatusState;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

/**
 * The status of a connector, which the System Manager writes to the registry and the console reads.
 */
public class StatusBean {

    /** The DN of the status's entry in the registry */
    private String m_dn;

    /** The connector's state */
    private StatusState m_state;

    /** The time of the connector's last response in milliseconds since 1970 */
    private String m_timestamp;

    /** Whether the connector responds */
    private boolean m_active;

    /** Whether the connector is to be started */
    private boolean m_autoStartSyncing;

    /** Whether the connector's users must be linked before it starts */
    private boolean m_requiresUserLinking;

    /**
     * @return the DN of the status's entry in the registry
     */
    public String getDN() {
        return m_dn;
    }

    /**
     * @param dn the DN of the status's entry in the registry
     */
    public void setDN(String dn) {
        m_dn = dn;
    }

    /**
     * @return the connector's state
     */
    public StatusState getState() {
        // Null until setState succeeds. That is the only setter, and it takes a name rather than a
        // StatusState.
        return m_state;
    }

    /**
     * @return the time of the connector's last response in milliseconds since 1970
     */
    public String getTimestamp() {
        return m_timestamp;
    }

    /**
     * @param timestamp the time of the connector's last response in milliseconds since 1970
     */
    public void setTimestamp(String timestamp) {
        // Kept as a string and not parsed or checked here. A value that is not a number passes
        // through unchanged.
        m_timestamp = timestamp;
    }

    /**
     * @return whether the connector responds
     */
    public boolean getActive() {
        return m_active;
    }

    /**
     * @param active whether the connector responds
     */
    public void setActive(boolean active) {
        m_active = active;
    }

    /**
     * @return whether the connector is to be started
     */
    public boolean getAutoStartSyncing() {
        return m_autoStartSyncing;
    }

    /**
     * @param autoStartSyncing whether the connector is to be started
     */
    public void setAutoStartSyncing(boolean autoStartSyncing) {
        m_autoStartSyncing = autoStartSyncing;
    }

    /**
     * @return whether the connector's users must be linked before it starts
     */
    public boolean getRequiresUserLinking() {
        return m_requiresUserLinking;
    }

    /**
     * @param requiresUserLinking whether the connector's users must be linked before it starts
     */
    public void setRequiresUserLinking(boolean requiresUserLinking) {
        m_requiresUserLinking = requiresUserLinking;
    }

    /**
     * @param state the name of the connector's state
     * @throws WPSyncConfigurationException if it names no state
     */
    public void setState(String state) throws WPSyncConfigurationException {
        // On failure m_state keeps its previous value, because the assignment never happens.
        try {
            // Enum.valueOf matches the constant name exactly, including case. A null name throws
            // NullPointerException, which is not caught here.
            m_state = StatusState.valueOf(state);
        } catch (IllegalArgumentException e) {
            // Wrapping keeps an unknown state name inside the configuration exception type that
            // callers already handle.
            throw new WPSyncConfigurationException(ErrorID.CROM_FACADE_EXCEPTION, e);
        }
    }
}
