/*
 * Drives the central logger through its lifecycle by reacting to objects that arrive on its own
 * input queue: init parameters, a connected MQClient, a JMSException, new logger parameters and
 * internal heartbeats. Each change first force-shuts a fixed list of sibling tasks through the
 * manager, then starts the tasks the new state needs. The connect task is given this task's queue
 * name, and an MQClient arriving on the queue starts the exception listener, logger, config
 * requestor and message listener before the connection itself is started. A JMSException tears all
 * of these down and starts a fresh connect task. A periodic task posts heartbeats to the same
 * queue while a checker thread watches the processed count and throws once it stops rising.
 */
package com.sun.directory.wps.centrallogger;

import com.sun.directory.wps.config.centrallogger.CentralLoggerManagerInitParams;
import com.sun.directory.wps.config.centrallogger.CentralLoggerParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.mq.MQClient;
import com.sun.directory.wps.mq.MQClientException;
import com.sun.directory.wps.mq.MQConnectTask;
import com.sun.directory.wps.mq.MQExceptionListenerTask;
import com.sun.directory.wps.mq.MQListenerTask;
import com.sun.directory.wps.task.AlreadyExistsException;
import com.sun.directory.wps.task.BasicOutTask;
import com.sun.directory.wps.task.BasicPeriodicEventInTask;
import com.sun.directory.wps.task.SimplePeriodicTask;
import com.sun.directory.wps.task.TaskManager;
import com.sun.directory.wps.task.TaskWouldDeadlockException;

import java.util.logging.Level;

import javax.jms.JMSException;

/**
 * processOperation always returns null and outputOperation discards its argument, so all work
 * happens through side effects on the manager's tasks and on m_mqClient.
 */
class CentralLoggerManagerTask extends BasicOutTask {

    private String m_loggerID = null;
    /**
     * The current MQ connection. It is replaced when a new MQClient arrives and set to null only
     * after a successful close.
     */
    private MQClient m_mqClient = null;
    /**
     * Set only by the init-params handler. startMQConnectTask, startMQListenerTask and
     * startConfigRequestorTask read their intervals, MQ parameters and topics from it.
     */
    private CentralLoggerManagerInitParams m_initParams = null;
    private CentralLoggerManager m_centralLoggerManager = null;

    /**
     * Every task this class may restart. Neither heartbeat task is listed, so reconnects and
     * reconfigurations never stop the hang detection.
     */
    private static final String[] ALL_SHUTDOWNABLE_TASKS = new String[] {
        CentralLoggerManager.MQ_CONNECT_TASK,
        CentralLoggerManager.MQ_EXCEPTION_LISTENER_TASK,
        CentralLoggerManager.MQ_LISTENER_TASK,
        CentralLoggerManager.CONFIG_REQUESTOR_TASK,
        CentralLoggerManager.CENTRAL_LOGGER_TASK };

    private static final String[] INIT_PARAMS_TASKS_TO_SHUTDOWN = ALL_SHUTDOWNABLE_TASKS;

    private static final String[] MQ_CLIENT_TASKS_TO_SHUTDOWN = ALL_SHUTDOWNABLE_TASKS;

    private static final String[] JMS_EXCEPTION_TASKS_TO_SHUTDOWN = ALL_SHUTDOWNABLE_TASKS;

    /**
     * A new configuration replaces only the requestor and the logger task, which keeps the MQ
     * connection and its listeners running. The requestor is not started again on that path, so
     * configuration requests stop once a configuration has arrived.
     */
    private static final String[] NEW_CONFIGURATION_TASKS_TO_SHUTDOWN = new String[] {
        CentralLoggerManager.CONFIG_REQUESTOR_TASK,
        CentralLoggerManager.CENTRAL_LOGGER_TASK };

    /**
     * The checker starts with its last count at -1, so its first check can never match this 0 and
     * cannot report a hang.
     */
    private static final long INITIAL_HEARTBEAT_VALUE = 0L;

    //Must always be accessed from a synchronized block
    private long m_heartBeatCount = INITIAL_HEARTBEAT_VALUE;

    /**
     * The heartbeat tasks start here, before any input arrives. No shutdown list names them.
     */
    public CentralLoggerManagerTask(final String taskName, final CentralLoggerManager taskManager,
            final String inQueueName, final String loggerID) {
        super(taskName, taskManager, inQueueName);
        m_loggerID = loggerID;
        m_centralLoggerManager = taskManager;
        if (Flags.DBG && Log.debug.isLoggable(Level.INFO)) {
            Log.debug
                    .log(Level.INFO, "Creating a new CentralLoggerManagerTask");
        }
        startInternalHeartBeatTask();
        startInternalHeartBeatCheckerTask();
    }

    /**
     * Dispatches on the runtime type of the input. An unrecognised type is logged only when
     * debugging is enabled and is otherwise dropped.
     */
    protected Object processOperation(Object inputObject) {

        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Processing an object of type " + inputObject.getClass());
        }

        if (inputObject instanceof CentralLoggerManagerInitParams) {
            process((CentralLoggerManagerInitParams) inputObject);
        } else if (inputObject instanceof MQClient) {
            process((MQClient) inputObject);
        } else if (inputObject instanceof JMSException) {
            process((JMSException) inputObject);
        } else if (inputObject instanceof CentralLoggerParams) {
            process((CentralLoggerParams) inputObject);
        } else if (inputObject instanceof InternalHeartBeat) {
            process((InternalHeartBeat) inputObject);
        } else if (Flags.DBG && Log.debug.isLoggable(Level.WARNING)) {
            Log.debug.log(Level.WARNING, "Received an object of type " + inputObject.getClass()
                    + " which cannot be processed");

        }

        return null;
    }

    /**
     * The order matters here. Tasks that use the old client are stopped before that client is
     * closed, and m_initParams is stored before startMQConnectTask reads it. Receiving init params
     * again therefore restarts the whole connection.
     */
    private void process(final CentralLoggerManagerInitParams initParams) {

        shutdownTasks(INIT_PARAMS_TASKS_TO_SHUTDOWN);
        closeMQClient();
        m_initParams = initParams;
        startMQConnectTask();
    }

    /**
     * Old tasks are stopped before m_mqClient is replaced, so none of them keeps working with the
     * previous client. The client is started last, after the exception listener, logger, requestor
     * and message listener are all registered against it.
     */
    private void process(final MQClient mqClient) {

        Log.audit.log(Level.INFO, "CLOGGER_ESTABLISHED_MQ_CONNECTION");
        shutdownTasks(MQ_CLIENT_TASKS_TO_SHUTDOWN);
        m_mqClient = mqClient;
        startMQExceptionListenerTask();
        startCentralLoggerTask();
        startConfigRequestorTask();
        startMQListenerTask();
        startMQConnection();
    }

    /**
     * This is the reconnect path. Everything, listeners included, is torn down, and the new
     * connect task reuses the stored m_initParams, so init params must have arrived earlier.
     */
    private void process(final JMSException exception) {

        Log.audit.log(Level.WARNING, "CLOGGER_LOST_MQ_CONNECTION_1", exception
                .getLocalizedMessage());
        shutdownTasks(JMS_EXCEPTION_TASKS_TO_SHUTDOWN);
        closeMQClient();
        //Restart the MQ connect task to attempt to reestablish a connection.
        startMQConnectTask();
    }

    /**
     * On MQClientException the reference is left in place and the failure is not reported. On
     * success it is nulled, so a second call does nothing.
     */
    private void closeMQClient() {
        if (m_mqClient != null) {
            try {
                m_mqClient.close();
                m_mqClient = null;
            } catch (MQClientException e) {
                //Ignore failures while closing.
            }
        }

    }

    /**
     * The parameters are saved through the manager and then read back by startCentralLoggerTask,
     * so the new logger task is built from the stored copy.
     */
    private void process(final CentralLoggerParams centralLoggerParams) {

        Log.audit.log(Level.FINE, "CLOGGER_RECEIVED_NEW_CONFIG");
        shutdownTasks(NEW_CONFIGURATION_TASKS_TO_SHUTDOWN);
        m_centralLoggerManager.writeCentralLoggerParams(centralLoggerParams);
        startCentralLoggerTask();
    }

    /**
     * Names are shut down in array order. Per the debug message, a name with no running task is
     * expected and passed to forceTaskToShutdown all the same.
     */
    private void shutdownTasks(final String[] taskNamesToShutdown) {
        for (int i = 0; i < taskNamesToShutdown.length; i++) {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Shutting down " + taskNamesToShutdown[i]
                        + " if it exists");
            }
            m_centralLoggerManager.forceTaskToShutdown(taskNamesToShutdown[i]);
        }
    }

    /**
     * The connect task is registered with addTask before its thread is created and started. Every
     * caller force-shuts the same task name first, which is why an AlreadyExistsException is
     * treated as unreachable.
     */
    private void startMQConnectTask() {

        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Starting centralLogger.MQConnectTask");
        }
        try {
            final MQConnectTask mqConnectTask = new MQConnectTask(
                    CentralLoggerManager.MQ_CONNECT_TASK, getTaskManager(),
                    m_initParams.getMQConnectRetryIntervalMS(), getInQueue().getName(),
                    m_initParams.getMQParams());
            m_centralLoggerManager.addTask(mqConnectTask);

            mqConnectTask.createTaskThread();
            mqConnectTask.start();

        } catch (AlreadyExistsException e) {
            assert false : "Shouldn't get here.";
        } catch (TaskWouldDeadlockException e) {
            assert false : "Shouldn't get here.";
        }
    }

    /**
     * The task is only registered with the manager. Unlike the connect task, no thread is created
     * or started for it here.
     */
    private void startMQExceptionListenerTask() {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Starting centralLogger.MQExceptionListenerTask");
        }
        try {
            final MQExceptionListenerTask mqExceptionListenerTask = new MQExceptionListenerTask(
                    CentralLoggerManager.MQ_EXCEPTION_LISTENER_TASK, getTaskManager(),
                    getInQueue().getName(), m_mqClient);

            m_centralLoggerManager.addTask(mqExceptionListenerTask);

        } catch (AlreadyExistsException e) {
            assert false : "Shouldn't get here.";
        }
    }

    /**
     * The task is only registered and is given m_centralLoggerManager directly rather than
     * getTaskManager(). It listens on the self topic from the init params.
     */
    private void startMQListenerTask() {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Starting centralLogger.MQListenerTask");
        }
        try {
            final MQListenerTask mqListenerTask = new MQListenerTask(
                    CentralLoggerManager.MQ_LISTENER_TASK, m_centralLoggerManager,
                    getInQueue().getName(), m_mqClient, m_initParams.getSelfTopicParams(), false);

            m_centralLoggerManager.addTask(mqListenerTask);

        } catch (AlreadyExistsException e) {
            assert false : "Shouldn't get here.";
        }
    }

    /**
     * Takes no argument and reads the stored parameters instead, so the connect path and the
     * new-config path share it. When nothing is stored, no logger task runs until a configuration
     * arrives.
     */
    private void startCentralLoggerTask() {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Starting centralLogger.centralLoggerTask");
        }
        try {

            final CentralLoggerParams centralLoggerParams = m_centralLoggerManager
                    .readCentralLoggerParams();

            if (centralLoggerParams != null) {
                final CentralLoggerTask centralLoggerTask = new CentralLoggerTask(
                        CentralLoggerManager.CENTRAL_LOGGER_TASK, getTaskManager(),
                        getInQueue().getName(), centralLoggerParams, m_mqClient);
                m_centralLoggerManager.addTask(centralLoggerTask);
            } else {
                Log.audit.log(Level.INFO, "CLOGGER_NO_CENTRAL_LOGGER_CONFIG");
            }

        } catch (AlreadyExistsException e) {
            assert false : "Shouldn't get here.";
        }
    }

    /**
     * Requests configuration at the interval from the init params, using m_loggerID and the system
     * manager topic. It runs on its own thread until the new-config handler shuts it down.
     */
    private void startConfigRequestorTask() {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Starting centralLogger.ConfigRequestorTask");
        }
        try {

            final CentralLoggerParamsRequestTask configRequestorTask = new CentralLoggerParamsRequestTask(
                    CentralLoggerManager.CONFIG_REQUESTOR_TASK, m_centralLoggerManager,
                    m_initParams.getConfigRequestIntervalMS(), m_mqClient, m_loggerID, m_initParams
                            .getSysMgrTopicParams());

            m_centralLoggerManager.addTask(configRequestorTask);

            configRequestorTask.createTaskThread();
            configRequestorTask.start();

        } catch (AlreadyExistsException e) {
            assert false : "Shouldn't get here.";
        } catch (TaskWouldDeadlockException e) {
            assert false : "Shouldn't get here.";
        }

    }

    /**
     * If starting fails, the failure is only audited. The tasks started just before this stay
     * registered, and nothing is torn down.
     */
    private void startMQConnection() {
        Log.audit.log(Level.INFO, "CLOGGER_STARTING_MQ_CONNECTION");
        try {
            m_mqClient.start();
        } catch (MQClientException e) {

            Log.audit.log(Level.WARNING, "CLOGGER_STARTING_MQ_CONNECTION_FAILED_1", e
                    .getFullLocalizedMessage());

        }
    }

    protected void outputOperation(Object outputObject) {

        // Nothing to do here because we just drop the
        // outputObject on the floor.
    }

    /**
     * The start time is now, so heartbeats begin at once. They arrive on this task's own queue as
     * InternalHeartBeat inputs and pass through processOperation like any other object.
     */
    private void startInternalHeartBeatTask() {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Starting centralLogger.internalHeartbeatTask");
        }
        try {

            final long timeToStartMS = System.currentTimeMillis();
            //Posts an InternalHeartBeat to our queue every second
            final BasicPeriodicEventInTask internalHeartBeatTask = new BasicPeriodicEventInTask(
                    CentralLoggerManager.CENTRAL_LOGGER_INTERNAL_HEARTBEAT_TASK, getTaskManager(),
                    CentralLoggerManager.CENTRAL_LOGGER_INTERNAL_HEARTBEAT_INTERVAL_MS,
                    getInQueue().getName(), timeToStartMS, InternalHeartBeat.class);
            getTaskManager().addTask(internalHeartBeatTask);

            internalHeartBeatTask.createTaskThread();
            internalHeartBeatTask.start();

        } catch (AlreadyExistsException e) {
            assert false : "Shouldn't get here.";
        } catch (TaskWouldDeadlockException e) {
            assert false : "Shouldn't get here.";
        }
    }

    /**
     * Runs on its own thread at the checker interval, independent of this task's queue, so it can
     * still run while the queue thread is stuck.
     */
    private void startInternalHeartBeatCheckerTask() {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Starting centralLogger.internalHeartbeatCheckerTask");
        }
        try {
            final HeartBeatCheckerTask heartBeatCheckerTask = new HeartBeatCheckerTask(
                    CentralLoggerManager.CENTRAL_LOGGER_INTERNAL_HEARTBEAT_CHECKER_TASK, getTaskManager(),
                    CentralLoggerManager.CENTRAL_LOGGER_INTERNAL_HEARTBEAT_CHECKER_INTERVAL_MS);
            getTaskManager().addTask(heartBeatCheckerTask);
            heartBeatCheckerTask.createTaskThread();
            heartBeatCheckerTask.start();
        } catch (AlreadyExistsException e) {
            assert false : "Shouldn't get here.";
        } catch (TaskWouldDeadlockException e) {
            assert false : "Shouldn't get here.";
        }
    }

    /**
     * The count is raised on the queue thread, so it grows only while the queue is being drained.
     * If any handler above blocks, the count stops rising.
     */
    private void process(final InternalHeartBeat heartBeat) {
        incrementHeartBeatCount();
    }

    /**
     * Synchronized because the queue thread writes the count while the checker thread reads it.
     */
    private synchronized void incrementHeartBeatCount() {
        m_heartBeatCount++;
    }

    private synchronized long getHeartBeatCount() {
        return m_heartBeatCount;
    }

    /**
     * Always throws, and it does so on the checker task's thread, not on the queue thread that
     * stopped.
     */
    private void processHasHung() {
        Log.audit.log(Level.SEVERE,
                "The central logger has unexpectedly hung.  It will shutdown and restart.");
        throw new RuntimeException(
                "The central logger has unexpectedly hung.  It will shutdown and restart.");
    }

    /**
     * Two consecutive checks that see the same count mean no heartbeat was processed between them.
     * For example, counts 7 then 9 are only logged at FINER, but 7 then 7 calls processHasHung.
     * The checker interval must exceed the heartbeat interval, or a healthy queue could look hung.
     */
    private class HeartBeatCheckerTask extends SimplePeriodicTask {

        private long m_lastHeartBeatCount = -1L;

        public HeartBeatCheckerTask(final String taskName, final TaskManager taskManager,
                final long periodMilliSeconds) {
            super(taskName, taskManager, periodMilliSeconds);
        }

        protected void process() {
            final long currentHeartBeatCount = getHeartBeatCount();
            if (currentHeartBeatCount == m_lastHeartBeatCount) {
                if (Flags.DBG && Log.debug.isLoggable(Level.WARNING)) {
                    Log.debug.log(Level.WARNING, "currentHeartBeatCount=" + currentHeartBeatCount
                            + " lastHeartBeatCount=" + m_lastHeartBeatCount);
                }
                processHasHung();
            } else if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
                Log.debug.log(Level.FINER, "currentHeartBeatCount=" + currentHeartBeatCount
                        + " lastHeartBeatCount=" + m_lastHeartBeatCount);
            }
            // Reached only when no hang was found, because processHasHung always throws.
            m_lastHeartBeatCount = currentHeartBeatCount;
        }

    }

    /**
     * A marker type with no state. Only its class is handed to the periodic task, and
     * processOperation recognises instances of it by type.
     */
    public static class InternalHeartBeat {
    }
}
