package com.sun.directory.wps.config.connector;

import com.sun.directory.wps.config.Parameters;

/**
 * One attribute of an AttributeList: its name and its type ("STRING" or "BINARY", or the raw
 * syntax string when the syntax is unknown).
 */
public class AttributeDescription extends Parameters {

    private static final long serialVersionUID = 1L;

    /**
     * @param attributeName the name of the attribute
     */
    public void setAttributeName(String attributeName) {
        // AttributeList matches this name without regard to case, so "cn" and "CN" count as the
        // same attribute.
        setParameter("attribute.name", attributeName);
    }

    /**
     * @return the name of the attribute
     */
    public String getAttributeName() {
        return getStringParameter("attribute.name");
    }

    /**
     * @param attributeType the type of the attribute
     */
    public void setAttributeType(String attributeType) {
        // The type is free text with no check and no getter here, so any syntax string is accepted
        // as given.
        setParameter("attribute.type", attributeType);
    }
}
