/*
 * Sends central logger configuration out through the system manager. Two registered handlers route
 * parameter requests and migrate messages into the handle methods. A migrate message or an
 * established MQ connection pushes config to every logger id the registry lists and then refreshes
 * the system manager's log level, while a request pushes config only to the logger it names. Each
 * push builds parameters from the registry and sends them to that logger's topic.
 */
package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.centrallogger.CentralLoggerParams;
import com.sun.directory.wps.config.centrallogger.CentralLoggerParamsRequest;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.configfactories.CentralLoggerParamsFactory;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.messages.MigrateToNewCentralLoggerConfig;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

class CentralLoggerManager extends SubManager {
    public CentralLoggerManager(SystemManagerTask systemManager) {
        super(systemManager);
        // Each handler is built with this instance, so events that reach them call the handle
        // methods below.
        registerEventHandlers();
    }

    private void registerEventHandlers() {
        getSystemManager().registerEventHandler(new CentralLoggerParamsRequestHandler(this));
        getSystemManager().registerEventHandler(new MigrateToNewCentralLoggerConfigHandler(this));
    }

    public void handle(MigrateToNewCentralLoggerConfig migrateToNewCentralLoggerConfig) {
        sendConfiguration();
    }
    
    private void sendConfiguration() {
        // Get the registry.
        SystemManagerRegistryFacade registry = getSystemManager().getRegistryFacade();
        if (registry == null) {
            Log.audit.log(Level.WARNING, "SYS_MGR_SEND_CENTRAL_LOGGER_CONFIG_FAILED");
            return;
        }

        Log.audit.log(Level.INFO, "SYS_MGR_SENDING_CENTRAL_LOGGER_CONFIG");

        // get list of central logger ids
        String[] centralLoggerIDs = null;
        // If the id list cannot be read, the method returns without sending any config and without
        // updating the log level.
        try {
            centralLoggerIDs = registry.getCentralLoggerIDs();
        }
        catch (RegistryFacadeException e) {
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.WARNING))
                    Log.debug.log(Level.WARNING,
                            "Could not send all central loggers a new configuration because, ex=" + e);
            }
            Log.audit.log(Level.WARNING, "SYS_MGR_SEND_CENTRAL_LOGGER_CONFIG_FAILED");
            return;
        }

        // send config to all central loggers
        for (int i=0; i<centralLoggerIDs.length; i++) {
            String centralLoggerID = centralLoggerIDs[i];
            // Failures for one logger are caught inside sendCentralLoggerConfig, so the loop goes
            // on to the remaining ids; with no ids, only the log level is updated.
            sendCentralLoggerConfig(centralLoggerID);
        }

        // update log level
        getSystemManager().updateSystemManagerLogLevel();
    }

    /**
     * Reacts to a new MQ connection by pushing config to every listed logger, the same as a
     * migrate message does.
     */
    void mqConnectionEstablished() {
        sendConfiguration();
    }

    public void handle(CentralLoggerParamsRequest paramsRequest) {
        // Get the registry.
        SystemManagerRegistryFacade registry = getSystemManager().getRegistryFacade();
        if (registry == null) {
            Log.audit.log(Level.WARNING, "SYS_MGR_SEND_CENTRAL_LOGGER_CONFIG_FAILED");
            return;
        }
        
        String centralLoggerID = paramsRequest.getCentralLoggerID();
        
        // A request with no logger id cannot be routed to a topic, so it is dropped after an audit
        // warning.
        if (centralLoggerID == null) {
            Log.audit.log(Level.WARNING, "SYS_MGR_NO_CENTRAL_LOGGER_ID");
            return;
        }
        
        sendCentralLoggerConfig(centralLoggerID);
    }
    
    private void sendCentralLoggerConfig(String centralLoggerID) {

        try {
            // Get the registry.
            SystemManagerRegistryFacade registry = getSystemManager().getRegistryFacade();
            if (registry == null) {
                Log.audit.log(Level.WARNING, "SYS_MGR_SEND_CENTRAL_LOGGER_CONFIG_FAILED");
                return;
            }
    
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.FINE))
                    Log.debug.log(Level.FINE, "Generating CentralLoggerParams for centralLoggerID=" + centralLoggerID);
            }
    
            // Create and send the parameters
            CentralLoggerParams centralLoggerParams = CentralLoggerParamsFactory.getInstance().build(registry, centralLoggerID);
    
            // send the message to the correct location
            TopicParams centralLoggerTopic = registry.getCentralLoggerTopic(centralLoggerID);
    
            // The parameters are built before the topic is looked up. A RegistryFacadeException
            // from either step stops the send for this logger only, and is logged with its full
            // localized message.
            getSystemManager().sendObject(centralLoggerParams, centralLoggerTopic);
        }
        catch (RegistryFacadeException e) {
            Log.audit.log(Level.WARNING, "SYS_MGR_SEND_CENTRAL_LOGGER_CONFIG_FAILED_BECAUSE_1", e.getFullLocalizedMessage());
        }
    }
}
