package com.sun.directory.wps.config.connector.accessor.ad;

import com.sun.directory.wps.config.connector.accessor.ldap.LDAPAccessorParams;

/**
 * The run settings of an Active Directory accessor.
 */
public class ADAccessorParams extends LDAPAccessorParams {

    /**
     * This class adds nothing to LDAPAccessorParams; only its class marks the accessor as Active
     * Directory.
     */
    private static final long serialVersionUID = 1L;
}
