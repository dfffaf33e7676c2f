package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.registry.model.ConsoleConfigurationBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.model.SystemManagerConfigurationBean;

import java.util.Map;

/**
 * The configuration registry: reads the configuration beans from it and writes the connectors'
 * status to it.
 */
public interface ConfigurationRegistryDAO {

    /**
     * Connects to the registry.
     *
     * @param openParams the map made by {@link ConfigurationRegistryDAOSingleton#createLDAPOpenParamsMap}
     * @throws WPSyncConfigurationException if the registry cannot be reached or refuses the credentials
     */
    void open(Map openParams) throws WPSyncConfigurationException;

    /**
     * @return true if the registry is open and answers
     */
    boolean isConnected();

    /**
     * Disconnects from the registry.
     *
     * @throws WPSyncConfigurationException if the connection does not close cleanly
     */
    void close() throws WPSyncConfigurationException;

    /**
     * @return the name of the active configuration
     * @throws WPSyncConfigurationException if it cannot be read
     */
    String getActiveConfigurationName() throws WPSyncConfigurationException;

    /**
     * @param name the name of a configuration
     * @return the configuration, or null if the registry holds none of that name
     * @throws WPSyncConfigurationException if it cannot be read
     */
    ActiveConfigurationBean readConfiguration(String name) throws WPSyncConfigurationException;

    /**
     * @param uniqueName the unique name of a configuration read with {@link #readConfiguration}
     * @return true if the configuration in the registry has changed since it was read, or is no
     *         longer the active one
     * @throws WPSyncConfigurationException if it cannot be read
     */
    boolean isConfigurationStale(String uniqueName) throws WPSyncConfigurationException;

    /**
     * @return the configuration of the console
     * @throws WPSyncConfigurationException if it cannot be read
     */
    ConsoleConfigurationBean getConsoleConfiguration() throws WPSyncConfigurationException;

    /**
     * @return the configuration of the System Manager
     * @throws WPSyncConfigurationException if it cannot be read
     */
    SystemManagerConfigurationBean getSystemManagerConfiguration() throws WPSyncConfigurationException;

    /**
     * @return the configurations of all Central Loggers
     * @throws WPSyncConfigurationException if they cannot be read
     */
    CentralLoggerConfigurationBean[] getCentralLoggerConfigurations() throws WPSyncConfigurationException;

    /**
     * Writes a connector's status to the registry.
     *
     * @param status a status read with a configuration
     * @throws WPSyncConfigurationException if it cannot be written
     */
    void writeStatus(StatusBean status) throws WPSyncConfigurationException;

    /**
     * Reads a connector's status again from the registry, into the same bean.
     *
     * @param status a status read with a configuration
     * @throws WPSyncConfigurationException if it cannot be read
     */
    void readStatus(StatusBean status) throws WPSyncConfigurationException;
}
