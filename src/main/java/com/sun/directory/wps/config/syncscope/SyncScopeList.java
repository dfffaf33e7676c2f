package com.sun.directory.wps.config.syncscope;

import com.sun.directory.wps.config.connector.AdapterConfigObj;

/**
 * The sync scopes of an adapter, and which tree filter belongs to which scope.
 */
public class SyncScopeList extends AdapterConfigObj {

    private static final long serialVersionUID = 1L;

    /**
     * @param messagesArePersistent whether the messages sent to the scopes' topics are persistent
     */
    public void setMessagesArePersistent(boolean messagesArePersistent) {
        // Set once for the whole list, not per scope.
        setBooleanParameter("syncScopeList.messagesArePersistent", messagesArePersistent);
    }

    /**
     * @param syncScope one more sync scope
     */
    public void addSyncScope(SyncScope syncScope) {
        addParameter("syncScopeList.syncScope", syncScope);
    }

    /**
     * @param treeFilterRef one more link from a sync scope to a tree filter
     */
    public void addTreeFilterRef(SyncScopeTreeFilterRef treeFilterRef) {
        // A ref only pairs two IDs; the scope and the tree filter it names are added separately
        // and must carry the same IDs.
        addParameter("syncScopeList.treeFilterRef", treeFilterRef);
    }
}
