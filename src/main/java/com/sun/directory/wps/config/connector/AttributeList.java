package com.sun.directory.wps.config.connector;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * A list of attribute descriptions sent to an adapter, in the order they were added. Attribute
 * names are matched without regard to case, as LDAP attribute names are.
 */
public class AttributeList extends AdapterConfigObj {

    private static final long serialVersionUID = 1L;

    /** The key of the attribute descriptions. */
    private static final String ATTRIBUTE = "attributeList.attribute";

    /**
     * Adds an attribute at the end of the list. The caller checks attributeExists first if the
     * name must not appear twice.
     *
     * @param attributeDescription the attribute to add
     */
    public void addAttribute(AttributeDescription attributeDescription) {
        // Nothing checks for duplicates: adding a name twice keeps both entries, and getAttribute
        // then returns only the first.
        addParameter(ATTRIBUTE, attributeDescription);
    }

    /**
     * @param attributeName an attribute name
     * @return true if the list holds an attribute of that name, in any case
     */
    public boolean attributeExists(String attributeName) {
        return getAttribute(attributeName) != null;
    }

    /**
     * @return the names of the attributes of the list, in order
     */
    public Collection getAttributeNames() {
        // A new Vector is built on each call, so changing the returned collection does not change
        // the list.
        Vector names = new Vector();
        for (Iterator i = getParameters(ATTRIBUTE).iterator(); i.hasNext();) {
            // Every stored value must be an AttributeDescription; a value of any other type throws
            // ClassCastException here.
            names.add(((AttributeDescription) i.next()).getAttributeName());
        }
        return names;
    }

    /**
     * @param attributeName an attribute name
     * @return the first attribute of the list with that name, in any case, or null
     */
    protected AttributeDescription getAttribute(String attributeName) {
        for (Iterator i = getParameters(ATTRIBUTE).iterator(); i.hasNext();) {
            AttributeDescription attribute = (AttributeDescription) i.next();
            // A null name matches nothing, so getAttribute(null) returns null. A stored attribute
            // with a null name never matches, because equalsIgnoreCase(null) is false.
            if (attributeName != null && attributeName.equalsIgnoreCase(attribute.getAttributeName())) {
                return attribute;
            }
        }
        return null;
    }
}
