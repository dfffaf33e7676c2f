package com.sun.directory.wps.config.connector.controller;

import com.sun.directory.wps.config.connector.AdapterConfigObj;
import com.sun.directory.wps.util.SimpleObjectFilter;

/**
 * What the controller of a source connector does in a user refresh: which objects it reads and
 * where it sends them.
 */
public class SourceRefreshOperationParams extends AdapterConfigObj {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param refreshId the ID of the refresh
     */
    public void setRefreshId(long refreshId) {
        setLongParameter("sourceRefresh.refreshId", refreshId);
    }

    /**
     * @param actionType the type of the actions sent for the objects
     */
    public void setActionType(int actionType) {
        // An int code taken without a range check.
        setIntParameter("sourceRefresh.actionType", actionType);
    }

    /**
     * @param objCacheDoFiltering whether the object cache filters the objects
     */
    public void setObjCacheDoFiltering(boolean objCacheDoFiltering) {
        // Filtering and updating the object cache are separate flags and may be set in any mix.
        setBooleanParameter("sourceRefresh.objCacheDoFiltering", objCacheDoFiltering);
    }

    /**
     * @param objCacheDoUpdate whether the object cache is updated
     */
    public void setObjCacheDoUpdate(boolean objCacheDoUpdate) {
        setBooleanParameter("sourceRefresh.objCacheDoUpdate", objCacheDoUpdate);
    }

    /**
     * @param passActionToAgent whether the actions are passed to the agent
     */
    public void setPassActionToAgent(boolean passActionToAgent) {
        // Stored on its own; turning it off does not change the cache flags.
        setBooleanParameter("sourceRefresh.passActionToAgent", passActionToAgent);
    }

    /**
     * @param refreshFilter the filter of the objects to refresh
     */
    public void setRefreshFilter(SimpleObjectFilter refreshFilter) {
        setParameter("sourceRefresh.refreshFilter", refreshFilter);
    }

    /**
     * @param sulId one more ID of a synchronization user list to refresh
     */
    public void addSulId(String sulId) {
        // One ID per call, so a single refresh can cover several lists.
        addParameter("sourceRefresh.sulId", sulId);
    }
}
