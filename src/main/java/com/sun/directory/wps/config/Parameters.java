package com.sun.directory.wps.config;

import java.io.Serializable;
import java.util.Vector;

/**
 * Base of all configuration objects: a table of keys, each with one or more values. Subclasses
 * read and write each of their settings through one key of this table.
 */
public abstract class Parameters implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Replaces the values of a key with one value.
     *
     * @param key the key
     * @param value the new value
     */
    public void setParameter(String key, Object value) {
        // Remove comes before add. Adding alone would append to the old values, and getParameter
        // would keep returning the old first one.
        m_params.remove(key);
        m_params.add(key, value);
    }

    /**
     * Adds one more value to a key.
     *
     * @param key the key
     * @param value the value to add
     */
    public void addParameter(String key, Object value) {
        m_params.add(key, value);
    }

    /**
     * @param key the key
     * @return the first value of the key, or null
     */
    public Object getParameter(String key) {
        Vector values = m_params.getAllAsVector(key);
        // Only the first value counts here. Keys with several values need getParameters.
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /**
     * @param key the key
     * @return all values of the key (an empty Vector if none)
     */
    public Vector getParameters(String key) {
        Vector values = m_params.getAllAsVector(key);
        // Never null, so callers can loop over the result without a check.
        return values == null ? new Vector() : values;
    }

    /**
     * @param key the key
     * @return the first value of the key as a String, or null
     */
    public String getStringParameter(String key) {
        Object value = getParameter(key);
        return value == null ? null : value.toString();
    }

    /**
     * @param key the key
     * @param value the new value
     */
    public void setIntParameter(String key, int value) {
        setParameter(key, Integer.valueOf(value));
    }

    /**
     * @param key the key
     * @param defaultValue returned when the key has no value
     * @return the first value of the key as an int
     */
    public int getIntParameter(String key, int defaultValue) {
        Object value = getParameter(key);
        if (value == null) {
            return defaultValue;
        }
        // Text read from a file is trimmed and parsed, so " 42 " gives 42, and non-numeric text
        // throws NumberFormatException. intValue narrows a stored Long, so values outside the int
        // range wrap.
        return value instanceof Number ? ((Number) value).intValue()
            : Integer.parseInt(value.toString().trim());
    }

    /**
     * @param key the key
     * @param value the new value
     */
    public void setLongParameter(String key, long value) {
        setParameter(key, Long.valueOf(value));
    }

    /**
     * @param key the key
     * @param defaultValue returned when the key has no value
     * @return the first value of the key as a long
     */
    public long getLongParameter(String key, long defaultValue) {
        Object value = getParameter(key);
        if (value == null) {
            return defaultValue;
        }
        return value instanceof Number ? ((Number) value).longValue()
            : Long.parseLong(value.toString().trim());
    }

    /**
     * @param key the key
     * @param value the new value
     */
    public void setBooleanParameter(String key, boolean value) {
        setParameter(key, Boolean.valueOf(value));
    }

    /**
     * @param key the key
     * @param defaultValue returned when the key has no value
     * @return the first value of the key as a boolean
     */
    public boolean getBooleanParameter(String key, boolean defaultValue) {
        Object value = getParameter(key);
        if (value == null) {
            return defaultValue;
        }
        // Text other than "true" in any case, such as "yes" or "1", reads as false, not as the
        // default.
        return value instanceof Boolean ? ((Boolean) value).booleanValue()
            : Boolean.valueOf(value.toString().trim()).booleanValue();
    }

    /**
     * @return the table of keys and values (for the file access handlers)
     */
    MultiValuedHashtable getTable() {
        return m_params;
    }

    /**
     * Two Parameters objects are equal when they are of the same class and hold the same keys
     * and values.
     */
    public boolean equals(Object obj) {
        // The classes must match exactly, so a subclass never equals its parent. Vector equality
        // makes the order of a key's values count.
        return obj != null && obj.getClass() == getClass()
            && m_params.equals(((Parameters) obj).m_params);
    }

    public int hashCode() {
        // Consistent with equals: equal objects share both the class and the table.
        return getClass().hashCode() ^ m_params.hashCode();
    }

    public String toString() {
        return getClass().getName() + m_params;
    }

    /** The keys and their values. */
    private MultiValuedHashtable m_params = new MultiValuedHashtable();
}
