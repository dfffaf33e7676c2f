package com.sun.directory.wps.config.connector.controller;

import com.sun.directory.wps.config.Parameters;
import com.sun.directory.wps.config.connector.AttributeDescription;

/**
 * One way to match a user in a linking: the attributes whose values must be equal.
 */
public class LinkMatchingCriteria extends Parameters {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param id the ID of the criteria
     */
    public void setId(String id) {
        setParameter("matching.id", id);
    }

    /**
     * @param attributeName the name of one more attribute to match
     * @param attributeType its type
     */
    public void addAttribute(String attributeName, String attributeType) {
        // A new AttributeDescription per call, so added attributes never share one object; name
        // and type are stored unchecked.
        AttributeDescription attribute = new AttributeDescription();
        attribute.setAttributeName(attributeName);
        attribute.setAttributeType(attributeType);
        addParameter("matching.attribute", attribute);
    }
}
