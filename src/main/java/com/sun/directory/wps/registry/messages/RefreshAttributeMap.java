package com.sun.directory.wps.registry.messages;

import java.io.Serializable;

/**
 * Pairs a Sun directory attribute with the Windows attribute that must hold the same value for
 * a Sun user and a Windows user to match.
 */
public class RefreshAttributeMap implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The Sun directory side. */
    private RefreshAttributeDescription m_sunAttribute = null;

    /** The Windows side. */
    private RefreshAttributeDescription m_windowsAttribute = null;

    /**
     * @return the Sun directory attribute
     */
    public RefreshAttributeDescription getSunAttribute() {
        return m_sunAttribute;
    }

    /**
     * @param sunAttribute the Sun directory attribute
     */
    public void setSunAttribute(RefreshAttributeDescription sunAttribute) {
        m_sunAttribute = sunAttribute;
    }

    /**
     * @return the Windows attribute
     */
    public RefreshAttributeDescription getWindowsAttribute() {
        return m_windowsAttribute;
    }

    /**
     * @param windowsAttribute the Windows attribute
     */
    public void setWindowsAttribute(RefreshAttributeDescription windowsAttribute) {
        m_windowsAttribute = windowsAttribute;
    }

    /**
     * @return both attribute names
     */
    public String toString() {
        // Each side prints through its own toString, and a null side prints as "null", e.g.
        // "sun=uid, windows=null".
        return "sun=" + m_sunAttribute + ", windows=" + m_windowsAttribute;
    }
}
