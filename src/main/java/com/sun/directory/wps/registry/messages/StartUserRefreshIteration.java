package com.sun.directory.wps.registry.messages;

/**
 * The console asks the System Manager to run a user refresh.
 */
public class StartUserRefreshIteration extends ConsoleRequestMessageToManager {

    private static final long serialVersionUID = 1L;

    /** The description of the refresh. */
    private SULUserRefreshOperationList m_sulUserRefreshOperationList = null;

    /**
     * @return the description of the refresh
     */
    public SULUserRefreshOperationList getSULUserRefreshOperationList() {
        return m_sulUserRefreshOperationList;
    }

    /**
     * @param sulUserRefreshOperationList the description of the refresh
     */
    public void setSULUserRefreshOperationList(SULUserRefreshOperationList sulUserRefreshOperationList) {
        m_sulUserRefreshOperationList = sulUserRefreshOperationList;
    }

    /**
     * @return the ID of the refresh, which its description carries
     */
    public long getRefreshId() {
        // The ID is not stored separately, so it always follows the current description; this
        // throws NullPointerException if no description has been set.
        return m_sulUserRefreshOperationList.getRefreshId();
    }

    /**
     * @return the ID of this message and the description of the refresh
     */
    public String toString() {
        // A description that was never set prints as null.
        return super.toString() + "[" + m_sulUserRefreshOperationList + "]";
    }
}
