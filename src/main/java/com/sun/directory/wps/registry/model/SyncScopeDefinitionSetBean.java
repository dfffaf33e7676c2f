package com.sun.directory.wps.registry.model;

/**
 * A sync scope definition set: the part of one directory source that a synchronization user list
 * holds. It belongs to a synchronization user list and refers to its directory source.
 */
public class SyncScopeDefinitionSetBean {

    /** The directory source whose users the set selects */
    private DirectorySourceBean m_directorySourceParent;

    /** The synchronization user list that holds the set */
    private SynchronizationUserListBean m_synchronizationUserListParent;

    /** The base DN of the users */
    private String m_location;

    /** The LDAP filter that selects the users */
    private String m_filter;

    /** The expression that names a created user */
    private String m_creationExpression;

    /** The creation expression of the Sun Directory side */
    private String m_dsCreationExpression;

    /** The set's index among the sets of its directory source */
    private int m_index;

    /**
     * @return the directory source whose users the set selects
     */
    public DirectorySourceBean getDirectorySourceParent() {
        return m_directorySourceParent;
    }

    /**
     * @return the synchronization user list that holds the set
     */
    public SynchronizationUserListBean getSynchronizationUserListParent() {
        // Null until the set is passed to a list's setSyncScopeDefinitionSetArray.
        return m_synchronizationUserListParent;
    }

    /**
     * @return the base DN of the users
     */
    public String getLocation() {
        return m_location;
    }

    /**
     * @param location the base DN of the users
     */
    public void setLocation(String location) {
        m_location = location;
    }

    /**
     * @return the LDAP filter that selects the users
     */
    public String getFilter() {
        return m_filter;
    }

    /**
     * @param filter the LDAP filter that selects the users
     */
    public void setFilter(String filter) {
        m_filter = filter;
    }

    /**
     * @return the expression that names a created user
     */
    public String getCreationExpression() {
        return m_creationExpression;
    }

    /**
     * @param creationExpression the expression that names a created user
     */
    public void setCreationExpression(String creationExpression) {
        m_creationExpression = creationExpression;
    }

    /**
     * @return the creation expression of the Sun Directory side
     */
    public String getDSCreationExpression() {
        return m_dsCreationExpression;
    }

    /**
     * @param dsCreationExpression the creation expression of the Sun Directory side
     */
    public void setDSCreationExpression(String dsCreationExpression) {
        m_dsCreationExpression = dsCreationExpression;
    }

    /**
     * @return the set's index among the sets of its directory source
     */
    public int getIndex() {
        return m_index;
    }

    /**
     * @param index the set's index among the sets of its directory source
     */
    public void setIndex(int index) {
        // Not checked for range, or for duplicates among the other sets of the same source.
        // Defaults to 0.
        m_index = index;
    }

    /**
     * @param directorySource the directory source whose users the set selects; the set is added to
     *        the directory source's sets
     */
    public void setDirectorySourceParent(DirectorySourceBean directorySource) {
        // The field is assigned before the call below. A null source therefore leaves the field
        // null and then throws NullPointerException.
        m_directorySourceParent = directorySource;
        // Each call adds this set to the given source. Calling again with another source leaves
        // the set in the first source's sets as well.
        directorySource.addSSDS(this);
    }

    /**
     * Links the set to the synchronization user list that holds it.
     */
    void setSynchronizationUserListParent(SynchronizationUserListBean sul) {
        // Package-private so that the list's setSyncScopeDefinitionSetArray can link every set it
        // stores. This method does not add the set to the list's array.
        m_synchronizationUserListParent = sul;
    }
}
