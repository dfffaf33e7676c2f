package com.sun.directory.wps.config.connector;

/**
 * The attributes that a connector sets on the entries it creates.
 */
public class CreationAttributes extends AttributeList {

    private static final long serialVersionUID = 1L;

    /**
     * Sets whether the default value of an attribute of the list is used even when the action
     * that creates the entry gives a value. A name that is not in the list is ignored.
     *
     * @param attributeName the name of the attribute (in any case)
     * @param defaultValueIsPreferred whether the default value is preferred
     */
    public void setDefaultValueIsPreferred(String attributeName, boolean defaultValueIsPreferred) {
        // The lookup ignores case. When a name occurs twice, only the first attribute of that name
        // is changed.
        AttributeDescription attribute = getAttribute(attributeName);
        if (attribute != null) {
            // The flag is stored on the description itself, so it travels with that attribute
            // inside the list.
            attribute.setBooleanParameter("attribute.defaultValueIsPreferred", defaultValueIsPreferred);
        }
    }
}
