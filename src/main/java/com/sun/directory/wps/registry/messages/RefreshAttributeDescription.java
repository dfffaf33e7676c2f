package com.sun.directory.wps.registry.messages;

import java.io.Serializable;

/**
 * Names an attribute used to match users in a user refresh.
 */
public class RefreshAttributeDescription implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The attribute name. */
    private String m_name = null;

    /**
     * @return the attribute name
     */
    public String getName() {
        return m_name;
    }

    /**
     * @param name the attribute name
     */
    public void setName(String name) {
        m_name = name;
    }

    /**
     * @return the attribute name
     */
    public String toString() {
        // String.valueOf prints an unset name as "null" instead of throwing.
        return String.valueOf(m_name);
    }
}
