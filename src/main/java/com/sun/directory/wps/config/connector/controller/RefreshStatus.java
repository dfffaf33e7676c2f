package com.sun.directory.wps.config.connector.controller;

import com.sun.directory.wps.config.connector.ConnectorConfigObj;

/**
 * The message a connector sends to the System Manager about its progress in a user refresh, for
 * one synchronization user list (SUL).
 */
public class RefreshStatus extends ConnectorConfigObj implements RefreshIdentifiable {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param refreshId the ID of the refresh
     */
    public void setRefreshId(long refreshId) {
        setLongParameter("refreshStatus.refreshId", refreshId);
    }

    /**
     * @return the ID of the refresh (0 if unset)
     */
    public long getRefreshId() {
        // A missing ID reads as 0, so an ID of 0 cannot be told apart from an unset one.
        return getLongParameter("refreshStatus.refreshId", 0L);
    }

    /**
     * @param sulID the ID of the synchronization user list
     */
    public void setSULID(String sulID) {
        setParameter("refreshStatus.sulID", sulID);
    }

    /**
     * @return the ID of the synchronization user list
     */
    public String getSULID() {
        // Unlike the ID and the complete flag, no default is given for this key.
        return getStringParameter("refreshStatus.sulID");
    }

    /**
     * @param refreshComplete whether the connector has done its part of the refresh for the SUL
     */
    public void setRefreshComplete(boolean refreshComplete) {
        setBooleanParameter("refreshStatus.refreshComplete", refreshComplete);
    }

    /**
     * @return whether the connector has done its part of the refresh for the SUL (false if unset)
     */
    public boolean getRefreshComplete() {
        // A status sent before setRefreshComplete is called reads as not complete.
        return getBooleanParameter("refreshStatus.refreshComplete", false);
    }
}
