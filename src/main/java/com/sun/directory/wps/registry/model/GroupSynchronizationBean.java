package com.sun.directory.wps.registry.model;

/**
 * The group synchronization settings.
 */
public class GroupSynchronizationBean {

    /** Whether groups are synchronized */
    private boolean m_groupSyncEnabled;

    /**
     * @return whether groups are synchronized
     */
    public boolean getGroupSyncEnabled() {
        return m_groupSyncEnabled;
    }

    /**
     * @param groupSyncEnabled whether groups are synchronized
     */
    public void setGroupSyncEnabled(boolean groupSyncEnabled) {
        // False until set, so in a fresh bean groups are not synchronized.
        m_groupSyncEnabled = groupSyncEnabled;
    }
}
