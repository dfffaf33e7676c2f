/*
 * Process entry point and task manager for the central logger. main accepts either one argument
 * (the logger id) or five (adding watchdog settings), builds the manager, and in the five-argument
 * case starts a watchdog client task before calling run. run reads the initialization params from
 * a file-based XML config repository, registers an event queue and the main
 * CentralLoggerManagerTask, and starts that task. It then puts the init params on the queue and
 * blocks waiting for shutdown. readCentralLoggerParams and writeCentralLoggerParams keep a primary
 * config object and a backup: reads fall back to the backup, and writes move the current primary
 * into the backup before writing the new one. Both rely on the config reader that readConfigObject
 * creates lazily, so a write has to come after at least one read.
 */
package com.sun.directory.wps.centrallogger;

import com.sun.directory.wps.config.FileBasedAccessHandler;
import com.sun.directory.wps.config.XMLFileAccessHandler;
import com.sun.directory.wps.config.centrallogger.CentralLoggerManagerInitParams;
import com.sun.directory.wps.config.centrallogger.CentralLoggerParams;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.task.AlreadyExistsException;
import com.sun.directory.wps.task.BasicQueue;
import com.sun.directory.wps.task.BasicTaskManager;
import com.sun.directory.wps.task.ProcessLifecycleTaskManager;
import com.sun.directory.wps.task.Queue;
import com.sun.directory.wps.task.TaskWouldDeadlockException;
import com.sun.directory.wps.util.ExceptionDumper;
import com.sun.directory.wps.util.Utils;
import com.sun.directory.wps.watchdog.WatchDogArgumentParser;
import com.sun.directory.wps.watchdog.client.WatchDogClientTask;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

/**
 * The CentralLogger reads the configuration from the logger's configuration
 * object, and logs events sent to the agent topics.
 */
public class CentralLoggerManager extends BasicTaskManager implements ProcessLifecycleTaskManager {

    /**
     * Element definitions name given to the XMLFileAccessHandler when the config reader is built.
     */
    protected static final String ELEMENT_DEFINITIONS = "CentralLoggerElDefinitions";

    /** The file suffix of config files */
    protected static final String CONFIG_SUFFIX = "enc";

    /** Central Logger initialization parameters */
    protected static final String INIT_PARAMS_PATH = "CentralLoggerManagerInitParams";

    /** Central Logger configuration */
    protected static final String CENTRAL_LOGGER_PARAMS_PATH = "CentralLoggerConfig";

    /** Central Logger configuration backup */
    protected static final String BACKUP_CENTRAL_LOGGER_PARAMS_PATH = CENTRAL_LOGGER_PARAMS_PATH + ".backup";

    /** central logger config directory */
    protected static final String CENTRAL_LOGGER_CONFIG_DIR = "";

    /** tasks' names */
    protected static final String MAIN_TASK = "centralLogger.MainTask";

    protected static final String MQ_CONNECT_TASK = "centralLogger.MQConnectTask";

    protected static final String MQ_EXCEPTION_LISTENER_TASK = "centralLogger.MQExceptionListenerTask";

    protected static final String MQ_LISTENER_TASK = "centralLogger.MQListenerTask";

    protected static final String CONFIG_REQUESTOR_TASK = "centralLogger.ConfigRequestorTask";

    protected static final String CENTRAL_LOGGER_TASK = "centralLogger.centralLoggerTask";

    protected static final String CENTRAL_LOGGER_INTERNAL_HEARTBEAT_TASK = "centralLogger.internalHeartbeatTask";

    /**
     * 1000 ms, that is one second.
     */
    protected static final long CENTRAL_LOGGER_INTERNAL_HEARTBEAT_INTERVAL_MS = 1000;

    protected static final String CENTRAL_LOGGER_INTERNAL_HEARTBEAT_CHECKER_TASK = "centralLogger.internalHeartbeatCheckerTask";

    /**
     * 300000 ms, that is five minutes.
     */
    protected static final long CENTRAL_LOGGER_INTERNAL_HEARTBEAT_CHECKER_INTERVAL_MS = 300000;

    /** queue names */
    protected static final String EVENT_QUEUE = "centralLogger.EventQueue";

    /** The central logger id */
    private final String m_loggerID;

    /**
     * Created on the first readConfigObject call. writeCentralLoggerParams uses it directly,
     * without initializing it.
     */
    private XMLFileAccessHandler m_configReader = null;

    /** Number of command line arguments when the central logger will be started as a stand-alone server */
    private static final int NUM_ARGS_STANDALONE = 1;

    /** Number of command line arguments when the central logger will be started as a monitored server */
    private static final int NUM_ARGS_MONITORED = 5;

    /**
     * Private, so main is the only place in this class that creates an instance.
     */
    private CentralLoggerManager(String loggerID) {
        m_loggerID = loggerID;

        if (Flags.DBG && Log.debug.isLoggable(Level.INFO)) {
            Log.debug.log(Level.INFO,
                          "Created a new CentralLoggerManager; ID="
                          + m_loggerID + " this=" + this);
        }
        // This JVM-wide system property is set here, before run registers or starts any task, and
        // it stays set for the life of the process.
        System.setProperty("imqAckOnAcknowledge", "false");
    }

    private void run() {
        try {
            if (Flags.DBG && Log.debug.isLoggable(Level.INFO)) {
                Log.debug.log(Level.INFO,
                              "Running the CentralLoggerManager; ID="
                              + m_loggerID + " this=" + this);
            }

            Utils.logJavaStartupInfo(Log.audit);

            /* ############# Read initialization configuaration ################ */
            CentralLoggerManagerInitParams initParams = readInitConfiguration();
            // readConfigObject returns null both for a missing object and for a read error. run
            // then returns without creating any queue or task.
            if (initParams == null) {
                // The error would have already been logged
                Log.audit.log(Level.SEVERE, "CLOGGER_READ_CONFIG_FAILED");
                return;
            }

            /* ################ Create queues ################ */
            Queue eventQueue = new  BasicQueue(EVENT_QUEUE, this);
            // The queue is registered before the task is built, because the task is given the
            // queue only by its name, EVENT_QUEUE.
            addQueue(eventQueue);

            /* ################ Create tasks ################ */
            CentralLoggerManagerTask centralLoggerManagerTask =
                  new CentralLoggerManagerTask(MAIN_TASK, this, EVENT_QUEUE, m_loggerID);
            addTask(centralLoggerManagerTask);
            // The task thread has to exist before start() is called below.
            centralLoggerManagerTask.createTaskThread();

            /* ################ Start the central logger task ################ */
            centralLoggerManagerTask.start();
            if (Flags.DBG && Log.debug.isLoggable(Level.INFO)) {
                Log.debug.log(Level.INFO,
                              "Started the CentralLoggerManagerTask; ID="
                              + m_loggerID + " this=" + this);
            }

            // The init params are queued only after the task has started, and they are the first
            // item this method puts on the queue.
            eventQueue.enQueue(initParams);

            /* ################ wait until process is shutdown ################ */
            boolean running = true;
            // running is never cleared, and an interrupt only re-enters the wait. This loop
            // therefore ends only through an exception or through System.exit in exitProcess.
            while(running) {
                try {
                    centralLoggerManagerTask.waitUntilShutdown();
                } catch (InterruptedException e) { /* Ignore */ }
            }
        } catch (AlreadyExistsException e) {
            // Each name is added once to a new manager, so these exceptions are not expected. With
            // assertions off they are swallowed and run returns.
            assert(false);
        } catch (TaskWouldDeadlockException e) {
            assert(false);
        }
    } // end of run()

    /**
     * Initialize a new config reader
     */
    private void initializeConfigReader() {
        // The reader is built once and reused for every later read and for writes.
        if (m_configReader==null) {
            // just read files from a file-based config repository
            m_configReader = new XMLFileAccessHandler(FileBasedAccessHandler.DEFAULT_RELATIVE_ROOT, ELEMENT_DEFINITIONS);
            m_configReader.addDirectoryToRoot(CENTRAL_LOGGER_CONFIG_DIR);
            m_configReader.setFileSuffix(CONFIG_SUFFIX);
        }
    }

    /**
     * Read a configuration object
     * @param configPath The path of the configuration object to read
     * @returns The configuration object which was read, or null if it couldn't be read
     */
    private Object readConfigObject(String configPath) {
        initializeConfigReader();

        Object configObj = null;
        // Existence is checked first, so a missing object produces a warning and a null result
        // rather than an exception.
        if (m_configReader.configObjectExists(configPath)) {
            if (Flags.DBG && Log.debug.isLoggable(Level.INFO)) {
                Log.debug.log(Level.INFO,
                        "Reading configuration from " + configPath);
            }
            try {
                configObj = m_configReader.readConfigObject(configPath);
            } catch (WPSyncException e) {
                    // A read error is logged and also gives null, so callers cannot tell it apart
                    // from a missing object.
                    Log.audit.severe("Failed to read the central logger configuration because "+e.getFullLocalizedMessage());
            }
        } else {
            Log.audit.log(Level.WARNING,
                "Configuration object " + configPath + " doesn't exist");
        }
        return configObj;
    }

    /**
     * Read initialization parameters
     * @returns The CentralLoggerManagerInitParams which were read, or null if they couldn't be read.
     */
    private CentralLoggerManagerInitParams readInitConfiguration() {
        // An object of a different type at this path would make the cast throw ClassCastException.
        return (CentralLoggerManagerInitParams) readConfigObject(INIT_PARAMS_PATH);
    }

    /**
     * Read CentralLoggerParams. Read the primary if it's there, otherwise read
     * the backup.
     */
    protected  CentralLoggerParams readCentralLoggerParams() {
        CentralLoggerParams centralLoggerParams = null;

        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE,
                    "Trying to read config from " + CENTRAL_LOGGER_PARAMS_PATH);
        }
        centralLoggerParams = (CentralLoggerParams) readConfigObject(CENTRAL_LOGGER_PARAMS_PATH);

        // If the primary is missing or unreadable, a warning is logged and the backup written by
        // writeCentralLoggerParams is tried next.
        if (centralLoggerParams == null) {
             Log.audit.log(Level.WARNING, "CLOGGER_READ_CONFIG_FILE_FAILED_1", CENTRAL_LOGGER_PARAMS_PATH);
             if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                 Log.debug.log(Level.FINE,
                     "Trying to read config from " + BACKUP_CENTRAL_LOGGER_PARAMS_PATH);
             }
             centralLoggerParams = (CentralLoggerParams) readConfigObject(BACKUP_CENTRAL_LOGGER_PARAMS_PATH);
        }

        if(centralLoggerParams == null) {
            // The combined failure is logged only when Flags.DBG is true, so callers must check
            // the returned value for null themselves.
            if (Flags.DBG) {
                Log.audit.log(Level.SEVERE, "CLOGGER_READ_ALL_CONFIG_FAILED_2",
                    new Object[]{CENTRAL_LOGGER_PARAMS_PATH, BACKUP_CENTRAL_LOGGER_PARAMS_PATH});
            }
        }

        return centralLoggerParams;
    }

    /**
     * Save CentralLoggerParams. First save back up. Then save primary.
     */
    protected  void writeCentralLoggerParams(CentralLoggerParams centralLoggerParams) {
        assert centralLoggerParams != null;
        Log.audit.log(Level.FINE, "CLOGGER_WRITING_NEW_CONFIG");
        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(Level.FINER,
                "New configuration = " + centralLoggerParams);
        }

        // Both files are resolved through the reader's path mapping, the same one that reads use.
        File configFile = new File(m_configReader.getFullConfigFilePath(CENTRAL_LOGGER_PARAMS_PATH));
        File backupConfigFile = new File(m_configReader.getFullConfigFilePath(BACKUP_CENTRAL_LOGGER_PARAMS_PATH));

        // Rotation order: delete the old backup, rename the primary to the backup, then write the
        // new primary. For example, with primary A and backup B, the result is the new primary,
        // backup A, and B gone.
        if (configFile.exists()) {
            if (backupConfigFile.exists()) {
                // The old backup is deleted first, because File.renameTo can fail on some
                // platforms when the target already exists.
                backupConfigFile.delete();
                assert !backupConfigFile.exists();
                if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                    Log.debug.log(Level.FINE, "Deleted " + backupConfigFile.getAbsolutePath());
                }
            }
            configFile.renameTo(backupConfigFile);
            // The boolean returned by renameTo is ignored, and success is judged by whether the
            // backup file exists. If the rename fails, the write below still replaces the primary.
            if (backupConfigFile.exists()) {
                if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                    Log.debug.log(Level.FINE, "Moved " + configFile.getAbsolutePath() + " to " + backupConfigFile.getAbsolutePath());
                }
            } else {
                Log.audit.log(Level.WARNING, "Couldn't rename " + configFile.getAbsolutePath() + " to " + backupConfigFile.getAbsolutePath());
            }
        }

        try {
            m_configReader.writeConfigObject(centralLoggerParams, CENTRAL_LOGGER_PARAMS_PATH);
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Wrote " + configFile.getAbsolutePath());
            }
        } catch (IOException e) {
            // A failed write is only logged and the caller is not told. readCentralLoggerParams
            // can still fall back to the backup when the primary cannot be read.
            Log.audit.log(Level.WARNING, "CLOGGER_WRITE_CONFIG_FAILED_1", configFile.getAbsolutePath());
        }

    }

    /**
     * Usage:
     * java <omitted options> com.sun.directory.wps.centrallogger.CentralLoggerManager
     *    centralLoggerID (e.g. clogger1)
     * With NUM_ARGS_MONITORED arguments the watchdog client is started as well.
     */
    private static final String USAGE =
        "Usage: java <omitted options> " +
        "com.sun.directory.wps.centrallogger.CentralLoggerManager " +
        "centralLoggerID (e.g. clogger1)";

    public static void main(String[] args) {

        /* ################ Check arguments ################ */
        if ((args.length != NUM_ARGS_STANDALONE && args.length != NUM_ARGS_MONITORED)
            || (args[0].startsWith("-"))) {
            // Reached for any argument count other than 1 or 5, or when the first argument starts
            // with '-'. The length test short-circuits, so args[0] is read only when at least one
            // argument exists.
            System.out.println(USAGE);
            return;
        }

        String centralLoggerId = args[0];

        /* ################ Create the central logger manager  ################ */
        final CentralLoggerManager instance = new CentralLoggerManager(centralLoggerId);
        // The monitor task is created in both the stand-alone and the monitored mode.
        instance.createMonitorTask(Log.debug);
        if (args.length == NUM_ARGS_MONITORED) {
            /* ################ Create the watchdog task server ################ */
            WatchDogArgumentParser parser = new WatchDogArgumentParser(args);
            String            boundhost = parser.getHost();
            long                    rate= parser.getBeatRate();
            int                     port= parser.getPort();
            long                clientid= parser.getClientId();
               
            try {   
                   WatchDogClientTask task = new WatchDogClientTask (
                                   "Watchdog Task", instance,
                                   rate,
                                   boundhost, port, clientid ) ;
                    instance.addTask(task);
                    task.createTaskThread();
                    task.start();   
            } catch (Exception e) {
               Log.audit.log(Level.SEVERE, "Failed to start because ex={0}.", 
                  new Object[]{e.getLocalizedMessage()});
               if (Flags.DBG && Log.debug.isLoggable(Level.SEVERE)) {
                  Log.debug.log(Level.SEVERE,
                     "Stack trace="+ExceptionDumper.getStackTrace(e));
               }
               // If the watchdog cannot start, the process ends through System.exit and run is
               // never reached.
               instance.exitProcess();   
            }
        }

        /* ################ run the central logger ################ */
        instance.run();
    } // end of main()

    /**
     * Exit the process.
     */
    public synchronized void exitProcess() {
        Log.audit.log(Level.INFO, "Central logger shutting down.");
        // The exit status is 0 here, and that includes the watchdog start-failure path in main.
        System.exit(0);
    }
} // end of class CentralLoggerManager
