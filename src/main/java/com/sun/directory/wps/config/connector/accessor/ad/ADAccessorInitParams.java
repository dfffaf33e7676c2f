package com.sun.directory.wps.config.connector.accessor.ad;

import com.sun.directory.wps.config.connector.accessor.ldap.LDAPAccessorInitParams;

/**
 * The start settings of an Active Directory accessor.
 */
public class ADAccessorInitParams extends LDAPAccessorInitParams {

    private static final long serialVersionUID = 1L;

    /**
     * @param domainName the Windows domain name
     */
    public void setDomainName(String domainName) {
        // Only the domain name is added here; the host and failover settings come from
        // LDAPAccessorInitParams.
        setParameter("ad.domainName", domainName);
    }
}
