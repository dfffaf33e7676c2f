package com.sun.directory.wps.config.syncscope;

import com.sun.directory.wps.config.Parameters;

/**
 * Links a sync scope to one of the tree filters of a SyncScopeList.
 */
public class SyncScopeTreeFilterRef extends Parameters {

    private static final long serialVersionUID = 1L;

    /**
     * @param syncScopeID the ID of the sync scope
     */
    public void setSyncScopeID(String syncScopeID) {
        // Must equal an ID given to SyncScope.setSyncScopeID.
        setParameter("treeFilterRef.syncScopeId", syncScopeID);
    }

    /**
     * @param treeFilterID the ID of the tree filter
     */
    public void setTreeFilterID(String treeFilterID) {
        // Must equal an ID given to SyncScopeTreeFilter.setID.
        setParameter("treeFilterRef.treeFilterId", treeFilterID);
    }
}
