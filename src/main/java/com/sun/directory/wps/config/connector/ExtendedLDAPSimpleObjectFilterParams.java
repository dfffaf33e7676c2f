package com.sun.directory.wps.config.connector;

import com.sun.directory.wps.config.Parameters;
import com.sun.directory.wps.util.SimpleObjectFilter;

/**
 * Selects the objects that have the given attribute values and match an LDAP filter (for
 * example the objects of a user refresh). The connector evaluates it.
 */
public class ExtendedLDAPSimpleObjectFilterParams extends Parameters implements SimpleObjectFilter {

    private static final long serialVersionUID = 1L;

    /**
     * Requires a value of an attribute, replacing the value set before for that name.
     *
     * @param attributeName the name of the attribute
     * @param value the value the objects must have
     */
    public void setAttribute(String attributeName, String value) {
        // The attribute name is part of the key, so each name holds one required value, and a
        // second call for that name replaces the first.
        setParameter("filter.attribute." + attributeName, value);
    }

    /**
     * @param ldapFilter an LDAP filter the objects must match
     */
    public void setExtendedLDAPFilter(String ldapFilter) {
        setParameter("filter.extendedLDAPFilter", ldapFilter);
    }

    /**
     * @return true when neither an attribute value nor an LDAP filter is set, so that the filter
     *         selects every object
     */
    public boolean isEmpty() {
        // This compares against a fresh instance, so the result depends on equals comparing the
        // stored values of the two objects.
        return equals(new ExtendedLDAPSimpleObjectFilterParams());
    }
}
