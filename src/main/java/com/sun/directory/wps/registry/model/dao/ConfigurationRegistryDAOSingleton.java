package com.sun.directory.wps.registry.model.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the one configuration registry of the process.
 */
public class ConfigurationRegistryDAOSingleton {

    /**
     * Created when the class loads. Every caller shares this one registry, so an open() by one
     * caller closes the connection that the others were using.
     */
    private static final ConfigurationRegistryDAO s_instance = new LDAPConfigurationRegistryDAO();

    //Ensure that no one ever instantiates this class
    private ConfigurationRegistryDAOSingleton() {
    }

    /**
     * @return the registry (an LDAP directory)
     */
    public static ConfigurationRegistryDAO getInstance() {
        return s_instance;
    }

    /**
     * Makes the parameters that open a plain LDAP connection to the registry.
     *
     * @param host the directory's host
     * @param port the directory's port
     * @param userName the DN to bind with
     * @param password the password to bind with
     * @param suffix the suffix under which the registry's entries are
     * @param deploymentPassword the deployment's password
     * @return the parameters for {@link ConfigurationRegistryDAO#open(Map)}
     */
    public static Map createLDAPOpenParamsMap(String host, int port, String userName, String password,
        String suffix, String deploymentPassword) {
        Map params = new HashMap();
        params.put(LDAPConfigurationRegistryDAO.HOST, host);
        // The port is boxed because open() casts the PORT value to Integer. An int stored any
        // other way would fail there with a ClassCastException.
        params.put(LDAPConfigurationRegistryDAO.PORT, Integer.valueOf(port));
        params.put(LDAPConfigurationRegistryDAO.USER_NAME, userName);
        params.put(LDAPConfigurationRegistryDAO.PASSWORD, password);
        params.put(LDAPConfigurationRegistryDAO.SUFFIX, suffix);
        params.put(LDAPConfigurationRegistryDAO.DEPLOYMENT_PASSWORD, deploymentPassword);
        return params;
    }

    /**
     * Makes the parameters that open an LDAP connection over SSL to the registry.
     *
     * @param certDBDir the directory of the certificate files to trust
     * @see #createLDAPOpenParamsMap(String, int, String, String, String, String)
     */
    public static Map createLDAPOpenParamsMap(String host, int port, String userName, String password,
        String suffix, String deploymentPassword, String certDBDir) {
        Map params = createLDAPOpenParamsMap(host, port, userName, password, suffix, deploymentPassword);
        // A non-null certificate directory is what makes open() connect over SSL. Passing null
        // here gives the plain connection.
        params.put(LDAPConfigurationRegistryDAO.CERT_DB_DIR, certDBDir);
        return params;
    }
}
