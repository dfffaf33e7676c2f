package com.sun.directory.wps.registry.messages;

/**
 * The console asks the System Manager to cancel a running user refresh.
 */
public class CancelUserRefreshIteration extends ConsoleRequestMessageToManager {

    private static final long serialVersionUID = 1L;

    /** The ID of the refresh to cancel. */
    private long m_refreshId = 0;

    /**
     * @return the ID of the refresh to cancel
     */
    public long getRefreshId() {
        // 0 until setRefreshId is called.
        return m_refreshId;
    }

    /**
     * @param refreshId the ID of the refresh to cancel
     */
    public void setRefreshId(long refreshId) {
        m_refreshId = refreshId;
    }

    /**
     * @return the ID of this message and of the refresh to cancel
     */
    public String toString() {
        // Prints this message's UID as well as the refresh ID.
        return super.toString() + "[refreshId=" + m_refreshId + "]";
    }
}
