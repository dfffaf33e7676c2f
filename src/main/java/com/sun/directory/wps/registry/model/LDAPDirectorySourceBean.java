package com.sun.directory.wps.registry.model;

/**
 * A directory source reached over LDAP.
 */
public abstract class LDAPDirectorySourceBean extends DirectorySourceBean {

    /** The maximum number of connections to the directory */
    private int m_maxConnections;

    /** Whether the directory's certificates must be trusted */
    private boolean m_requireTrustedCerts;

    /**
     * @return the maximum number of connections to the directory
     */
    public int getMaxConnections() {
        return m_maxConnections;
    }

    /**
     * @param maxConnections the maximum number of connections to the directory
     */
    public void setMaxConnections(int maxConnections) {
        // 0 until set and not range-checked. Nothing here rejects zero or negative values.
        m_maxConnections = maxConnections;
    }

    /**
     * @return whether the directory's certificates must be trusted
     */
    public boolean getRequireTrustedCerts() {
        return m_requireTrustedCerts;
    }

    /**
     * @param requireTrustedCerts whether the directory's certificates must be trusted
     */
    public void setRequireTrustedCerts(boolean requireTrustedCerts) {
        // False until set, so a fresh bean does not require trusted certificates.
        m_requireTrustedCerts = requireTrustedCerts;
    }
}
