package com.sun.directory.wps.registry.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Describes a directory attribute: its name, its syntax and possibly values.
 */
public class AttributeDescriptionBean {

    /** The type of attributes whose values are strings. */
    public static final String STRING_TYPE = "string";

    /** The type of attributes whose values are binary. */
    public static final String BINARY_TYPE = "binary";

    /** The syntaxes (LDAP and Active Directory) whose values are binary. */
    private static final Set s_binarySyntaxes = new HashSet(Arrays.asList(new String[] {
        "1.3.6.1.4.1.1466.115.121.1.4", "1.3.6.1.4.1.1466.115.121.1.5",
        "1.3.6.1.4.1.1466.115.121.1.8", "1.3.6.1.4.1.1466.115.121.1.9",
        "1.3.6.1.4.1.1466.115.121.1.10", "1.3.6.1.4.1.1466.115.121.1.28",
        "1.3.6.1.4.1.1466.115.121.1.40", "2.5.5.10", "2.5.5.17" }));

    /** The attribute's name */
    private String m_name;

    /** The OID of the attribute's syntax */
    private String m_syntax;

    /** The attribute's values */
    private String[] m_valueArray = new String[0];

    /** Whether a default value is used even when a created entry has a value */
    private boolean m_preferCreationAttributeDefaultToAction;

    /**
     * @return the attribute's name
     */
    public String getName() {
        return m_name;
    }

    /**
     * @param name the attribute's name
     */
    public void setName(String name) {
        m_name = name;
    }

    /**
     * @return the OID of the attribute's syntax
     */
    public String getSyntax() {
        return m_syntax;
    }

    /**
     * @param syntax the OID of the attribute's syntax
     */
    public void setSyntax(String syntax) {
        m_syntax = syntax;
    }

    /**
     * @return the attribute's values
     */
    public String[] getValueArray() {
        return m_valueArray;
    }

    /**
     * @param valueArray the attribute's values
     */
    public void setValueArray(String[] valueArray) {
        // Kept as given, not copied; a null array is stored too.
        m_valueArray = valueArray;
    }

    /**
     * @return whether a default value is used even when a created entry has a value
     */
    public boolean getPreferCreationAttributeDefaultToAction() {
        return m_preferCreationAttributeDefaultToAction;
    }

    /**
     * @param preferCreationAttributeDefaultToAction whether a default value is used even when a created entry has a value
     */
    public void setPreferCreationAttributeDefaultToAction(boolean preferCreationAttributeDefaultToAction) {
        m_preferCreationAttributeDefaultToAction = preferCreationAttributeDefaultToAction;
    }

    /**
     * @param oid the OID of an attribute syntax
     * @return {@link #BINARY_TYPE} or {@link #STRING_TYPE}, or null if the text is not an OID
     */
    public static String getAttributeStringOrBinaryTypeFromOIDString(String oid) {
        if (oid == null || !oid.matches("[0-9]+(\\.[0-9]+)+")) {
            return null;
        }
        return s_binarySyntaxes.contains(oid) ? BINARY_TYPE : STRING_TYPE;
    }

    /**
     * @return the attribute's name
     */
    public String toString() {
        // Returns null for an attribute whose name was never set.
        return m_name;
    }
}
