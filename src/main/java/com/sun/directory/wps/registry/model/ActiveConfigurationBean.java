package com.sun.directory.wps.registry.model;

/**
 * The active configuration: the connectors, the globals of each kind of directory, the
 * synchronization user lists and the group synchronization settings.
 */
public class ActiveConfigurationBean {

    /** The name that identifies the configuration in the registry */
    private String m_uniqueName;

    /** The connectors */
    private ConnectorBean[] m_connectorArray = new ConnectorBean[0];

    /** The globals of each kind of directory */
    private DirectoryGlobalsBean[] m_directoryGlobalsArray = new DirectoryGlobalsBean[0];

    /** The synchronization user lists */
    private SynchronizationUserListBean[] m_synchronizationUserListArray = new SynchronizationUserListBean[0];

    /** The group synchronization settings */
    private GroupSynchronizationBean m_groupSynchronization;

    /**
     * @return the name that identifies the configuration in the registry
     */
    public String getUniqueName() {
        return m_uniqueName;
    }

    /**
     * @param uniqueName the name that identifies the configuration in the registry
     */
    public void setUniqueName(String uniqueName) {
        m_uniqueName = uniqueName;
    }

    /**
     * @return the connectors
     */
    public ConnectorBean[] getConnectorArray() {
        return m_connectorArray;
    }

    /**
     * @param connectorArray the connectors
     */
    public void setConnectorArray(ConnectorBean[] connectorArray) {
        m_connectorArray = connectorArray;
    }

    /**
     * @return the globals of each kind of directory
     */
    public DirectoryGlobalsBean[] getDirectoryGlobalsArray() {
        return m_directoryGlobalsArray;
    }

    /**
     * @return the synchronization user lists
     */
    public SynchronizationUserListBean[] getSynchronizationUserListArray() {
        return m_synchronizationUserListArray;
    }

    /**
     * @param synchronizationUserListArray the synchronization user lists
     */
    public void setSynchronizationUserListArray(SynchronizationUserListBean[] synchronizationUserListArray) {
        m_synchronizationUserListArray = synchronizationUserListArray;
    }

    /**
     * @return the group synchronization settings
     */
    public GroupSynchronizationBean getGroupSynchronization() {
        return m_groupSynchronization;
    }

    /**
     * @param groupSynchronization the group synchronization settings
     */
    public void setGroupSynchronization(GroupSynchronizationBean groupSynchronization) {
        m_groupSynchronization = groupSynchronization;
    }

    /**
     * @param directoryGlobals the globals of each kind of directory; each is linked back to this
     */
    public void setDirectoryGlobalsArray(DirectoryGlobalsBean[] directoryGlobals) {
        // The field is replaced before the loop runs. A null array throws NullPointerException and
        // leaves the field null.
        m_directoryGlobalsArray = directoryGlobals;
        for (int i = 0; i < directoryGlobals.length; i++) {
            // Links each globals object back to this configuration. A null element throws, and the
            // elements before it stay linked.
            directoryGlobals[i].setActiveConfiguration(this);
        }
    }

    /**
     * @param directoryGlobalsClass a DirectoryGlobalsBean class
     * @return the globals of that class, or null if the configuration has none
     */
    public DirectoryGlobalsBean getDirectoryGlobals(Class directoryGlobalsClass) {
        for (int i = 0; i < m_directoryGlobalsArray.length; i++) {
            // Compares exact classes, not instanceof: asking for WindowsDirectoryGlobalsBean does
            // not find an ActiveDirectoryGlobalsBean. If several entries share a class, the first
            // one wins.
            if (m_directoryGlobalsArray[i].getClass().equals(directoryGlobalsClass)) {
                return m_directoryGlobalsArray[i];
            }
        }
        return null;
    }

    /**
     * @param sulID the ID of a synchronization user list
     * @return the list with that ID, or null if there is none
     */
    public SynchronizationUserListBean getSynchronizationUserList(String sulID) {
        for (int i = 0; i < m_synchronizationUserListArray.length; i++) {
            // Calls equals on each list's own ID, so a list with a null ID throws
            // NullPointerException. A null sulID matches nothing. If IDs repeat, the first list
            // wins.
            if (m_synchronizationUserListArray[i].getId().equals(sulID)) {
                return m_synchronizationUserListArray[i];
            }
        }
        return null;
    }
}
