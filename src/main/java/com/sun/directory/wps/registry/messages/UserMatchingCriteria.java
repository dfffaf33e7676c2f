package com.sun.directory.wps.registry.messages;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One way of matching a Sun user with a Windows user: every attribute map must match.
 */
public class UserMatchingCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The attribute pairs that must match. */
    private RefreshAttributeMap[] m_attributeMaps = new RefreshAttributeMap[0];

    /**
     * @return the attribute pairs that must match
     */
    public RefreshAttributeMap[] getAttributeMaps() {
        return m_attributeMaps;
    }

    /**
     * @param attributeMaps the attribute pairs that must match
     */
    public void setAttributeMaps(RefreshAttributeMap[] attributeMaps) {
        // Kept as given, not copied. An empty array gives a criterion with no pair to check, and
        // nothing here rejects it.
        m_attributeMaps = attributeMaps;
    }

    /**
     * @return the attribute pairs
     */
    public String toString() {
        // Prints "null" for a null array instead of throwing.
        return m_attributeMaps == null ? "null" : Arrays.asList(m_attributeMaps).toString();
    }
}
