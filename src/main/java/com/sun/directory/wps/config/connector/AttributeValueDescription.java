package com.sun.directory.wps.config.connector;

/**
 * An attribute of an AttributeList together with its values.
 */
public class AttributeValueDescription extends AttributeDescription {

    private static final long serialVersionUID = 1L;

    /**
     * @param value one more value of the attribute
     */
    public void addAttributeValue(String value) {
        // Each call adds one value, so a multi-valued attribute takes one call per value.
        addParameter("attribute.value", value);
    }
}
