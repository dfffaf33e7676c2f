package com.sun.directory.wps.config.connector.accessor.ds;

import com.sun.directory.wps.config.Parameters;

/**
 * How to reach one directory server: host, port and bind credentials.
 */
public class LDAPDirectoryServerInfo extends Parameters {

    private static final long serialVersionUID = 1L;

    /**
     * @param hostName the host name
     */
    public void setHostName(String hostName) {
        setParameter("server.hostName", hostName);
    }

    /**
     * @param hostPort the host port
     */
    public void setHostPort(int hostPort) {
        // Nothing checks the port here; whether it is an SSL port is the separate flag below.
        setIntParameter("server.hostPort", hostPort);
    }

    /**
     * @param hostPortIsSSL whether the port is an SSL port
     */
    public void setHostPortIsSSL(boolean hostPortIsSSL) {
        setBooleanParameter("server.hostPortIsSSL", hostPortIsSSL);
    }

    /**
     * @param bindDN the DN to bind as
     */
    public void setBindDN(String bindDN) {
        // The DN and password are independent values; setting one leaves the other as it was.
        setParameter("server.bindDN", bindDN);
    }

    /**
     * @param bindPassword the password to bind with
     */
    public void setBindPassword(String bindPassword) {
        setParameter("server.bindPassword", bindPassword);
    }
}
