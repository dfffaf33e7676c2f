/*
 * Periodic input task that tries to open the shared configuration registry over LDAP, using the
 * host, port, credentials, suffix and optional SSL certificate directory given at construction.
 * Each run of inputOperation gets the singleton DAO, builds the open parameters and opens it. On
 * success it marks the task completed and returns the open registry. On a configuration failure it
 * logs, closes the DAO and returns null without marking completion.
 */
package com.sun.directory.wps.manager;

import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAO;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAOSingleton;
import com.sun.directory.wps.task.BasicPeriodicInTask;
import com.sun.directory.wps.task.InputInterruptedException;
import com.sun.directory.wps.task.TaskManager;

import java.util.Map;
import java.util.logging.Level;

class ConfigurationRetrieverTask extends BasicPeriodicInTask {

    /**
     * Host and port of the configuration registry directory.
     */
    private String m_registryHost;
    private int m_registryPort;

    /**
     * If SSL is to be used, set this. False otherwise.
     */
    private boolean m_useSSL;

    /**
     * Connect to this certificate db. Only used when m_useSSL is set to true.
     */
    private String m_certDBDir;

    /**
     * Credentials to be used for logging in to the registry LDAP server.
     */
    private String m_registryUsername;
    private String m_registryPassword;
    /**
     * Passed to createLDAPOpenParamsMap together with the login password, in both the SSL and the
     * plain branch.
     */
    private String m_registryDeploymentPassword;
    private String m_registrySuffix;

    public ConfigurationRetrieverTask(String taskName,
            TaskManager taskManager, long periodMilliSeconds,
            String outputQueueName, String registryHost, int registryPort,
            boolean useSSL, String certDBDir, String registryUsername,
            String registryPassword, String registryDeploymentPassword,
            String registrySuffix) {

        // The period and output queue name go to the base periodic task; the remaining arguments
        // are only stored for inputOperation.
        super(taskName, taskManager, periodMilliSeconds, outputQueueName);

        m_registryHost = registryHost;
        m_registryPort = registryPort;

        m_useSSL = useSSL;

        m_certDBDir = certDBDir;

        m_registryUsername = registryUsername;
        m_registryPassword = registryPassword;
        m_registryDeploymentPassword = registryDeploymentPassword;

        m_registrySuffix = registrySuffix;

        // The debug line reports host, port, username and suffix, but leaves out both passwords.
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.INFO))
                Log
                        .debug
                        .log(Level.INFO, "New ConfigurationRetrieverTask. bost="
                                + registryHost
                                + ":"
                                + registryPort
                                + " username="
                                + registryUsername
                                + " suffix=" + registrySuffix);
        }
    }

    protected Object inputOperation() throws InputInterruptedException {

        ConfigurationRegistryDAO registry = null;

        try {
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.FINE))
                    Log
                            .debug
                            .log(Level.FINE,
                                    "Trying to connect to the configuration registry directory.");
            }

            // Retrieve the registry
            registry = ConfigurationRegistryDAOSingleton.getInstance();

            // Create the open parameters
            Map openParams = null;
            if (m_useSSL) {
                // SSL needs the certificate directory, which the SSL overload takes as an extra
                // trailing argument; the assertion catches a missing directory only when
                // assertions are enabled.
                assert (m_certDBDir != null);
                openParams = ConfigurationRegistryDAOSingleton
                        .createLDAPOpenParamsMap(m_registryHost, m_registryPort,
                                m_registryUsername, m_registryPassword,
                                m_registrySuffix, m_registryDeploymentPassword,
                                m_certDBDir);
            }
            else {
                openParams = ConfigurationRegistryDAOSingleton
                        .createLDAPOpenParamsMap(m_registryHost, m_registryPort,
                                m_registryUsername, m_registryPassword,
                                m_registrySuffix, m_registryDeploymentPassword);
            }

            // open the registry
            registry.open(openParams);
        }
        catch (WPSyncConfigurationException e) {
            // If getInstance itself throws, registry stays null and close is skipped; a failure
            // after that point leaves registry set, so close runs.
            Log.audit.log(Level.WARNING,
                    "SYS_MGR_FAILED_TO_CONNECT_TO_CONFIG_REGISTRY_1", e
                            .getFullLocalizedMessage());

            // close registry to cleanup resources, but do not inform the system manager
            // about this since we haven't managed to open the registry
            if (registry != null) {
                try {
                    registry.close();
                }
                catch (WPSyncConfigurationException ex) {
                    // we're going to retry any way, nothing to do here
                }
            }
            registry = null;
            return null;
        }

        Log.audit.log(Level.INFO, "SYS_MGR_CONNECTED_TO_CONFIG_REGISTRY");

        // Completion is signalled only on the success path; every failure has already returned
        // null above.
        taskHasCompleted();

        return registry;
    }
}
