package com.sun.directory.wps.config.manager;

import com.sun.directory.wps.config.Parameters;

/**
 * The settings the System Manager reads at start: how to reach the configuration registry.
 */
public class SystemManagerBootParams extends Parameters {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /** @return the host name of the configuration registry */
    public String getConfigRegHostName() {
        return getStringParameter("configReg.hostName");
    }

    /** @return the port of the configuration registry */
    public int getConfigRegHostPort() {
        // An unset port gives 389, the standard LDAP port, even when the SSL option is on.
        return getIntParameter("configReg.hostPort", 389);
    }

    /** @return whether the port of the configuration registry is an SSL port */
    public boolean getConfigRegSSLPortOption() {
        // When unset, the port is read as a plain, non-SSL port.
        return getBooleanParameter("configReg.sslPortOption", false);
    }

    /** @return the directory of the certificate database */
    public String getCertDBDir() {
        return getStringParameter("configReg.certDBDir");
    }

    /** @return the user name for the configuration registry */
    public String getConfigRegUserName() {
        return getStringParameter("configReg.userName");
    }

    /** @return the password for the configuration registry */
    public String getConfigRegPassword() {
        return getStringParameter("configReg.password");
    }

    /** @return the deployment password */
    public String getConfigRegDeploymentPassword() {
        return getStringParameter("configReg.deploymentPassword");
    }

    /** @return the suffix under which the configuration is stored */
    public String getConfigRegSuffix() {
        return getStringParameter("configReg.suffix");
    }

    /**
     * @param defaultValue returned when no interval is set
     * @return the interval between attempts to connect to the configuration registry
     */
    public long getConfigRegRetryConnectIntervalMS(long defaultValue) {
        // The caller supplies the default, so this key has no built-in fallback, unlike the port.
        return getLongParameter("configReg.retryConnectIntervalMS", defaultValue);
    }
}
