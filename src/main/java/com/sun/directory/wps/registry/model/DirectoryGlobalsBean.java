package com.sun.directory.wps.registry.model;

/**
 * The settings shared by all directory sources of one kind of directory.
 */
public abstract class DirectoryGlobalsBean {

    /** The configuration that holds these globals */
    private ActiveConfigurationBean m_activeConfiguration;

    /** The attributes that a created entry needs */
    private AttributeDescriptionBean[] m_creationAttributeArray = new AttributeDescriptionBean[0];

    /** The default attributes of a created entry */
    private AttributeDescriptionBean[] m_creationAttributeDefaultArray = new AttributeDescriptionBean[0];

    /** The attributes whose changes are synchronized */
    private AttributeDescriptionBean[] m_significantAttributeArray = new AttributeDescriptionBean[0];

    /** The default attributes whose changes are synchronized */
    private AttributeDescriptionBean[] m_significantAttributeDefaultArray = new AttributeDescriptionBean[0];

    /** The default attributes read with every change */
    private AttributeDescriptionBean[] m_metaAttributeDefaultArray = new AttributeDescriptionBean[0];

    /** The object class of users */
    private String m_userObjectClass;

    /** The other object classes synchronized with group synchronization */
    private String[] m_otherObjectClassArray = new String[0];

    /** The number of outbound connector threads */
    private int m_numOutboundConnectorThreads;

    /** Whether inbound creates flow */
    private boolean m_flowInboundCreates;

    /** Whether inbound modifies flow */
    private boolean m_flowInboundModifies;

    /** Whether inbound deletes flow */
    private boolean m_flowInboundDeletes;

    /** Whether outbound creates flow */
    private boolean m_flowOutboundCreates;

    /** Whether outbound modifies flow */
    private boolean m_flowOutboundModifies;

    /** Whether outbound deletes flow */
    private boolean m_flowOutboundDeletes;

    /** The name of the password attribute */
    private String m_passwordAttributeName;

    /** The attribute that identifies an entry in this directory */
    private String m_localRepositoryKey;

    /** The attributes that identify an entry in the other directories */
    private String[] m_remoteRepositoryKeyArray = new String[0];

    /** Whether account disables are synchronized */
    private boolean m_synchronizeDisables;

    /**
     * @return the configuration that holds these globals
     */
    public ActiveConfigurationBean getActiveConfiguration() {
        // Null until the holding configuration links itself through the package-private setter
        // below.
        return m_activeConfiguration;
    }

    /**
     * @return the attributes that a created entry needs
     */
    public AttributeDescriptionBean[] getCreationAttributeArray() {
        // The live array is returned, so changes to its elements change these globals. The same
        // holds for every array getter here.
        return m_creationAttributeArray;
    }

    /**
     * @param creationAttributeArray the attributes that a created entry needs
     */
    public void setCreationAttributeArray(AttributeDescriptionBean[] creationAttributeArray) {
        // Required and default creation attributes are held apart. Setting one leaves the other as
        // it was, and nothing here merges them.
        m_creationAttributeArray = creationAttributeArray;
    }

    /**
     * @return the default attributes of a created entry
     */
    public AttributeDescriptionBean[] getCreationAttributeDefaultArray() {
        return m_creationAttributeDefaultArray;
    }

    /**
     * @param creationAttributeDefaultArray the default attributes of a created entry
     */
    public void setCreationAttributeDefaultArray(AttributeDescriptionBean[] creationAttributeDefaultArray) {
        m_creationAttributeDefaultArray = creationAttributeDefaultArray;
    }

    /**
     * @return the attributes whose changes are synchronized
     */
    public AttributeDescriptionBean[] getSignificantAttributeArray() {
        return m_significantAttributeArray;
    }

    /**
     * @param significantAttributeArray the attributes whose changes are synchronized
     */
    public void setSignificantAttributeArray(AttributeDescriptionBean[] significantAttributeArray) {
        // Empty, not null, until set. Passing null makes the getter return null, and the same goes
        // for every array setter here.
        m_significantAttributeArray = significantAttributeArray;
    }

    /**
     * @return the default attributes whose changes are synchronized
     */
    public AttributeDescriptionBean[] getSignificantAttributeDefaultArray() {
        return m_significantAttributeDefaultArray;
    }

    /**
     * @param significantAttributeDefaultArray the default attributes whose changes are synchronized
     */
    public void setSignificantAttributeDefaultArray(AttributeDescriptionBean[] significantAttributeDefaultArray) {
        // Kept apart from the significant attribute array. The defaults are not merged into it
        // here.
        m_significantAttributeDefaultArray = significantAttributeDefaultArray;
    }

    /**
     * @return the default attributes read with every change
     */
    public AttributeDescriptionBean[] getMetaAttributeDefaultArray() {
        return m_metaAttributeDefaultArray;
    }

    /**
     * @param metaAttributeDefaultArray the default attributes read with every change
     */
    public void setMetaAttributeDefaultArray(AttributeDescriptionBean[] metaAttributeDefaultArray) {
        // The meta defaults have no non-default counterpart in this class.
        m_metaAttributeDefaultArray = metaAttributeDefaultArray;
    }

    /**
     * @return the object class of users
     */
    public String getUserObjectClass() {
        return m_userObjectClass;
    }

    /**
     * @param userObjectClass the object class of users
     */
    public void setUserObjectClass(String userObjectClass) {
        m_userObjectClass = userObjectClass;
    }

    /**
     * @return the other object classes synchronized with group synchronization
     */
    public String[] getOtherObjectClassArray() {
        return m_otherObjectClassArray;
    }

    /**
     * @param otherObjectClassArray the other object classes synchronized with group synchronization
     */
    public void setOtherObjectClassArray(String[] otherObjectClassArray) {
        // Order and duplicates are kept as given.
        m_otherObjectClassArray = otherObjectClassArray;
    }

    /**
     * @return the number of outbound connector threads
     */
    public int getNumOutboundConnectorThreads() {
        return m_numOutboundConnectorThreads;
    }

    /**
     * @param numOutboundConnectorThreads the number of outbound connector threads
     */
    public void setNumOutboundConnectorThreads(int numOutboundConnectorThreads) {
        // 0 until set and not range-checked. Nothing here enforces at least one thread.
        m_numOutboundConnectorThreads = numOutboundConnectorThreads;
    }

    /**
     * @return whether inbound creates flow
     */
    public boolean getFlowInboundCreates() {
        return m_flowInboundCreates;
    }

    /**
     * @param flowInboundCreates whether inbound creates flow
     */
    public void setFlowInboundCreates(boolean flowInboundCreates) {
        // All six flow flags are false until set, so in a fresh bean no inbound or outbound change
        // flows.
        m_flowInboundCreates = flowInboundCreates;
    }

    /**
     * @return whether inbound modifies flow
     */
    public boolean getFlowInboundModifies() {
        return m_flowInboundModifies;
    }

    /**
     * @param flowInboundModifies whether inbound modifies flow
     */
    public void setFlowInboundModifies(boolean flowInboundModifies) {
        m_flowInboundModifies = flowInboundModifies;
    }

    /**
     * @return whether inbound deletes flow
     */
    public boolean getFlowInboundDeletes() {
        return m_flowInboundDeletes;
    }

    /**
     * @param flowInboundDeletes whether inbound deletes flow
     */
    public void setFlowInboundDeletes(boolean flowInboundDeletes) {
        // Each operation has its own flag. Turning on deletes does not turn on creates or
        // modifies, in either direction.
        m_flowInboundDeletes = flowInboundDeletes;
    }

    /**
     * @return whether outbound creates flow
     */
    public boolean getFlowOutboundCreates() {
        return m_flowOutboundCreates;
    }

    /**
     * @param flowOutboundCreates whether outbound creates flow
     */
    public void setFlowOutboundCreates(boolean flowOutboundCreates) {
        m_flowOutboundCreates = flowOutboundCreates;
    }

    /**
     * @return whether outbound modifies flow
     */
    public boolean getFlowOutboundModifies() {
        return m_flowOutboundModifies;
    }

    /**
     * @param flowOutboundModifies whether outbound modifies flow
     */
    public void setFlowOutboundModifies(boolean flowOutboundModifies) {
        m_flowOutboundModifies = flowOutboundModifies;
    }

    /**
     * @return whether outbound deletes flow
     */
    public boolean getFlowOutboundDeletes() {
        return m_flowOutboundDeletes;
    }

    /**
     * @param flowOutboundDeletes whether outbound deletes flow
     */
    public void setFlowOutboundDeletes(boolean flowOutboundDeletes) {
        m_flowOutboundDeletes = flowOutboundDeletes;
    }

    /**
     * @return the name of the password attribute
     */
    public String getPasswordAttributeName() {
        return m_passwordAttributeName;
    }

    /**
     * @param passwordAttributeName the name of the password attribute
     */
    public void setPasswordAttributeName(String passwordAttributeName) {
        // Null until set. The name is kept as text and is not checked against the attribute arrays
        // above.
        m_passwordAttributeName = passwordAttributeName;
    }

    /**
     * @return the attribute that identifies an entry in this directory
     */
    public String getLocalRepositoryKey() {
        return m_localRepositoryKey;
    }

    /**
     * @param localRepositoryKey the attribute that identifies an entry in this directory
     */
    public void setLocalRepositoryKey(String localRepositoryKey) {
        // One key for this directory, against an array for the other directories. Both are plain
        // attribute names stored as given.
        m_localRepositoryKey = localRepositoryKey;
    }

    /**
     * @return the attributes that identify an entry in the other directories
     */
    public String[] getRemoteRepositoryKeyArray() {
        return m_remoteRepositoryKeyArray;
    }

    /**
     * @param remoteRepositoryKeyArray the attributes that identify an entry in the other directories
     */
    public void setRemoteRepositoryKeyArray(String[] remoteRepositoryKeyArray) {
        // Order and duplicates are kept as given. Nothing here checks these keys against the local
        // key.
        m_remoteRepositoryKeyArray = remoteRepositoryKeyArray;
    }

    /**
     * @return whether account disables are synchronized
     */
    public boolean getSynchronizeDisables() {
        return m_synchronizeDisables;
    }

    /**
     * @param synchronizeDisables whether account disables are synchronized
     */
    public void setSynchronizeDisables(boolean synchronizeDisables) {
        // False until set, so in a fresh bean account disables are not synchronized.
        m_synchronizeDisables = synchronizeDisables;
    }

    /**
     * Links the globals to the configuration that holds them.
     */
    void setActiveConfiguration(ActiveConfigurationBean activeConfiguration) {
        // Package-private, so only classes of this package can set the link. Outside code can read
        // it through the getter but cannot change it.
        m_activeConfiguration = activeConfiguration;
    }
}
