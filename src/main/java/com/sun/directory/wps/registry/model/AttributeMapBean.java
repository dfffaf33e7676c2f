package com.sun.directory.wps.registry.model;

/**
 * Maps a Sun Directory attribute to a Windows directory attribute.
 */
public class AttributeMapBean {

    /** The Sun Directory attribute */
    private AttributeDescriptionBean m_sunAttribute;

    /** The Windows directory attribute */
    private AttributeDescriptionBean m_windowsAttribute;

    /**
     * @return the Sun Directory attribute
     */
    public AttributeDescriptionBean getSunAttribute() {
        return m_sunAttribute;
    }

    /**
     * @param sunAttribute the Sun Directory attribute
     */
    public void setSunAttribute(AttributeDescriptionBean sunAttribute) {
        // The description is kept by reference, so later changes to it show through this map.
        m_sunAttribute = sunAttribute;
    }

    /**
     * @return the Windows directory attribute
     */
    public AttributeDescriptionBean getWindowsAttribute() {
        return m_windowsAttribute;
    }

    /**
     * @param windowsAttribute the Windows directory attribute
     */
    public void setWindowsAttribute(AttributeDescriptionBean windowsAttribute) {
        // Either side may stay null until set; nothing here requires both sides to be present.
        m_windowsAttribute = windowsAttribute;
    }
}
