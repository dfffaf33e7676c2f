package com.sun.directory.wps.config.connector;

/**
 * The attributes that a connector needs to link users.
 */
public class RequiredLinkingAttributes extends AttributeList {

    private static final long serialVersionUID = 1L;

    /**
     * Sets whether an attribute of the list is multi-valued. A name that is not in the list is
     * ignored.
     *
     * @param attributeName the name of the attribute (in any case)
     * @param attributeIsMultiValued whether the attribute is multi-valued
     */
    public void setAttributeIsMultiValued(String attributeName, boolean attributeIsMultiValued) {
        // The lookup ignores case. When a name occurs twice, only the first attribute of that name
        // is marked.
        AttributeDescription attribute = getAttribute(attributeName);
        if (attribute != null) {
            // The flag is stored on the description itself, so it travels with that attribute.
            attribute.setBooleanParameter("attribute.isMultiValued", attributeIsMultiValued);
        }
    }
}
