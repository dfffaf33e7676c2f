package com.sun.directory.wps.registry.model;

/**
 * A host of a directory source.
 */
public class SynchronizationHostBean {

    /** The host's name */
    private String m_hostname;

    /** The LDAP port */
    private int m_port;

    /** The LDAP over SSL port */
    private int m_securePort;

    /** Whether the host is reached over SSL */
    private boolean m_portSSLOption;

    /** The host's order: 1 for the primary host, 2 for a secondary one */
    private int m_hostOrderOfSignificance;

    /** The IDs of the subcomponents installed on the host */
    private String[] m_subcomponentIDArray = new String[0];

    /** The credentials that the connector binds with */
    private CredentialsBean m_credentials;

    /**
     * @return the host's name
     */
    public String getHostname() {
        return m_hostname;
    }

    /**
     * @param hostname the host's name
     */
    public void setHostname(String hostname) {
        m_hostname = hostname;
    }

    /**
     * @return the LDAP port
     */
    public int getPort() {
        return m_port;
    }

    /**
     * @param port the LDAP port
     */
    public void setPort(int port) {
        // Not range-checked, and 0 until set.
        m_port = port;
    }

    /**
     * @return the LDAP over SSL port
     */
    public int getSecurePort() {
        return m_securePort;
    }

    /**
     * @param securePort the LDAP over SSL port
     */
    public void setSecurePort(int securePort) {
        // Kept separately from the plain port. Changing the SSL option clears neither port.
        m_securePort = securePort;
    }

    /**
     * @return whether the host is reached over SSL
     */
    public boolean getPortSSLOption() {
        return m_portSSLOption;
    }

    /**
     * @param portSSLOption whether the host is reached over SSL
     */
    public void setPortSSLOption(boolean portSSLOption) {
        m_portSSLOption = portSSLOption;
    }

    /**
     * @return the host's order: 1 for the primary host, 2 for a secondary one
     */
    public int getHostOrderOfSignificance() {
        return m_hostOrderOfSignificance;
    }

    /**
     * @param hostOrderOfSignificance the host's order: 1 for the primary host, 2 for a secondary one
     */
    public void setHostOrderOfSignificance(int hostOrderOfSignificance) {
        // Only 1 and 2 are documented values, but nothing here rejects other numbers.
        m_hostOrderOfSignificance = hostOrderOfSignificance;
    }

    /**
     * @return the IDs of the subcomponents installed on the host
     */
    public String[] getSubcomponentIDArray() {
        return m_subcomponentIDArray;
    }

    /**
     * @param subcomponentIDArray the IDs of the subcomponents installed on the host
     */
    public void setSubcomponentIDArray(String[] subcomponentIDArray) {
        // Stored without copying. A null argument replaces the empty default, so the getter can
        // then return null.
        m_subcomponentIDArray = subcomponentIDArray;
    }

    /**
     * @return the credentials that the connector binds with
     */
    public CredentialsBean getCredentials() {
        // Null until set. The same instance can be shared by several hosts, since nothing here
        // copies it.
        return m_credentials;
    }

    /**
     * @param credentials the credentials that the connector binds with
     */
    public void setCredentials(CredentialsBean credentials) {
        m_credentials = credentials;
    }
}
