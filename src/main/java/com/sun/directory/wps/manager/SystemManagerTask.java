package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.UniquelyIdentifiable;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.config.manager.Response;
import com.sun.directory.wps.config.manager.SystemManagerBootParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.logging.LogRecord;
import com.sun.directory.wps.logging.Logger;
import com.sun.directory.wps.logging.LoggerName;
import com.sun.directory.wps.logging.LoggingCoordinator;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.manager.events.CancelUserRefreshIterationResponse;
import com.sun.directory.wps.manager.events.CheckConnectorHeartbeat;
import com.sun.directory.wps.manager.events.ConnectorResetEvent;
import com.sun.directory.wps.manager.events.Continuation;
import com.sun.directory.wps.manager.events.MigrateToNewConnectorConfigResponse;
import com.sun.directory.wps.manager.events.Perishable;
import com.sun.directory.wps.manager.events.ResetInactiveConnector;
import com.sun.directory.wps.manager.events.SendConnectorHeartbeatRequest;
import com.sun.directory.wps.manager.events.SendSystemManagerStatusEvent;
import com.sun.directory.wps.manager.events.StartSynchronizationResponse;
import com.sun.directory.wps.manager.events.StartUserRefreshIterationResponse;
import com.sun.directory.wps.manager.events.StopSynchronizationResponse;
import com.sun.directory.wps.mq.MQClient;
import com.sun.directory.wps.mq.MQClientException;
import com.sun.directory.wps.mq.MQConnectTask;
import com.sun.directory.wps.mq.MQExceptionListenerTask;
import com.sun.directory.wps.mq.MQListenerTask;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.messages.CancelUserRefreshIteration;
import com.sun.directory.wps.registry.messages.ConsoleConnectorRequestResult;
import com.sun.directory.wps.registry.messages.MigrateToNewCentralLoggerConfig;
import com.sun.directory.wps.registry.messages.MigrateToNewConnectorConfig;
import com.sun.directory.wps.registry.messages.StartSynchronization;
import com.sun.directory.wps.registry.messages.StartUserRefreshIteration;
import com.sun.directory.wps.registry.messages.StopSynchronization;
import com.sun.directory.wps.registry.messages.SystemManagerStatus;
import com.sun.directory.wps.registry.messages.UserRefreshResult;
import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.registry.model.LoggerConfigurationBean;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAO;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.task.AlreadyExistsException;
import com.sun.directory.wps.task.BasicOutTask;
import com.sun.directory.wps.task.BasicPeriodicEventInTask;
import com.sun.directory.wps.task.TaskWouldDeadlockException;
import com.sun.directory.wps.util.ExceptionDumper;

import java.io.Serializable;
import java.util.Set;
import java.util.logging.Level;

import javax.jms.JMSException;

/**
 * Reacts to input events by performing operations. Note that this may be called
 * in multiple threads. Therefore, only one thread can be dispatched at a time.
 */
public class SystemManagerTask extends BasicOutTask {

    // The MQ client used to communicate with the Identity Synchronization
    // Console and the integration layers. May be null.
    private MQClient m_mqClient = null;

    // The parameters that were used to boot the system manager. This
    // contains information about how to find the configuration registry.
    private SystemManagerBootParams m_bootParams = null;

    // The configuration registry handle. May be null
    private ConfigurationRegistryDAO m_registryDAO = null;

    // The cromal layer facade that retrieves system parameters
    // from the configuration registry. May be null.
    private SystemManagerRegistryFacade m_registryFacade = null;

    // An instance of system manager. Used to add tasks and shutdown tasks.
    private SystemManager m_systemManager = null;

    // Dispatches InEvents to event handlers.
    private EventDispatcher m_eventDispatcher = null;

    private CentralLoggerManager m_centralLoggerManager = null;

    private ConsoleManager m_consoleManager = null;

    private ConnectorManager m_connectorManager = null;

    private RefreshManager m_refreshManager = null;

    // Dispatches ResponseEvents to continuations.
    private ContinuationEventDispatcher m_responseEventDispatcher = null;

    /**
     * Both registry-level events and a full reset stop every task in this list; the tasks named
     * here are exactly those this class creates.
     */
    private static final String[] ALL_SHUTDOWNABLE_TASKS = {
        SystemManager.CONFIG_RETRIEVER_TASK,
        SystemManager.MQ_CONNECT_TASK,
        SystemManager.MQ_REFRESH_LOG_LISTENER_TASK,
        SystemManager.MQ_EXCEPTION_LISTENER_TASK,
        SystemManager.MQ_LISTENER_TASK,
        SystemManager.PERIODIC_SEND_SYSTEM_MANAGER_STATUS_TASK,
        SystemManager.PERIODIC_CONNECTOR_HEARTBEAT_REQUEST_TASK,
        SystemManager.PERIODIC_CHECK_CONNECTOR_HEARTBEAT_TASK,
        SystemManager.PERIODIC_RESET_INACTIVE_CONNECTOR_TASK
    };

    private static final String[] SYSTEM_MANAGER_BOOT_PARAMS_TASKS_TO_SHUTDOWN
        = ALL_SHUTDOWNABLE_TASKS;

    private static final String[] CONFIGURATION_REGISTRY_DAO_TASKS_TO_SHUTDOWN
                                  = ALL_SHUTDOWNABLE_TASKS;

    /**
     * This is the same list without the config retriever, so an MQ reconnect leaves any registry
     * retrieval in progress running.
     */
    private static final String[] MQ_CLIENT_TASKS_TO_SHUTDOWN = {
        SystemManager.MQ_CONNECT_TASK,
        SystemManager.MQ_EXCEPTION_LISTENER_TASK,
        SystemManager.MQ_LISTENER_TASK,
        SystemManager.MQ_REFRESH_LOG_LISTENER_TASK,
        SystemManager.PERIODIC_SEND_SYSTEM_MANAGER_STATUS_TASK,
        SystemManager.PERIODIC_CONNECTOR_HEARTBEAT_REQUEST_TASK,
        SystemManager.PERIODIC_CHECK_CONNECTOR_HEARTBEAT_TASK,
        SystemManager.PERIODIC_RESET_INACTIVE_CONNECTOR_TASK
    };

    private static final String[] JMS_EXCEPTION_TASKS_TO_SHUTDOWN = MQ_CLIENT_TASKS_TO_SHUTDOWN;

    /**
     * Get the state of the task.
     * @return the state of the task as string.
     */
    public synchronized String toStringLong() {
        return toStringLong("");
    }

    /**
     * Get the state in string format.
     * @param linePrefix the prefix to be appended at the beginning of each line.
     * @return the state of the object.
     */
    public synchronized String toStringLong(String linePrefix) {
        String strValue = "";

        String nestedPrefix = linePrefix + "  ";

        strValue += linePrefix + getClass().getName() + "\n";
        strValue += linePrefix + "  Event Queue: " + getInQueue() + "\n";
        // All four managers and dispatchers are created in the constructor, so this output never
        // meets a null field once construction is complete.
        strValue += m_responseEventDispatcher.toString(nestedPrefix);
        strValue += m_connectorManager.toString(nestedPrefix);
        strValue += m_refreshManager.toString(nestedPrefix);

        return strValue;
    }

    /**
     * Creates an event handler.
     * @param taskName the name of the task.
     * @param taskManager the task manager.
     * @param inQueueName the name of the queue.
     */
    public SystemManagerTask(String taskName, SystemManager taskManager, String inQueueName) {
        super(taskName, taskManager, inQueueName);

        m_systemManager = taskManager;

        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.INFO))
                Log.debug.log(Level.INFO, "Creating a new SystemManagerTask");
        }

        // Create and register all the event handlers.
        m_eventDispatcher = new EventDispatcher();
        registerEventHandlers();

        // The continuation dispatcher wraps the event dispatcher, so the handlers must be
        // registered first for responses to reach them.
        m_responseEventDispatcher = new ContinuationEventDispatcher(m_eventDispatcher);

        // Register all the mappings between incoming events and outgoing responses.
        registerResponseEvents();

        // The managers are built last because they take this task as a parameter and may call back
        // into the dispatchers created above.
        m_centralLoggerManager = new CentralLoggerManager(this);

        m_connectorManager = new ConnectorManager(this);

        m_consoleManager = new ConsoleManager(this);

        m_refreshManager = new RefreshManager(this);
    }

    /**
     * Each handler is registered once at construction; registering a second handler for the same
     * event type depends on EventDispatcher's rules.
     */
    private void registerEventHandlers() {
        registerEventHandler(new SystemManagerBootParamsHandler(this));
        registerEventHandler(new ConfigurationRegistryDAOHandler(this));
        registerEventHandler(new MQClientHandler(this));
        registerEventHandler(new ResponseHandler(this));
        registerEventHandler(new JMSExceptionHandler(this));
        registerEventHandler(new LogRecordHandler(this));
        registerEventHandler(new SendSystemManagerStatusEventHandler(this));
    }

    void registerEventHandler(EventHandler eventHandler) {
        m_eventDispatcher.registerHandler(eventHandler);
    }

    /**
     * Only console request/response pairs are mapped; other events go straight to the event
     * dispatcher without any continuation.
     */
    private void registerResponseEvents() {
        registerConsoleResponseEvents();
    }

    private void registerResponseEvent(Class requestEvent, Class responseEvent) {
        m_responseEventDispatcher.register(requestEvent, responseEvent);
    }

    private void handleResponseEvent(Response response) {
        m_responseEventDispatcher.response(response);
    }

    private void addResponseContinuation(Class requestEvent,
                                         Continuation continuation) {
        m_responseEventDispatcher.addResponseContinuation(requestEvent,
                                                          continuation);
    }

    /**
     * Processes an incoming event.  All event processing is serialized
     * using this method.
     * @param inputObject the incoming event
     * @return result of this operation (null).
     */
    protected synchronized Object processOperation(Object inputObject) {
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, "Processing an object of type "
                              + inputObject.getClass());
        }

        // The UID suffix is used only in debug output, so every event can be matched in the log
        // before and after dispatch.
        String inputObjectUID = "";
        if (inputObject instanceof UniquelyIdentifiable) {
            inputObjectUID = " <UID="
                + ((UniquelyIdentifiable)inputObject).getUID() + ">";
        }

        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINER))
                Log.debug.log(Level.FINER, "System Manager before dispatching event:\n"
                              + toStringLong() + inputObjectUID + "\n");
        }

        // Expired perishable events are dropped before dispatch, so handlers never see stale
        // requests that were queued for too long.
        if (!eventIsValid(inputObject)) {
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.FINE))
                    Log.debug.log(Level.FINE, "System Manager skipping event: "
                                  + inputObject.getClass()
                                  + " because it is no longer valid.");
            }
            return null;
        }

        // A RuntimeException from a handler is audited and swallowed so that one bad event cannot
        // end the task thread; postOperation still runs afterward.
        try {
            m_eventDispatcher.dispatch(inputObject);
        } catch (RuntimeException e) {
            audit.severe("TASK_CAUGHT_RUNTIME_EXCEPTION_4",
                         new Object[] { getTaskName(),
                                        "RuntimeException",
                                        e.getLocalizedMessage(),
                                        ExceptionDumper.getStackTrace(e) });
        }

        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINER))
                Log.debug.log(Level.FINER, "System Manager after dispatching event:\n "
                              + toStringLong() + inputObjectUID + "\n");
        }

        return null;
    }

    /**
     * An event is valid unless it is perishable and has expired.
     */
    private boolean eventIsValid(Object inputObject) {
        return !(inputObject instanceof Perishable) ||
            !((Perishable)inputObject).hasExpired();
    }

    /**
     * There is no reason for this task to produce any output.
     *
     * @param outputObject the output of the operation.
     */
    protected void outputOperation(Object outputObject) {
        assert false : "There should never be any output.";
    }

    /**
     * The operation is performed at the end of each thead iteration. It is
     * supposed to do some cleanup or update operations while the task
     * is locked by the current working thread.
     */
    protected void postOperation() {
        // This runs after every operation, so a dead registry connection is noticed on the next
        // event handled rather than only when a registry call fails.
        super.postOperation();

        // Check whether the registry connection is still alive every time we
        // handle an object.  If the connection is dead, then we reconnect to
        // the directory right here.
        checkRegistryConnection();
    }

    /**
     * Get rid of all connections to external components such as the MQ server.
     * This will be called when the system manager is being shutdown.
     */
    protected synchronized void cleanup() {
        // The MQ client is closed before the base cleanup so that the central logger's MQ client
        // is also cleared while this task still holds its lock.
        closeMQClient();

        super.cleanup();
    }

    /**
     * Set the MQClient that is used to communicate with the configuration
     * registry and the integration layers.
     *
     * @param mqClient The new MQClient
     */
    private void setMQClient(MQClient mqClient) {
        // The logging coordinator gets the same client, including null, so log records are never
        // sent through a client this task has closed.
        m_mqClient = mqClient;

        // Use the MQClient to send log records to the central logger.
        setLoggerMQClient(mqClient);
    }

    /**
     * Set the registry DAO that is used to retrieve configuration information
     * from the configuration registry.
     */
    private void setRegistryDAO(ConfigurationRegistryDAO registryDAO) {
        m_registryDAO = registryDAO;
        // If the new registryDAO is not null then make the RegistryFacade,
        // otherwise set it back to null
        m_registryFacade = (m_registryDAO == null ? null : SystemManagerRegistryFacade.getInstance());
    }

    /**
     * Set the boot params for the system manager. Many event handlers for
     * other events may need to know what the boot params are.
     */
    private void setBootParams(SystemManagerBootParams params) {
        m_bootParams = params;
    }

    /**
     * Get the registry facade (S1PSW-cromal). This may return null when the
     * configuration registry is not connected.
     */
    SystemManagerRegistryFacade getRegistryFacade() {
        return m_registryFacade;
    }

    /**
     * Shut down a few tasks when they exist.
     */
    private void shutdownTasks(String[] taskNamesToShutdown) {
        for (int i = 0; i < taskNamesToShutdown.length; i++) {
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.FINE))
                    Log.debug.log(Level.FINE, "Shutting down " + taskNamesToShutdown[i] + " if it exists");
            }
            m_systemManager.forceTaskToShutdown(taskNamesToShutdown[i]);
        }
    }

    private void startMQConnection() {
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.INFO))
                Log.debug.log(Level.INFO, "Starting the MQ connection");
        }
        try {
            if (m_mqClient != null) {
                m_mqClient.start();
            } else {
                if (Flags.DBG) {
                    if (Log.debug.isLoggable(Level.WARNING))
                        Log.debug.log(Level.WARNING, "Not starting the MQ connection because m_mqClient is null");
                }
            }

        } catch (MQClientException e) {
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.WARNING))
                    Log.debug.log(Level.WARNING, "Starting the MQ connection failed because, e = " + e);
            }
            Log.audit.log(Level.WARNING, "SYS_MGR_FAILED_TO_CONNECT_TO_MQ_1",
                          e.getFullLocalizedMessage());
        }
    }

    /**
     * Dump the object to the log.
     *
     * @param object an <code>Object</code> value
     */
    public void dumpObject(Object object) {
        m_systemManager.dumpObject(object);
    }

    /**
     * Send a <code>Serializable</code> object to the given topic using the
     * MQClient.
     *
     * @param objectToSend an object to send
     * @param destinationTopicParams the topic to send to
     * @return true iff we were successful in sending.  Failing to send the
     *              message does not imply that the message was not already sent.
     *          It means that there is no MQ connection or that an
     *          MQClientException occurred.
     */
    public boolean sendObject(Serializable objectToSend,
                              TopicParams destinationTopicParams) {

        boolean success = false;

        String objectToSendUID = "";
        if (objectToSend instanceof UniquelyIdentifiable) {
            objectToSendUID = " <UID=" +
                ((UniquelyIdentifiable) objectToSend).getUID()  + ">";
        }

        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, "About to send '" + objectToSend + objectToSendUID +
                              "' to " + destinationTopicParams.getTopicName());
        }

        // The object is dumped even when no MQ client exists, so the dump does not show that the
        // message was actually sent.
        m_systemManager.dumpObject(objectToSend);

        try {

            if (m_mqClient != null) {

                m_mqClient.sendObjectMessage(objectToSend, destinationTopicParams);

                if (Flags.DBG) {
                    if (Log.debug.isLoggable(Level.FINE))
                        Log.debug.log(Level.FINE,
                                      "Successfully sent '" + objectToSend + objectToSendUID +
                                      "' to " + destinationTopicParams.getTopicName());
                }

                success = true;

            } else {

                if (Flags.DBG) {
                    if (Log.debug.isLoggable(Level.WARNING))
                        Log.debug.log(Level.WARNING, "Not sending a message because the MQ connection is null");
                }
            }

        } catch (MQClientException e) {
            Log.audit.log(Level.WARNING, "SYS_MGR_FAILED_TO_SEND_MQ_MESSAGE_1",
                          e.getFullLocalizedMessage());
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.WARNING))
                    Log.debug.log(Level.WARNING,
                                  "Failed to send '" + objectToSend + objectToSendUID + "' to " +
                                  destinationTopicParams.getTopicName() + " because, ex=" + e);
            }

            //
            // If we have a problem when publishing the message
            // then close and reopen the MQ connection.
            startReconnectToMQ();
        }

        return success;
    }

    /**
     * Tells the ConnectorManager to temporarily stop synchronization.
     */
    void stopSynchronization(final Continuation continuation) {
        // Stopping here is a temporary pause, not a permanent stop.
        final boolean isTemporary = true;

        handle(new StopSynchronization(isTemporary), continuation);
    }

    /**
     * Reset all connectors
     */
    void resetConnectors(final Continuation continuation) {
        handle(new MigrateToNewConnectorConfig(), continuation);
    }

    /**
     * Handles new boot parameters and (re)connects to the configuration
     * registry.
     */
    void handle(SystemManagerBootParams bootParams) {
        // All dependent tasks are shut down before the boot params change, because the retriever
        // and MQ tasks were built from the old params and would keep using them.
        shutdownTasks(SYSTEM_MANAGER_BOOT_PARAMS_TASKS_TO_SHUTDOWN);

        setBootParams(bootParams);

        // Connect to the configuration registry.
        connectToConfigurationRegistry();
    }

    /**
     * Handles a new connection to the configuration registry.
     */
    void handle(ConfigurationRegistryDAO registryDAO) {
        try {
            // Tasks built on the previous registry connection are shut down first, so the MQ
            // connect task started below can be added under the same name.
            shutdownTasks(CONFIGURATION_REGISTRY_DAO_TASKS_TO_SHUTDOWN);

            setRegistryDAO(registryDAO);

            // Make sure that the connector manager has opened the active
            // configuration if one exists. Don't care if one doesn't exist
            // though.
            try {
                // A missing active connector configuration is tolerated here; only failures from
                // setLoggerID or startMQConnectTask reach the outer handler and trigger a registry
                // reconnect.
                openActiveConnectorConfiguration();
            }
            catch (RegistryFacadeException e){
            }

            // Use the configuration registry to obtain loggerID and then
            // provide it to the logger.
            setLoggerID();

            // Start connecting to the MQ server.
            startMQConnectTask();

        } catch (RegistryFacadeException e) {
            // Couldn't connect to the registry for some reason.
            Log.audit.log(Level.SEVERE, "SYS_MGR_FAILED_TO_CONNECT_TO_REGISTRY_1",
                          e.getLocalizedMessage());
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.SEVERE)) {
                    Log.debug.log(Level.SEVERE,
                        "Stack trace=\n" + ExceptionDumper.getStackTrace(e));
                }
            }

            connectToConfigurationRegistry();
            return;
        }
    }

    /**
     * Handles a new MQClient and starts the tasks that depend on it.
     */
    void handle(MQClient mqClient) {
        try {
            // The old MQ-dependent tasks must be gone before the new client is installed, since
            // the listener tasks below reuse the same task names and would otherwise hit
            // AlreadyExistsException.
            shutdownTasks(MQ_CLIENT_TASKS_TO_SHUTDOWN);

            // The client is stored before the listener tasks are created because each of them
            // reads m_mqClient when it is constructed.
            setMQClient(mqClient);

            // Start the MQ exception listener task.
            startMQExceptionListenerTask();

            // Start listening on the system manager topic.
            startMQListenerTask();

            startMQRefreshLogListenerTask();

            startSendSystemManagerStatusTask();

            startConnectorHeartbeatRequestorTask();

            startCheckConnectorHeartbeatTask();

            startResetInactiveConnectorTask();

            // The connection starts only after the exception and message listeners are registered,
            // so no early message or JMS error arrives with nobody listening.
            startMQConnection();

            // Tell the ConnectorManager and CentralLoggerManager that the MQ
            // connection is established.
            notifyManagers(mqClient);

        } catch (RegistryFacadeException e) {
            Log.audit.log(Level.SEVERE, "SYS_MGR_FAILED_WHEN_CONNECTING_TO_MQ_1",
                          e.getLocalizedMessage());
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.SEVERE)) {
                    Log.debug.log(Level.SEVERE,
                        "Stack trace=\n" + ExceptionDumper.getStackTrace(e));
                }
            }

            // A registry failure while wiring up MQ is treated as a lost registry connection:
            // everything is reset and the configuration is fetched again from scratch.
            connectToConfigurationRegistry();
            return;
        }
    }

    void handle(Response response) {
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, "Handling response=" + response);
        }
        handleResponseEvent(response);
    }

    void handle(JMSException jmsException) {
        startReconnectToMQ();
    }

    private void startReconnectToMQ() {
        try {

            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.INFO))
                    Log.debug.log(Level.INFO, "Initiating a reconnect to MQ.");
            }

            // The MQ-dependent tasks are stopped before the client is closed so that none of them
            // keeps sending or listening on a closing connection.
            shutdownTasks(JMS_EXCEPTION_TASKS_TO_SHUTDOWN);

            closeMQClient();

            // If its still connected to the registry then reconnect to
            // the MQ server.
            if (registryIsConnected()) {
                startMQConnectTask();
            }
        } catch (RegistryFacadeException e) {
            Log.audit.log(Level.SEVERE, "SYS_MGR_FAILED_CONNECTING_TO_MQ_1",
                          e.getLocalizedMessage());
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.SEVERE)) {
                    Log.debug.log(Level.SEVERE,
                        "Stack trace=\n" + ExceptionDumper.getStackTrace(e));
                }
            }

            connectToConfigurationRegistry();
            return;
        }
    }

    /**
     * Gets called when this system manager receives a message from an
     * integration layer that it has been reset.
     *
     * @param connectorResetEvent a reset connector event received from an
     *        integration layer.
     */
    void handle(ConnectorResetEvent connectorResetEvent) {
        m_refreshManager.handle(connectorResetEvent);
    }

    void handle(LogRecord logRecord) {
        m_refreshManager.handle(logRecord);
    }

    void handle(SendSystemManagerStatusEvent sendSystemManagerStatusEvent) {
        SystemManagerRegistryFacade registry = getRegistryFacade();

        // Without a facade there is no registry connection, so the status event is skipped; the
        // periodic task will try again on its next tick.
        if (registry == null) {
            if (Flags.DBG)
                Log.debug.warning("Can't process " + sendSystemManagerStatusEvent +
                                  " because can't access the SystemManagerRegistryFacade.");
            return;
        }

        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, "Publishing the system manager status.");
        }

        try {
            if (registryIsConnected()) {
                boolean success = sendObject(constructSystemManagerStatus(),
                                             registry.getSystemManagerStatusTopicParams());
                if (!success) {
                    if (Flags.DBG) {
                        if (Log.debug.isLoggable(Level.WARNING))
                            Log.debug.log(Level.WARNING, "Failed to send status to the console");
                    }
                }
            }
        } catch (RegistryFacadeException e) {
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.WARNING))
                    Log.debug.log(Level.WARNING, "Failed to send status to the console because, e="
                                  + e.getFullLocalizedMessage());
            }
        }
    }

    private SystemManagerStatus constructSystemManagerStatus() {
        // The status carries no fields set here; only its arrival signals that the system manager
        // is alive.
        return new SystemManagerStatus();
    }

    // Reopens the active connector configuration and tells the central
    // logger manager to migrate to the new configuration.
    void handle(MigrateToNewConnectorConfig migrateToNewConnectorConfig, Continuation continuation) {
        try {
            // When all agents have switched, we need to tell the console
            // that we're done.
            addResponseContinuation(migrateToNewConnectorConfig.getClass(), continuation);

            openActiveConnectorConfiguration();

            m_centralLoggerManager.handle(new MigrateToNewCentralLoggerConfig());

        } catch (RegistryFacadeException e) {
            Log.audit.log(Level.SEVERE, "SYS_MGR_FAILED_MIGRATING_TO_NEW_CONFIG_1",
                          e.getLocalizedMessage());
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.SEVERE)) {
                    Log.debug.log(Level.SEVERE,
                        "Stack trace=\n" + ExceptionDumper.getStackTrace(e));
                }
            }

            // On failure the registered continuation is left in place and no response is produced
            // here.
            return;
        }
    }

    void updateSystemManagerLogLevel() {
        CentralLoggerConfigurationBean centralLoggerConfig = null;
        try {
            // This assumes the registry is connected; if getRegistryFacade returns null, a
            // NullPointerException is thrown instead of the level staying unchanged.
            centralLoggerConfig = getRegistryFacade().getCentralLoggerConfiguration();
        } catch (RegistryFacadeException e) {
            // Log level doesn't change.
            return;
        }

        LoggerConfigurationBean loggerConfiguration =
            centralLoggerConfig.getLoggerConfiguration();
        String logLevelStr = loggerConfiguration.getLevel().toString();
        // Level.parse throws IllegalArgumentException for an unknown name rather than returning
        // null, so the INFO fallback below applies only if the parser returns null.
        Level loggingLevel = Level.parse(logLevelStr);

        if (loggingLevel == null) {
            loggingLevel = Level.INFO;
        }

        String loggerName = loggerConfiguration.getLogger();

        if (loggerName == null) {
            if (Flags.DBG) {
                Log.debug.warning("loggerName in LoggerParams was null.");
            }
            return;
        }

        if (!LoggerName.isValidName(loggerName)) {
            if (Flags.DBG) {
                Log.debug.warning(loggerName + " is an invalid logger name.  Cannot change its level.");
            }
            return;
        }

        // The level is changed only for a named logger the logging layer recognises; an unknown
        // name leaves every logger's level unchanged.
        Logger logger = Logger.getWPSLogger(loggerName);

        if (logger == null) {
            if (Flags.DBG) {
                Log.debug.warning(loggerName + " is an invalid logger name.  Cannot change its level.");
            }
            return;
        }

        logger.setLevel(loggingLevel);

        if (Flags.DBG) {
            Log.debug.fine("Set the log level for '" + loggerName +
                           "' to " + loggingLevel);
        }
    }

    void handle(StartSynchronization startSynchronization, Continuation continuation) {
        addResponseContinuation(startSynchronization.getClass(), continuation);
        m_connectorManager.handle(startSynchronization);
    }

    void handle(StopSynchronization stopSynchronization, Continuation continuation) {
        addResponseContinuation(stopSynchronization.getClass(), continuation);
        m_connectorManager.handle(stopSynchronization);
    }

    void handle(StartUserRefreshIteration startUserRefreshIteration, Continuation continuation) {
        addResponseContinuation(startUserRefreshIteration.getClass(), continuation);
        m_refreshManager.handle(startUserRefreshIteration);
    }

    void handle(CancelUserRefreshIteration cancelUserRefreshIteration, Continuation continuation) {
        addResponseContinuation(cancelUserRefreshIteration.getClass(), continuation);
        m_refreshManager.handle(cancelUserRefreshIteration);
    }

    //////////////////////////////////////////////////////////////////////////
    ////  Response Event Handling
    ////
    ////  These methods map request events to response events.

    private void registerConsoleResponseEvents() {
        registerResponseEvent(MigrateToNewConnectorConfig.class,
                              MigrateToNewConnectorConfigResponse.class);

        registerResponseEvent(StartSynchronization.class,
                              StartSynchronizationResponse.class);

        registerResponseEvent(StopSynchronization.class,
                              StopSynchronizationResponse.class);

        registerResponseEvent(StartUserRefreshIteration.class,
                              StartUserRefreshIterationResponse.class);

        registerResponseEvent(CancelUserRefreshIteration.class,
                              CancelUserRefreshIterationResponse.class);
    }

    public void sendMigrateToNewConnectorConfigResponse(ConsoleConnectorRequestResult result) {
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, "Result of of MigrateToNewConnectorConfig = " + result);
        }

        MigrateToNewConnectorConfigResponse response = new MigrateToNewConnectorConfigResponse();
        response.setResult(result);

        // The response goes through the continuation dispatcher, which pairs it with the
        // continuation registered for MigrateToNewConnectorConfig.
        handle(response);
    }

    public void sendStartSynchronizationResponse(ConsoleConnectorRequestResult result) {
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, "Result of StartSynchronization = " + result);
        }

        StartSynchronizationResponse response = new StartSynchronizationResponse();
        response.setResult(result);

        handle(response);
    }

    public void sendStopSynchronizationResponse(ConsoleConnectorRequestResult result) {
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, "Result of StopSynchronziation = " + result);
        }

        StopSynchronizationResponse response = new StopSynchronizationResponse();
        response.setResult(result);

        handle(response);
    }

    public void sendStartUserRefreshIterationResponse(UserRefreshResult result) {
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, "Result of StartUserRefreshIteration = " + result);
        }

        StartUserRefreshIterationResponse response = new StartUserRefreshIterationResponse();
        response.setResult(result);

        handle(response);
    }

    public void sendCancelUserRefreshIterationResponse(ConsoleConnectorRequestResult result) {
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, "Result of CancelUserRefreshIteration = " + result);
        }

        CancelUserRefreshIterationResponse response = new CancelUserRefreshIterationResponse();
        response.setResult(result);

        handle(response);
    }

    /**
     * Tells the managers that the MQ connection has been established.
     */
    private void notifyManagers(MQClient mqClient) {
        m_connectorManager.mqConnectionEstablished();
        m_centralLoggerManager.mqConnectionEstablished();
    }

    /**
     * Tells if m_registryDAO says that it is currently connected to the
     * configuration registry or not.
     */
    private boolean registryIsConnected() {
        return (m_registryDAO != null && m_registryDAO.isConnected());
    }

    /**
     * Calls ConfigurationRegistryDAO.isConnected to see if the system manager
     * is connected to the configuration registry, and it reconnects if not.
     */
    private void checkRegistryConnection() {
        // A null DAO counts as already reset, so no reconnect is started; only a DAO that exists
        // but reports itself disconnected triggers one.
        if (m_registryDAO != null && !m_registryDAO.isConnected()) {
            Log.audit.log(Level.INFO, "SYS_MGR_LOST_CONNECTION_TO_REGISTRY");
            connectToConfigurationRegistry();
        }
    }

    /**
     * Reset everything and schedule a task to begin retrieving the
     * configuration
     */
    private void connectToConfigurationRegistry() {
        // Everything is reset before the retriever task starts; otherwise the new
        // ConfigRetrieverTask name could collide with a live one and addTask would raise
        // AlreadyExistsException.
        resetAll();
        startConfigurationRetrieverTask();
    }

    /**
     * Get rid of all connections to external components (e.g. MQServer,
     * registry).  This will be called when the system manager is trying to
     * reconnect to something.
     */
    private void resetAll() {

        closeMQClient();

        resetRegistryDAO();
        resetManagers();

        // The tasks are shut down after the MQ client and registry are dropped, so a listener or
        // periodic task may still run briefly against a closed client before it is forced down.
        shutdownTasks(ALL_SHUTDOWNABLE_TASKS);

        // We should have shutdown all of the associated objects.
        assert(m_mqClient == null);
        assert(m_registryDAO == null);

    }

    /**
     * Close and reset m_registryDAO.
     */
    private void resetRegistryDAO() {
        if (m_registryDAO != null) {
            // m_registryDAO may have already been closed.
            try {
                // A close failure is ignored because the connection may already be gone; the
                // reference is dropped either way.
                m_registryDAO.close();
            } catch (WPSyncConfigurationException e) {
            }
            m_registryDAO = null;
        }
    }

    private void resetManagers() {
        // Only the connector and refresh managers hold per-connection state to clear; the console
        // and central logger managers are not reset.
        m_connectorManager.reset();
        m_refreshManager.reset();
    }

    /**
     * Schedule the Configuration Retriever Task.
     */
    private void startConfigurationRetrieverTask() {
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, "Starting systemManager.ConfigRetrieverTask");
        }
        try {
            ConfigurationRetrieverTask configRetrieverTask =
                new ConfigurationRetrieverTask(SystemManager.CONFIG_RETRIEVER_TASK, getTaskManager(),
                                               m_bootParams.getConfigRegRetryConnectIntervalMS(SystemManager.DEFAULT_CONFIG_REG_RECONNECT_MS),
                                               getInQueue().getName(),
                                               m_bootParams.getConfigRegHostName(),
                                               m_bootParams.getConfigRegHostPort(),
                                               m_bootParams.getConfigRegSSLPortOption(),
                                               m_bootParams.getCertDBDir(),
                                               m_bootParams.getConfigRegUserName(),
                                               m_bootParams.getConfigRegPassword(),
                                               m_bootParams.getConfigRegDeploymentPassword(),
                                               m_bootParams.getConfigRegSuffix());
            m_systemManager.addTask(configRetrieverTask);
            // The retriever gets its own thread and the system manager's in-queue name, so the
            // registry DAO it produces comes back as an event on this task's queue.
            configRetrieverTask.createTaskThread();
            configRetrieverTask.start();
        } catch (AlreadyExistsException e) {
            // The retriever is started only after resetAll has shut down any earlier one, so a
            // duplicate task name should not occur.
            assert(false) : "Shouldn't get here.";
        } catch (TaskWouldDeadlockException e) {
            assert(false) : "Shouldn't get here.";
        }
    }

    /**
     * Schedule the MQ connect task.
     */
    private void startMQConnectTask() throws RegistryFacadeException {
        // The MQ connect task needs the registry facade, which is non-null only while a DAO is
        // set.
        assert(m_registryDAO != null);

        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, "Starting systemManager.MQConnectTask");
        }
        try {
            long mqRetryIntervalMS = getRegistryFacade().getSystemManagerConfiguration().getMQRetryIntervalMS();
            MQConnectTask mqConnectTask =
                new MQConnectTask(SystemManager.MQ_CONNECT_TASK, getTaskManager(), mqRetryIntervalMS,
                                  getInQueue().getName(), getRegistryFacade().getMQParams());
            m_systemManager.addTask(mqConnectTask);
            mqConnectTask.createTaskThread();
            mqConnectTask.start();
        } catch (AlreadyExistsException e) {
            assert(false) : "Shouldn't get here.";
        } catch (TaskWouldDeadlockException e) {
            assert(false) : "Shouldn't get here.";
        } catch (RegistryFacadeException e) {

            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.WARNING))
                    Log.debug.log(Level.WARNING, "Failed to start MQConnectTask because, ex=" + e);
            }
            throw e;
        }
    }

    /**
     * Schedule the MQExceptionListenerTask.
     */
    private void startMQExceptionListenerTask() {
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, "Starting systemManager.MQExceptionListenerTask");
        }
        try {
            MQExceptionListenerTask mqExceptionListenerTask =
                new MQExceptionListenerTask(SystemManager.MQ_EXCEPTION_LISTENER_TASK,
                                            getTaskManager(), getInQueue().getName(),
                                            m_mqClient);
            // The exception listener gets no thread of its own here, unlike the periodic tasks,
            // and is only added to the manager.
            m_systemManager.addTask(mqExceptionListenerTask);
        } catch (AlreadyExistsException e) {
            assert(false) : "Shouldn't get here.";
        }
    }

    /**
     * Schedule the MQ listener task.
     */
    private void startMQListenerTask() throws RegistryFacadeException {
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, "Starting systemManager.MQListenerTask");
        }
        try {
            MQListenerTask mqListenerTask =
                new MQListenerTask(SystemManager.MQ_LISTENER_TASK, getTaskManager(), getInQueue().getName(),
                                   m_mqClient, getRegistryFacade().getSystemManagerTopicParams(), false);
            m_systemManager.addTask(mqListenerTask);
        } catch (AlreadyExistsException e) {
            assert(false) : "Shouldn't get here.";
        } catch (RegistryFacadeException e) {
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.WARNING))
                    Log.debug.log(Level.WARNING, "Failed to start MQListenertTask because, ex=" + e);
            }
            throw e;
        }
    }

    /**
     * Schedule a task to listen to the refresh logging topic.
     */
    private void startMQRefreshLogListenerTask() {
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, "Starting systemManager.MQRefreshLogListenerTask");
        }
        try {
            MQListenerTask mqRefreshLogListenerTask =
                new MQListenerTask(SystemManager.MQ_REFRESH_LOG_LISTENER_TASK, getTaskManager(), getInQueue().getName(),
                                   m_mqClient, getRefreshLoggerTopicParams(), false, false);
            m_systemManager.addTask(mqRefreshLogListenerTask);
        } catch (AlreadyExistsException e) {
            assert(false) : "Shouldn't get here.";
        }
    }

    /**
     * Schedule the PeriodicSendSystemManagerStatusTask.
     */
    private void startSendSystemManagerStatusTask() {
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, "Starting systemManager.PeriodicSendSystemManagerStatusTask");
        }

        try {
            // Status sending begins at once, unlike the connector checks, which wait for their
            // grace periods.
            long timeToStartMS = System.currentTimeMillis();
            BasicPeriodicEventInTask sendSystemManagerStatusTask =
                new BasicPeriodicEventInTask(SystemManager.PERIODIC_SEND_SYSTEM_MANAGER_STATUS_TASK,
                                             getTaskManager(), getSendSystemManagerStatusIntervalMS(),
                                             getInQueue().getName(), timeToStartMS,
                                             SendSystemManagerStatusEvent.class);
            m_systemManager.addTask(sendSystemManagerStatusTask);
            sendSystemManagerStatusTask.createTaskThread();
            sendSystemManagerStatusTask.start();
        } catch (AlreadyExistsException e) {
            assert(false) : "Shouldn't get here.";
        } catch (TaskWouldDeadlockException e) {
            assert(false) : "Shouldn't get here.";
        }
    }

    private long getSendSystemManagerStatusIntervalMS() {
        // Hard-coded interval.
        return SystemManager.DEFAULT_SEND_SYSTEM_MANAGER_STATUS_INTERVAL_MS;
    }

    /**
     * Schedule the PeriodicConnectorHeartbeatRequestor.
     */
    private void startConnectorHeartbeatRequestorTask() throws RegistryFacadeException {
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, "Starting systemManager.PeriodicConnectorHeartbeatRequest");
        }
        try {
            long timeToStartMS = System.currentTimeMillis();
            BasicPeriodicEventInTask heartbeatRequestTask =
                new BasicPeriodicEventInTask(SystemManager.PERIODIC_CONNECTOR_HEARTBEAT_REQUEST_TASK, getTaskManager(),
                                             getHeartbeatIntervalMS(), getInQueue().getName(), timeToStartMS,
                                             SendConnectorHeartbeatRequest.class);
            m_systemManager.addTask(heartbeatRequestTask);
            heartbeatRequestTask.createTaskThread();
            heartbeatRequestTask.start();
        } catch (AlreadyExistsException e) {
            assert(false) : "Shouldn't get here.";
        } catch (TaskWouldDeadlockException e) {
            assert(false) : "Shouldn't get here.";
        } catch (RegistryFacadeException e) {
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.WARNING))
                    Log.debug.log(Level.WARNING, "Failed to start ConnectorHeartbeatRequestorTask because, ex=" + e);
            }
            throw e;
        }
    }

    /**
     * Schedule the PeriodicCheckConnectorHeartbeat.  To avoid false positives
     * where a connector goes down but this system manager hasn't noticed it yet,
     * do an extra grace period before the first check.
     */
    private void startCheckConnectorHeartbeatTask() throws RegistryFacadeException {
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, "Starting systemManager.PeriodicCheckConnectorHeartbeat");
        }
        try {
            // The first check is pushed past the grace period; starting it at the current time
            // would flag connectors that simply have not answered their first request yet.
            long timeToStartMS = System.currentTimeMillis() + getConnectorHeartbeatGracePeriodMS();
            BasicPeriodicEventInTask checkHeartbeatTask =
                new BasicPeriodicEventInTask(SystemManager.PERIODIC_CHECK_CONNECTOR_HEARTBEAT_TASK, getTaskManager(),
                                             getHeartbeatIntervalMS(), getInQueue().getName(),
                                             timeToStartMS,
                                             CheckConnectorHeartbeat.class);
            m_systemManager.addTask(checkHeartbeatTask);
            checkHeartbeatTask.createTaskThread();
            checkHeartbeatTask.start();
        } catch (AlreadyExistsException e) {
            assert(false) : "Shouldn't get here.";
        } catch (TaskWouldDeadlockException e) {
            assert(false) : "Shouldn't get here.";
        } catch (RegistryFacadeException e) {
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.WARNING))
                    Log.debug.log(Level.WARNING, "Failed to start CheckConnectorHeartbeatTask because, ex=" + e);
            }
            throw e;
        }
    }

    /**
     * Schedule the ResetInactiveConnectorTask. To avoid false positives
     * where a connector goes down but this system manager hasn't noticed it yet,
     * do an extra grace period before the first check.
     */
    private void startResetInactiveConnectorTask() throws RegistryFacadeException {
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, "Starting systemManager.PeriodicResetInactiveConnector");
        }
        try {
            long intervalMS = getConnectorNoResponseIntervalMS();
            // The first reset check waits one full no-response interval, so no connector can be
            // reset before it has had that long to respond.
            long timeToStartMS = System.currentTimeMillis() + intervalMS;
            BasicPeriodicEventInTask resetInactiveConnectorTask =
                new BasicPeriodicEventInTask(SystemManager.PERIODIC_RESET_INACTIVE_CONNECTOR_TASK, getTaskManager(),
                                             intervalMS, getInQueue().getName(),
                                             timeToStartMS,
                                             ResetInactiveConnector.class);
            m_systemManager.addTask(resetInactiveConnectorTask);
            resetInactiveConnectorTask.createTaskThread();
            resetInactiveConnectorTask.start();
        } catch (AlreadyExistsException e) {
            assert(false) : "Shouldn't get here.";
        } catch (TaskWouldDeadlockException e) {
            assert(false) : "Shouldn't get here.";
        } catch (RegistryFacadeException e) {
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.WARNING))
                    Log.debug.log(Level.WARNING, "Failed to start ResetInactiveConnectorTask because, ex=" + e);
            }
            throw e;
        }
    }

    /**
     * This is synchronized so the answer is not read while processOperation is dispatching an
     * event on another thread.
     */
    public synchronized boolean canStartSyncing() {
        return m_refreshManager.canStartSyncing();
    }

    boolean connectorsAreConfigured(Set connectorIDs) {
        return m_connectorManager.connectorsAreConfigured(connectorIDs);
    }

    // Reopens the active configuration. Throws an exception if it couldn't
    // open the active configuration.
    private void openActiveConnectorConfiguration() throws RegistryFacadeException {
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.INFO))
                Log.debug.log(Level.INFO, "Trying to open the active configuration");
        }
        try {
            m_connectorManager.reopenActiveConfiguration();
        } catch (RegistryFacadeException e) {
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.INFO))
                    Log.debug.log(Level.INFO, "Couldn't open the active configuration because ex=" + e.getCause());
            }
            throw e;
        }
    }

    ///////////////////////////  End Event Handlers  //////////////////////////

    private void setLoggerID() {

        TopicParams systemManagerTopic = null;

        try {
            systemManagerTopic = getRegistryFacade().getSystemManagerTopicParams();
            // The system manager topic name is used as the logger ID, so log records are labelled
            // with the system manager's topic.
            LoggingCoordinator.setConnectorID(systemManagerTopic.getTopicName());
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.INFO))
                    Log.debug.log(Level.INFO, "Set the system manager's logger ID to "
                                  + systemManagerTopic.getTopicName());
            }
        } catch (RegistryFacadeException e) {
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.WARNING))
                    Log.debug.log(Level.WARNING, "Couldn't set logger ID because ex = " + e);
            }
        }
    }

    private void setLoggerMQClient(MQClient mqClient) {
        LoggingCoordinator.setMQClient(mqClient);
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.INFO))
                Log.debug.log(Level.INFO, "Set the logger's MQClient to " + mqClient);
        }
    }

    private void closeMQClient() {
        // Close the old MQClient, if any.
        try {
            if (m_mqClient != null) {
                m_mqClient.close();
            }
        } catch (MQClientException e) {
            // Failing to close properly is ignored.
        }
        // The field is cleared even when close fails, so the client is never reused once a close
        // has been attempted.
        setMQClient(null);
    }

    /**
     * Get the period with which periodic heartbeat tasks (e.g. heartbeat
     * requests for each connector) should execute
     */
    long getHeartbeatIntervalMS()
        throws RegistryFacadeException {
        long heartBeatMS = getRegistryFacade().getSystemManagerConfiguration().getHeartbeatIntervalMS();

        // The heartbeat interval is expected to lie between 10000 ms (10 s) and 7200000 ms (2 h);
        // only an assert checks this, so values outside the range pass through when assertions are
        // off.
        assert(heartBeatMS >= 10000 && heartBeatMS <= 60 * 60 * 1000 * 2);

        return heartBeatMS;
    }

    /**
     * Get the amount of time that a connector is allowed to not respond
     * before its status gets reset.
     */
    long getConnectorNoResponseIntervalMS()
        throws RegistryFacadeException {
        // With a 30000 ms heartbeat this is 300000 ms, so a connector may stay silent for ten
        // heartbeats before the reset task treats it as inactive.
        return SystemManager.DEFAULT_CONNECTOR_NO_RESPONSE_INTERVAL_FACTOR * getHeartbeatIntervalMS();
    }

    /**
     * Wait twenty times the heartbeat request interval before you start
     * checking for Heartbeat replies.
     */
    long getConnectorHeartbeatGracePeriodMS()
        throws RegistryFacadeException {
        // With a 30000 ms heartbeat the first heartbeat check runs 600000 ms after the MQ client
        // arrives, giving connectors twenty intervals to answer before any is judged down.
        return SystemManager.DEFAULT_CONNECTOR_HEARTBEAT_GRACE_PERIOD_FACTOR * getHeartbeatIntervalMS();
    }

    long getConnectorHeartbeatAlertIntervalMS()
        throws RegistryFacadeException {
        // With a 30000 ms heartbeat this is 3000000 ms; it is a hundred heartbeat intervals and
        // derives from the same registry setting, so it also throws when the registry facade
        // fails.
        return SystemManager.DEFAULT_CONNECTOR_DOWN_ALERT_FACTOR * getHeartbeatIntervalMS();
    }

    private TopicParams getRefreshLoggerTopicParams() {
        TopicParams loggingTopic = new TopicParams();
        loggingTopic.setTopicName(SystemManager.REFRESH_LOGGING_TOPIC);

        return loggingTopic;
    }
}
