package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.ActiveDirectorySourceBean;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.MQTopicBean;
import com.sun.directory.wps.registry.model.NTDirectorySourceBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.model.SunDirectorySourceBean;
import com.sun.directory.wps.registry.model.SystemManagerConfigurationBean;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAO;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAOSingleton;

/**
 * Reads the configuration of the System Manager, the Central Loggers and their topics from the
 * configuration registry, tells the kinds of connectors apart and writes the connectors' status.
 * Every read goes to the registry, so it sees the registry's current contents.
 */
public class BasicSystemRegistryFacade {

    /**
     * For subclasses.
     */
    protected BasicSystemRegistryFacade() {
    }

    /**
     * @return the registry
     */
    private ConfigurationRegistryDAO getRegistry() {
        // Looked up on every call rather than kept in a field.
        return ConfigurationRegistryDAOSingleton.getInstance();
    }

    /**
     * @return the configuration of the System Manager
     * @throws RegistryFacadeException if it cannot be read
     */
    public SystemManagerConfigurationBean getSystemManagerConfiguration() throws RegistryFacadeException {
        try {
            return getRegistry().getSystemManagerConfiguration();
        } catch (WPSyncConfigurationException e) {
            // Keeps the registry error's ID, so callers see the same error under the facade's own
            // exception type, with the original chained as the cause.
            throw new RegistryFacadeException(e.getId(), e);
        }
    }

    /**
     * @return the topic the System Manager listens on
     * @throws RegistryFacadeException if it cannot be read
     */
    public TopicParams getSystemManagerTopicParams() throws RegistryFacadeException {
        // Reads the whole System Manager configuration again just for its topic; a read failure
        // comes out of that call as RegistryFacadeException.
        return getTopicParams(getSystemManagerConfiguration().getSystemManagerTopic());
    }

    /**
     * @param topic a topic of the registry
     * @return its name and, for an encrypted topic, its key
     */
    public TopicParams getTopicParams(MQTopicBean topic) {
        TopicParams topicParams = new TopicParams();
        topicParams.setTopicName(topic.getTopicName());
        String topicKey = topic.getAndDecodeTopicKey();
        // A topic without a key gives null here; the key of the TopicParams is then left unset
        // rather than set to null.
        if (topicKey != null) {
            topicParams.setTopicKey(topicKey);
        }
        return topicParams;
    }

    /**
     * @return the configurations of all Central Loggers
     * @throws RegistryFacadeException if they cannot be read
     */
    private CentralLoggerConfigurationBean[] getCentralLoggerConfigurations() throws RegistryFacadeException {
        try {
            return getRegistry().getCentralLoggerConfigurations();
        } catch (WPSyncConfigurationException e) {
            throw new RegistryFacadeException(e.getId(), e);
        }
    }

    /**
     * @return the IDs of all Central Loggers
     * @throws RegistryFacadeException if they cannot be read
     */
    public String[] getCentralLoggerIDs() throws RegistryFacadeException {
        CentralLoggerConfigurationBean[] configurations = getCentralLoggerConfigurations();
        // One ID per configuration, in the order the registry returns them; no Central Loggers
        // gives an empty array, not an exception.
        String[] ids = new String[configurations.length];
        for (int i = 0; i < configurations.length; i++) {
            ids[i] = configurations[i].getCentralLoggerID();
        }
        return ids;
    }

    /**
     * @return the configuration of the (first) Central Logger
     * @throws RegistryFacadeException if it cannot be read or there is none
     */
    public CentralLoggerConfigurationBean getCentralLoggerConfiguration() throws RegistryFacadeException {
        CentralLoggerConfigurationBean[] configurations = getCentralLoggerConfigurations();
        // Unlike getCentralLoggerIDs(), having no Central Logger at all is an error here.
        if (configurations.length == 0) {
            throw new RegistryFacadeException(ErrorID.CROM_FACADE_EXCEPTION);
        }
        // With several Central Loggers only the first one the registry returns is used, so the
        // choice follows the registry's order.
        return configurations[0];
    }

    /**
     * @param centralLoggerID the ID of a Central Logger
     * @return its configuration
     * @throws RegistryFacadeException if it cannot be read or there is no Central Logger of that ID
     */
    public CentralLoggerConfigurationBean getCentralLoggerConfiguration(String centralLoggerID)
        throws RegistryFacadeException {
        CentralLoggerConfigurationBean[] configurations = getCentralLoggerConfigurations();
        for (int i = 0; i < configurations.length; i++) {
            // Exact, case-sensitive match; if IDs repeat, the first matching configuration wins.
            if (configurations[i].getCentralLoggerID().equals(centralLoggerID)) {
                return configurations[i];
            }
        }
        // The wanted ID becomes the one argument of the error's message.
        throw new RegistryFacadeException(ErrorID.CROM_FACADE_EXCEPTION, centralLoggerID);
    }

    /**
     * @param connector a connector
     * @param directorySourceClass a DirectorySourceBean class
     * @return true if the connector has an adapter whose directory source is of that class
     */
    public boolean isConnectorType(ConnectorBean connector, Class directorySourceClass) {
        AdapterBean[] adapters = connector.getAdapterArray();
        for (int i = 0; i < adapters.length; i++) {
            // isInstance also matches subclasses of the given class, and a null directory source
            // never matches; an empty adapter array gives false.
            if (directorySourceClass.isInstance(adapters[i].getDirectorySource())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if the connector synchronizes a Sun Directory
     */
    public boolean isSunDirectoryConnector(ConnectorBean connector) {
        return isConnectorType(connector, SunDirectorySourceBean.class);
    }

    /**
     * @return true if the connector synchronizes an Active Directory domain
     */
    public boolean isActiveDirectoryConnector(ConnectorBean connector) {
        return isConnectorType(connector, ActiveDirectorySourceBean.class);
    }

    /**
     * @return true if the connector synchronizes a Windows NT domain
     */
    public boolean isNTDirectoryConnector(ConnectorBean connector) {
        return isConnectorType(connector, NTDirectorySourceBean.class);
    }

    /**
     * @return true if the connector synchronizes an Active Directory or a Windows NT domain
     */
    public boolean isWindowsConnector(ConnectorBean connector) {
        // One matching adapter is enough for each test, so a connector with adapters of several
        // kinds can also answer true to isSunDirectoryConnector().
        return isActiveDirectoryConnector(connector) || isNTDirectoryConnector(connector);
    }

    /**
     * Writes a connector's status to the registry.
     *
     * @param status the status, as read with the connector
     * @throws RegistryFacadeException if it cannot be written
     */
    public void updateStatus(StatusBean status) throws RegistryFacadeException {
        try {
            getRegistry().writeStatus(status);
        } catch (WPSyncConfigurationException e) {
            throw new RegistryFacadeException(e.getId(), e);
        }
    }

    /**
     * Reads a connector's status again from the registry, into the same bean.
     *
     * @param status the status, as read with the connector; nothing is read for null
     * @throws RegistryFacadeException if it cannot be read
     */
    public void rereadStatus(StatusBean status) throws RegistryFacadeException {
        // A null status is ignored, not reported, so callers without a status need no check of
        // their own.
        if (status == null) {
            return;
        }
        try {
            // Fills the given bean in place, so every holder of that bean sees the values read.
            getRegistry().readStatus(status);
        } catch (WPSyncConfigurationException e) {
            throw new RegistryFacadeException(e.getId(), e);
        }
    }
}
