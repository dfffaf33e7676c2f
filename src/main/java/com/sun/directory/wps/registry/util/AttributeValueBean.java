package com.sun.directory.wps.registry.util;

/**
 * The name and values of one attribute of a registry entry: the unit in which a bean property is
 * read from and written to the registry.
 */
public class AttributeValueBean {

    /** The attribute's name */
    private final String m_name;

    /** The attribute's values */
    private final String[] m_values;

    /**
     * @param name the attribute's name
     * @param values the attribute's values
     */
    public AttributeValueBean(String name, String[] values) {
        m_name = name;
        // The array is held as given, not copied, so later changes the caller makes to it show
        // through getValues().
        m_values = values;
    }

    /**
     * @return the attribute's name
     */
    public String getName() {
        return m_name;
    }

    /**
     * @return the attribute's values
     */
    public String[] getValues() {
        return m_values;
    }
}
