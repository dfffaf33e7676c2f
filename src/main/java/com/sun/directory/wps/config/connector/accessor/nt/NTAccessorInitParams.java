package com.sun.directory.wps.config.connector.accessor.nt;

import com.sun.directory.wps.config.connector.AdapterConfigObj;

/**
 * The start settings of a Windows NT accessor.
 */
public class NTAccessorInitParams extends AdapterConfigObj {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param pdcName the name of the primary domain controller
     */
    public void setPDCName(String pdcName) {
        // Stored as a plain string; this setter does not check it for null or empty.
        setParameter("nt.pdcName", pdcName);
    }

    /**
     * @param domainName the Windows domain name
     */
    public void setDomainName(String domainName) {
        setParameter("nt.domainName", domainName);
    }
}
