package com.sun.directory.wps.registry.model;

/**
 * The globals of Windows directory sources.
 */
public abstract class WindowsDirectoryGlobalsBean extends DirectoryGlobalsBean {

    /** The default attribute maps */
    private AttributeMapBean[] m_defaultAttributeMapArray = new AttributeMapBean[0];

    /** The attribute maps configured on top of the defaults */
    private AttributeMapBean[] m_attributeMapArray = new AttributeMapBean[0];

    /** The name of the synthetic attribute that holds the Windows domain name */
    private String m_syntheticDomainNameAttributeName;

    /** The type of the object cache */
    private String m_objectCacheType;

    /** The parameters file of the object cache */
    private String m_objectCacheParamsFile;

    /**
     * @return the default attribute maps
     */
    public AttributeMapBean[] getDefaultAttributeMapArray() {
        // The default and configured arrays are kept apart. Neither getter merges them.
        return m_defaultAttributeMapArray;
    }

    /**
     * @param defaultAttributeMapArray the default attribute maps
     */
    public void setDefaultAttributeMapArray(AttributeMapBean[] defaultAttributeMapArray) {
        // Stored without copying. A null argument replaces the empty default.
        m_defaultAttributeMapArray = defaultAttributeMapArray;
    }

    /**
     * @return the attribute maps configured on top of the defaults
     */
    public AttributeMapBean[] getAttributeMapArray() {
        return m_attributeMapArray;
    }

    /**
     * @param attributeMapArray the attribute maps configured on top of the defaults
     */
    public void setAttributeMapArray(AttributeMapBean[] attributeMapArray) {
        // Replacing the configured maps leaves the default maps unchanged, and the reverse also
        // holds.
        m_attributeMapArray = attributeMapArray;
    }

    /**
     * @param syntheticDomainNameAttributeName the name of the synthetic attribute that holds the Windows domain name
     */
    public void setSyntheticDomainNameAttributeName(String syntheticDomainNameAttributeName) {
        m_syntheticDomainNameAttributeName = syntheticDomainNameAttributeName;
    }

    /**
     * @return the type of the object cache
     */
    public String getObjectCacheType() {
        return m_objectCacheType;
    }

    /**
     * @param objectCacheType the type of the object cache
     */
    public void setObjectCacheType(String objectCacheType) {
        m_objectCacheType = objectCacheType;
    }

    /**
     * @return the parameters file of the object cache
     */
    public String getObjectCacheParamsFile() {
        return m_objectCacheParamsFile;
    }

    /**
     * @param objectCacheParamsFile the parameters file of the object cache
     */
    public void setObjectCacheParamsFile(String objectCacheParamsFile) {
        // Stored as given. Nothing here checks that the file exists or fits the cache type.
        m_objectCacheParamsFile = objectCacheParamsFile;
    }

    /**
     * @return the name of the synthetic attribute that holds the Windows domain name
     */
    public String syntheticDomainNameAttributeName() {
        return m_syntheticDomainNameAttributeName;
    }
}
