package com.sun.directory.wps.registry.messages;

/**
 * Asks the System Manager to stop synchronization on connectors. The console sends a permanent
 * stop; the System Manager itself sends a temporary one (e.g. while a user refresh runs), after
 * which the connectors are started again.
 */
public class StopSynchronization extends ConsoleConnectorRequestMessageToManager {

    /**
     * Kept fixed so serialized messages stay readable on both ends.
     */
    private static final long serialVersionUID = 1L;

    /** Whether the stop is only temporary. */
    private boolean m_temporary = false;

    /**
     * Creates a permanent stop.
     */
    public StopSynchronization() {
    }

    /**
     * @param temporary true if synchronization is stopped only temporarily
     */
    public StopSynchronization(boolean temporary) {
        // Passing false gives the same permanent stop as the no-argument constructor.
        m_temporary = temporary;
    }

    /**
     * @return true if synchronization is stopped only temporarily
     */
    public boolean isTemporary() {
        return m_temporary;
    }

    /**
     * @param temporary true if synchronization is stopped only temporarily
     */
    public void setTemporary(boolean temporary) {
        // The flag can still change after construction, so the value read is the one set last.
        m_temporary = temporary;
    }
}
