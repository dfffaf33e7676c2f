/*
 * Runs the system manager process. main disables assertions for the listed classes and accepts
 * either no arguments or four watchdog arguments, then builds the manager, starts its monitor task
 * and, when monitored, a watchdog client task before calling run. run reads the boot parameters
 * from the embedded config file and registers the event queue and the main SystemManagerTask. It
 * enqueues the boot parameters as the first event, optionally starts a periodic status dump, then
 * either reads console commands from stdin or waits for the main task to shut down. Console
 * commands build message objects and put them on the same event queue the main task consumes. A
 * lazily built config reader and writer share one root, directory and suffix; the writer also
 * places debug dumps and the status file under a tmp directory.
 */
package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.FileBasedAccessHandler;
import com.sun.directory.wps.config.Parameters;
import com.sun.directory.wps.config.XMLFileAccessHandler;
import com.sun.directory.wps.config.connector.AdapterConfigObj;
import com.sun.directory.wps.config.connector.ConnectorConfigObj;
import com.sun.directory.wps.config.connector.accessor.SubcomponentStatus;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.config.manager.SystemManagerBootParams;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.messages.MigrateToNewCentralLoggerConfig;
import com.sun.directory.wps.registry.messages.MigrateToNewConnectorConfig;
import com.sun.directory.wps.registry.messages.MigrateToNewConnectorLoggerConfig;
import com.sun.directory.wps.registry.messages.StartSynchronization;
import com.sun.directory.wps.registry.messages.StopSynchronization;
import com.sun.directory.wps.task.AlreadyExistsException;
import com.sun.directory.wps.task.BasicQueue;
import com.sun.directory.wps.task.BasicTaskManager;
import com.sun.directory.wps.task.ObjectNotFoundException;
import com.sun.directory.wps.task.ProcessLifecycleTaskManager;
import com.sun.directory.wps.task.Queue;
import com.sun.directory.wps.task.SimplePeriodicTask;
import com.sun.directory.wps.task.TaskWouldDeadlockException;
import com.sun.directory.wps.util.ExceptionDumper;
import com.sun.directory.wps.util.Utils;
import com.sun.directory.wps.watchdog.WatchDogArgumentParser;
import com.sun.directory.wps.watchdog.client.WatchDogClientTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.jms.JMSException;

/**
 * The main class for the system manager process.
 */
public class SystemManager extends BasicTaskManager implements ProcessLifecycleTaskManager {

    // ------------------------------------------------------------------------
    // Static data.
    // ------------------------------------------------------------------------

    // Constants which control the system manager's defaults for various configuration
    // values.
    static final long DEFAULT_CONFIG_REG_RECONNECT_MS = 5000l;
    static final long DEFAULT_CONNECTOR_NO_RESPONSE_INTERVAL_FACTOR = 10l;
    static final long DEFAULT_CONNECTOR_HEARTBEAT_GRACE_PERIOD_FACTOR = 20l;
    static final long DEFAULT_CONNECTOR_DOWN_ALERT_FACTOR = 100l;
    static final long DEFAULT_RESET_INACTIVE_CONNECTOR_FACTOR = 10l;
    // How often to send the system manager status.
    static final long DEFAULT_SEND_SYSTEM_MANAGER_STATUS_INTERVAL_MS = 5000l;

    // Static data.
    protected final static String ELEMENT_DEFINITIONS = "SystemManagerElDefinitions";
    /**
     * The read and write suffixes are equal, so a file written by the writer can be read back
     * through readTestConfigObject with the 'f' console command.
     */
    protected final static String CONFIG_SUFFIX = "cfg";
    protected final static String CONFIG_WRITE_SUFFIX = "cfg";
    protected final static String INIT_PARAMS_PATH = "SystemManagerBootParams";
    protected final static String SYSTEM_MANAGER_CONFIG_DIR = "";
    protected final static String REFRESH_LOGGING_TOPIC = "PSW_LinkAuditLoggingTopic";

    // Static data for task names.
    protected final static String MAIN_TASK = "systemManager.MainTask";
    protected final static String CONFIG_RETRIEVER_TASK = "systemManager.ConfigRetrieverTask";
    protected final static String MQ_CONNECT_TASK = "systemManager.MQConnectTask";
    protected final static String MQ_EXCEPTION_LISTENER_TASK = "systemManager.MQExceptionListenerTask";
    protected final static String MQ_LISTENER_TASK = "systemManager.MQListenerTask";
    protected final static String MQ_REFRESH_LOG_LISTENER_TASK = "systemManager.MQRefreshLogListenerTask";
    protected final static String PERIODIC_SEND_SYSTEM_MANAGER_STATUS_TASK = "systemManager.PeriodicSendSystemManagerStatusTask";
    protected final static String PERIODIC_CONNECTOR_HEARTBEAT_REQUEST_TASK = "systemManager.PeriodicConnectorHeartbeatRequest";
    protected final static String PERIODIC_CHECK_CONNECTOR_HEARTBEAT_TASK = "systemManager.PeriodicCheckConnectorHeartbeat";
    protected final static String PERIODIC_RESET_INACTIVE_CONNECTOR_TASK = "systemManager.PeriodicResetInactiveConnector";
    /**
     * Name under which the periodic status dump task is registered; it must differ from every
     * other task name or addTask throws AlreadyExistsException.
     */
    private final static String PERIODIC_DUMP_DEBUG_STATUS_TASK = "systemManager.PeriodicDumpDebugStatus";
    /**
     * Period between status dumps, 10000 ms, so one timestamped block is appended to the status
     * file every ten seconds while the dump flag is on.
     */
    private final static long PERIODIC_DUMP_DEBUG_STATUS_INTERVAL_MS = 10000;
    /**
     * Status file name, resolved inside the debug directory under the writer's config root and
     * opened for append on each dump.
     */
    private final static String STATUS_FILE_NAME = "smStatus.txt";

    // Static data for event queue names.
    protected final static String EVENT_QUEUE = "systemManager.EventQueue";
    // embedded XML file reader
    private XMLFileAccessHandler m_configReader = null;
    // XML file writer
    private XMLFileAccessHandler m_configWriter = null;

    /**
     * Directory, relative to the config directory, for debug output.
     */
    private static final String RELATIVE_DBG_DIR = "tmp";

    /**
     * Input stream ("stdin") buffered input stream.
     */
    private BufferedReader m_stdinReader = new BufferedReader(new InputStreamReader(System.in));

    /**
     * Does no setup beyond debug logging; the queue and tasks are created later in run, so an
     * instance is inert until main calls run.
     */
    private SystemManager() {
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.INFO)) {
                Log.debug.log(Level.INFO, "Created the system manager, this=" + this);
            }
        }
    }

    /**
     * Creates the reader on first use and keeps it afterwards, so root, directory and suffix are
     * applied only once per process.
     */
    private void initializeConfigReader() {
        if (m_configReader == null) {
            m_configReader =
                    new XMLFileAccessHandler(FileBasedAccessHandler.DEFAULT_RELATIVE_ROOT,
                                             ELEMENT_DEFINITIONS);
            m_configReader.addDirectoryToRoot(SYSTEM_MANAGER_CONFIG_DIR);
            m_configReader.setFileSuffix(CONFIG_SUFFIX);
        }
    }

    /**
     * Synchronized because dumpStatus, called from the periodic dump task, and the console-driven
     * paths may both reach it; the null check inside the lock keeps a single writer instance.
     */
    private synchronized void initializeConfigWriter() {

        if (m_configWriter == null) {
            // Create the config writer
            m_configWriter =
                    new XMLFileAccessHandler(FileBasedAccessHandler.DEFAULT_RELATIVE_ROOT,
                                             ELEMENT_DEFINITIONS);
            // Subdirectory relative to the relative root.
            m_configWriter.addDirectoryToRoot(SYSTEM_MANAGER_CONFIG_DIR);
            m_configWriter.setFileSuffix(CONFIG_WRITE_SUFFIX);
        }
    }

    /**
     * Read a configuration object from file.
     *
     * @param   configPath  path of the configuration object to read, relative to the root directory.
     *
     * @return  the configuration object or <code>null</code> if it could not be read.
     */
    private Object readConfigObject(String configPath) {
        // The reader must exist before configObjectExists is called below, so it is built here
        // rather than relying on an earlier caller.
        initializeConfigReader();
        Object configObj = null;
        // Checking existence first turns a missing file into a logged warning and a null result
        // instead of a read exception.
        if (m_configReader.configObjectExists(configPath)) {
            Log.audit.log(Level.INFO, "SYS_MGR_READING_SYSTEM_MANAGER_CONFIGURATION_1",
                    configPath);
            try {
                configObj = m_configReader.readConfigObject(configPath);
            } catch (WPSyncException exc) {
                // A failed read is logged and swallowed, leaving configObj null; run treats a null
                // boot configuration as fatal and returns.
                Log.audit.severe(exc.getMessage());
            }
        } else {
            Log.audit.log(Level.WARNING, "SYS_MGR_CONFIGURATION_DOES_NOT_EXIST_1",
                    configPath);
        }
        return configObj;
    }


    /**
     * Reads through the writer rather than the reader, so files produced by dumpObject can be
     * reloaded; a missing file or read failure yields null, which enqueueDummyObject then drops.
     */
    private Object readTestConfigObject(String configPath) {
        initializeConfigWriter();
        Object configObj = null;
        if (m_configWriter.configObjectExists(configPath)) {
            try {
                configObj = m_configWriter.readConfigObject(configPath);
            } catch (WPSyncException exc) {
                if (Flags.DBG) {
                    if (Log.debug.isLoggable(Level.WARNING)) {
                        Log.debug.log(Level.WARNING, "Failed to read an object from " + configPath + " because " + exc.getFullLocalizedMessage());
                    }
                }
            }
        }
        return configObj;
    }


    /**
     * Read the system manager boot parameters from the embedded file.
     * @return the boot parameters, or <code>null</code> if they could not be read.
     */
    private SystemManagerBootParams readInitConfiguration() {
        // The cast throws ClassCastException if the file holds some other type; only a missing or
        // unreadable file gives the null that run checks for.
        return (SystemManagerBootParams)
                readConfigObject(INIT_PARAMS_PATH);
    }

    /**
     * Strips the package from the runtime class name, for example "a.b.Foo" gives "Foo" and a
     * nested "a.b.Outer$Inner" gives "Outer$Inner"; null gives an empty string.
     */
    public static String getPackageLessClassName(Object object) {
        if (object == null) {
            return "";
        }
        String className = object.getClass().getName();
        // lastIndexOf returns -1 when there is no dot, so adding 1 starts at index 0 and the whole
        // name is kept.
        String basicClassName = className.substring(className.lastIndexOf(".") + 1);

        // Checked only with assertions enabled: the full name must equal the package name, a dot
        // and the stripped part.
        assert className.equals(object.getClass().getPackage().getName() + "." + basicClassName);

        return basicClassName;
    }

    /**
     * Builds the relative dump path, e.g. connector "c1" with adapter "a1" gives
     * "tmp/connectors/c1/adapters/a1/" plus the class name, and creates the directory on the way.
     */
    private String getFileName(Parameters object) {

        String relativeDir = RELATIVE_DBG_DIR;

        if (object instanceof ConnectorConfigObj) {
            String connectorID = ((ConnectorConfigObj) object).getConnectorID();
            relativeDir += "/connectors/" + connectorID;
            // The adapter segment is added only for objects that are also ConnectorConfigObj,
            // since this test sits inside the connector branch.
            if (object instanceof AdapterConfigObj) {
                String adapterID = ((AdapterConfigObj) object).getAdapterID();
                relativeDir += "/adapters/" + adapterID;
            }
        }

        // Needs m_configWriter already built; dumpObject initializes it before calling here.
        String fullDirPath = m_configWriter.getFullConfigDirPath(relativeDir);

        File dirFile = new File(fullDirPath);
        if (!dirFile.exists()) {
            // A failed mkdirs is only logged; the later write in dumpObject then fails and is
            // caught there.
            boolean success = dirFile.mkdirs();
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.FINE)) {
                    Log.debug.log(Level.FINE, "Creating directory " + dirFile + " was " + (success ? "" : "NOT ") + "successful.");
                }
            }
        }
        // The result stays relative to the writer's root, like the paths readConfigObject takes;
        // the full path above was needed only to create the directory.
        return relativeDir + "/" + getPackageLessClassName(object);
    }


    /**
     * Writes a Parameters object to its debug dump path when the dump flag is on; any exception
     * from building the path or writing is caught and only logged, so a dump never fails the
     * caller.
     */
    void dumpObject(Object object) {

        if (Flags.SYSMGR_DUMP_CONFIG_OBJECTS) {
            initializeConfigWriter();
            if (object instanceof Parameters) {
                try {
                    String fileName = getFileName((Parameters) object);
                    m_configWriter.writeConfigObject((Parameters) object, fileName);
                    if (Flags.DBG) {
                        if (Log.debug.isLoggable(Level.FINE)) {
                            Log.debug.log(Level.FINE, "Wrote " + object + " to " + fileName);
                        }
                    }
                } catch(Exception exc) {
                    if (Flags.DBG) {
                        if (Log.debug.isLoggable(Level.WARNING)) {
                            Log.debug.log(Level.WARNING, "Failed to write the following object to a file because ex=" + exc + " obj=" + object);
                        }
                    }
                }
            } else {
                if (Flags.DBG) {
                    if (Log.debug.isLoggable(Level.WARNING)) {
                        Log.debug.log(Level.WARNING, "Failed to write the following object to a file because it's not a subclass of Parameters obj=" + object);
                    }
                }
            }
        }
    }

    /**
     * Look at the user input stream from the console and process any available commands.
     */
    private void processUserCommand() {

        String fullCommand = null;

        try {
            // Blocks until a full line or end of input arrives, so in console mode the run loop is
            // driven by the user's typing.
            fullCommand = m_stdinReader.readLine();
        } catch (IOException ex) {
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.INFO)) {
                    Log.debug.log(Level.INFO, "Caught IOException=" + ex);
                }
            }
            // The reader is kept after an IOException, so run calls this method again on its next
            // iteration.
            return;
        }

        // readLine returns null at end of input. The reader is dropped so that run stops
        // polling and waits for the main task to shut down instead.
        if (fullCommand == null) {
            m_stdinReader = null;
            return;
        }

        // Remove all # comments.  sed -i -e 's/\s*#.*//'
        fullCommand = fullCommand.replaceAll("\\s*#.*", "");
        // Tokens are split on runs of whitespace: "s c1  c2 # go" becomes "s c1  c2" above and
        // then ["s","c1","c2"]. A line of only spaces splits to an empty array and returns below;
        // an empty line yields one empty string and reaches the blank-line branch.
        String [] commandArgs = fullCommand.split("\\s+");
        if (commandArgs.length == 0) {
            return;
        }

        String command = commandArgs[0];
        // Every token after the command becomes an argument; 's' and 't' pass this list on as
        // connector IDs, so with no arguments they send an empty list.
        List args = new Vector();
        for (int i = 1; i < commandArgs.length; i++) {
            String arg = commandArgs[i];
            args.add(arg);
        }

        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.INFO)) {
                Log.debug.log(Level.INFO, "Command = " + command);
            }
        }

        // Dispatch on the command.
        if (command.equalsIgnoreCase("q")) {
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.INFO)) {
                    Log.debug.log(Level.INFO, "Exiting");
                }
            }
            // Exits directly, without the shutdown audit entry that 'x' writes through
            // exitProcess.
            System.exit(0);
        } else if (command.equalsIgnoreCase("c")) {
            enqueueDummyObject(new MigrateToNewCentralLoggerConfig());
        } else if (command.equalsIgnoreCase("d")) {
            enqueueDummyObject(new DumpConnectorConfig());
        } else if (command.equalsIgnoreCase("l")) {
            enqueueDummyObject(new MigrateToNewConnectorLoggerConfig());
        } else if (command.equalsIgnoreCase("f")) {
            // With a wrong argument count the usage line is printed but a fixed default file name
            // is still read instead of returning.
            String file = null;
            if (args.size() != 1) {
                System.out.println("Usage: 'f filename'");
                file = "CLIILode";
            }
            else {
                file = (String)args.get(0);
            }
            // A missing or unreadable file gives null, which enqueueDummyObject logs and does not
            // enqueue.
            Object fileObject = readTestConfigObject(file);
            // The file may hold something besides a Parameters object.
            enqueueDummyObject(fileObject);
        } else if (command.equalsIgnoreCase("m")) {
            // Replies to these simulated messages are addressed to a topic named "console".
            TopicParams topic = new TopicParams();
            topic.setTopicName("console");
            MigrateToNewConnectorConfig newConfig = new MigrateToNewConnectorConfig();
            newConfig.setReplyToTopic(topic);
            enqueueDummyObject(newConfig);
        } else if (command.equalsIgnoreCase("s")) {
            TopicParams topic = new TopicParams();
            topic.setTopicName("console");
            StartSynchronization startSynchronization = new StartSynchronization();
            startSynchronization.setReplyToTopic(topic);
            startSynchronization.setConnectorIDs(args);
            enqueueDummyObject(startSynchronization);
        } else if (command.equalsIgnoreCase("t")) {
            TopicParams topic = new TopicParams();
            topic.setTopicName("console");
            StopSynchronization stopSynchronization = new StopSynchronization();
            stopSynchronization.setReplyToTopic(topic);
            stopSynchronization.setConnectorIDs(args);
            enqueueDummyObject(stopSynchronization);
        } else if (command.equalsIgnoreCase("r")) {
            // Needs exactly two arguments, connector ID then subcomponent ID; otherwise only the
            // usage line is printed and nothing is enqueued.
            if (args.size() != 2) {
                System.out.println("Usage: 'r connectorID subcomponentID'");
            } else {
                SubcomponentStatus subcomponentStatus = new SubcomponentStatus();
                subcomponentStatus.setConnectorID((String) args.get(0));
                subcomponentStatus.setSubcomponentID((String) args.get(1));
                enqueueDummyObject(subcomponentStatus);
            }
        } else if (command.equalsIgnoreCase("j")) {
            // Puts an exception object on the event queue as an ordinary event, so the main task
            // receives it like any other message.
            enqueueDummyObject(new JMSException("Some bogus reason."));
        } else if (command.equalsIgnoreCase("x")) {
            exitProcess();
        } else if (command.equalsIgnoreCase("p")) {
            // wait must be called while holding this object's monitor or
            // IllegalMonitorStateException is thrown; wait releases the monitor while pausing, so
            // synchronized exitProcess can still run meanwhile.
            if (args.size() == 1) {
                try {
                    synchronized (this) {
                    // A non-numeric argument throws NumberFormatException, which is ignored, so
                    // the command then does nothing; a wrong argument count is ignored the same
                    // way.
                    int waitPeriodMS = new Integer(args.get(0).toString());
                    wait(waitPeriodMS);
                    }
                } catch (NumberFormatException ex) {
                } catch (InterruptedException ex) {
                }
            }
        } else if (command.equalsIgnoreCase("z")) {
            try {
                // Prints the main task's long status to stderr; if the main task is not registered
                // nothing is printed.
                System.err.println(((SystemManagerTask) getTask(MAIN_TASK)).toStringLong());
            } catch (ObjectNotFoundException ex) {
            }
        } else if (command.equalsIgnoreCase("")) {
            // Yes, let the blank line in....
        } else {
            // Any unrecognized command prints this help text and enqueues nothing.
            System.out.println("Possible commands are: ");
            System.out.println("\t'q' to quit");
            System.out.println("\t'c' to simulate the console sending notification of a new central logger config");
            System.out.println("\t'm' to simulate the console sending notification of a new active connector config");
            System.out.println("\t'l' to simulate the console sending notification of a new connector logging config");
            System.out.println("\t'd' to dump configuration of all connectors to .cfg files");
            System.out.println("\t'j' to simulate a JMSException");
            System.out.println("\t'x' to exit");
            System.out.println("\t'p milliSeconds' to pause for the specified number of milliseconds");
            System.out.println("\t's [connectorID...]' to simulate the console starting synchronization");
            System.out.println("\t't [connectorID...]' to simulate the console stopping synchronization");
            System.out.println("\t'r connectorID subcomponentID' to simulate a subcomponent reporting its status");
            System.out.println("\t'f filename' to enqueue the specified parameters file");
            System.out.println("\t'z' to show the runtime status of the connectors");
        }
    } // method processUserCommand


    /**
     * Delivers a console-made object as if it had arrived from outside; run registers the queue
     * before the command loop starts, so the lookup failure branch is not expected here.
     */
    private void enqueueDummyObject(Object obj) {
        Queue eventQueue = null;
        try {
            eventQueue = getQueue(EVENT_QUEUE);
        } catch (ObjectNotFoundException ex) {
            assert false : "Shouldn't get here.";
            return;
        }
        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Simulating an enqueue of " + obj);
            }
        }
        // null is logged above but not enqueued, so failed file reads from 'f' never reach the
        // queue.
        if (obj != null) {
            eventQueue.enQueue(obj);
        }
    }


    /**
     * Registers, creates a thread for and starts the dump task in the same order run uses for the
     * main task; it is called at most once from run, so a duplicate name is not expected.
     */
    private void startDumpStatusTask() {
        try {
            DumpStatusTask dumpStatusTask = new DumpStatusTask(PERIODIC_DUMP_DEBUG_STATUS_TASK,
                                                                          this,
                                                                          PERIODIC_DUMP_DEBUG_STATUS_INTERVAL_MS);
            addTask(dumpStatusTask);
            dumpStatusTask.createTaskThread();
            dumpStatusTask.start();
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.INFO)) {
                    Log.debug.log(Level.INFO, "Started the DumpStatusTask, this=" + this);
                }
            }
        } catch (AlreadyExistsException ex) {
            assert false : ex;
        } catch (TaskWouldDeadlockException ex) {
            assert false : ex;
        }
    }


    /**
     * A fresh formatter per call means no formatter instance is shared between threads; the
     * pattern gives year/month/day, two spaces, then 24-hour time with milliseconds.
     */
    private String getCurrentTimeStr() {
        Date d = new Date();
        d.setTime(System.currentTimeMillis());
        SimpleDateFormat timeFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        timeFormat.applyPattern("yyyy/MM/dd  HH:mm:ss.SSS");
        return timeFormat.format(d);
    }

    /**
     * Dump status information.
     */
    private void dumpStatus() {

        // The flag is checked again here so a direct call does nothing when dumping is turned off,
        // even though run starts the task only when the flag is set.
        if (!Flags.SYSMGR_PERIODICALLY_DUMP_STATUS) {
            return;
        }

        // The writer supplies the config root under which the debug directory is resolved, so it
        // must exist before the path is computed.
        initializeConfigWriter();
        // Kept when the main task is not registered, so a dump is still written with a
        // placeholder.
        String statusString = "UNKNOWN STATUS";
        try {
            statusString = ((SystemManagerTask) getTask(MAIN_TASK)).toStringLong();
        } catch (ObjectNotFoundException ex) {
        }

        // Write the status string to a file.
        try {
            // The status file sits in the debug directory under the writer's config root, which is
            // created here if nothing has created it yet.
            File dbgDir = new File(m_configWriter.getFullConfigDirPath(RELATIVE_DBG_DIR));
            // Its result is ignored; if the directory still does not exist, opening the file fails
            // with FileNotFoundException, which is caught below.
            dbgDir.mkdirs();
            String fullStatusFileName = new File(dbgDir, STATUS_FILE_NAME).getAbsolutePath();
            // Opened in append mode, so each dump adds a timestamp line and a status block after
            // earlier ones and the file keeps growing.
            FileOutputStream statusFileOut = new FileOutputStream(fullStatusFileName, true);
            PrintStream statusPrintStream = new PrintStream(statusFileOut);
            statusPrintStream.println(getCurrentTimeStr());
            statusPrintStream.print(statusString + "\n\n");
            // Closing flushes the block to the file; PrintStream records write errors internally
            // instead of throwing, so only a failure to open the file reaches the catch.
            statusPrintStream.close();
            if (Flags.DBG) {
                if (debug.isLoggable(Level.FINER)) {
                    debug.log(Level.FINER, "Wrote status to " + fullStatusFileName);
                }
            }
        } catch (FileNotFoundException ex) {
            if (Flags.DBG) {
                if (debug.isLoggable(Level.FINE)) {
                    debug.log(Level.FINE, "Could not write debug status because, " + ex);
                }
            }
        }
    }

    /**
     * Start the main task and wait until it shuts down, or process console
     * commands if enabled.
     */
    private void run() {

        try {
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.INFO)) {
                    Log.debug.log(Level.INFO, "Running the System Manager, this=" + this);
                }
            }

            // Log some process startup information.
            Utils.logJavaStartupInfo(Log.audit);

            // Read the boot configuration. If this file is missing the process
            // fails to start.
            SystemManagerBootParams initParams = readInitConfiguration();
            // Without boot parameters nothing is created and run returns to main, so no event
            // queue or main task exists in that case.
            if (initParams == null) {
                Log.audit.log(Level.SEVERE, "SYS_MGR_READING_CONFIGURATION_FAILED_1",
                        INIT_PARAMS_PATH);
                return;
            }

            // Create the event queue for this instance of the system manager.
            Queue eventQueue = new BasicQueue(EVENT_QUEUE, this);
            // The queue is registered by name before the main task is created, since both the task
            // and enqueueDummyObject look it up by EVENT_QUEUE.
            addQueue(eventQueue);

            // Create the main task of the system manager. It is an event dispatcher of
            // the system manager. The SystemManagerBootParams is the first event.
            SystemManagerTask systemManagerTask =
                    new SystemManagerTask(MAIN_TASK, this,
                                          EVENT_QUEUE);
            addTask(systemManagerTask);
            // The task thread is created before start, the same sequence startDumpStatusTask and
            // the watchdog startup in main use.
            systemManagerTask.createTaskThread();

            // Start the tasks.
            systemManagerTask.start();
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.INFO)) {
                    Log.debug.log(Level.INFO, "Started the SystemManagerTask, this=" + this);
                }
            }

            // Immediately enqueue the system manager init params.
            eventQueue.enQueue(initParams);

            // The dump task starts only after the main task is registered, so its first status
            // read can find MAIN_TASK.
            if (Flags.SYSMGR_PERIODICALLY_DUMP_STATUS) {
                startDumpStatusTask();
            }

            // Now wait until the main task shuts down.
            boolean running = true;
            // In console mode this loop reads commands until the 'q' or 'x' commands call
            // System.exit, or until stdin ends. Otherwise it blocks until the main task shuts down
            // and retries if the wait is interrupted.
            while (running) {

                // Check for new user commands.
                if (Flags.SYSMGR_PROCESS_STDIN_COMMANDS && m_stdinReader != null) {
                    // Reads and handles one line per iteration; at end of input the reader is set
                    // to null and the next iteration switches to waiting on the main task.
                    processUserCommand();
                } else {
                    try {
                        // Blocks until the main task shuts down; an interrupt leaves running true,
                        // so the wait is simply retried.
                        systemManagerTask.waitUntilShutdown();
                        running = false;
                    } catch (InterruptedException ex) {
                    }
                }
            }
        } catch (AlreadyExistsException ex) {
            // This should really never happen.
            assert false;
        } catch (TaskWouldDeadlockException ex) {
            // This should really never happen.
            assert false;
        }
    }

    // Classes from the registry packages, loaded when this class is initialized.
    private final static Class [] ALL_REGISTRY_PACKAGES = {
        // The package is "enum_" because "enum" is a reserved word in source.
        com.sun.directory.wps.registry.enum_.DirectorySourceType.class,
        com.sun.directory.wps.registry.error.WPSyncConfigurationException.class,
        com.sun.directory.wps.registry.ldapfilter.FilterParser.class,
        com.sun.directory.wps.registry.messages.SystemManagerStatus.class,
        com.sun.directory.wps.registry.model.ActiveConfigurationBean.class,
        com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAO.class,
        com.sun.directory.wps.registry.model.dao.mapper.ActiveConfigurationMapper.class,
        com.sun.directory.wps.registry.util.AttributeValueBean.class,
    };

    // Packages for which we will disable all asserts.
    private final static Class [] DISABLED_ASSERT_PACKAGES = {
    };

    // Classes for which we will disable all asserts.
    private final static Class [] DISABLED_ASSERT_CLASSES = {
        com.sun.directory.wps.registry.model.dao.LDAPConfigurationRegistryDAO.class,
    };

    /**
     * Disables assertion checks for the packages specified by the constant
     * {@link #DISABLED_ASSERT_PACKAGES} and for the classes specified by the
     * constant {@link #DISABLED_ASSERT_CLASSES}.
     */
    private static void disableAssertions() {
        // Assertion status set on a class loader affects only classes initialized after the call,
        // which is why main calls this before creating any other object; DISABLED_ASSERT_PACKAGES
        // is empty, so only the class loop does any work.
        for (int i = 0; i < DISABLED_ASSERT_PACKAGES.length; i++) {
                Class classFromPackage = DISABLED_ASSERT_PACKAGES[i];
                ClassLoader classLoader = classFromPackage.getClassLoader();
                String packageName = classFromPackage.getPackage().getName();
                // The package is taken from a representative class in that package, so each array
                // entry stands for its whole package.
                classLoader.setPackageAssertionStatus(packageName, false);
                if (Flags.DBG) {
                    if (Log.debug.isLoggable(Level.INFO)) {
                        Log.debug.log(Level.INFO, "Disabled asserts for " + packageName);
                    }
                }
        }
        for (int i = 0; i < DISABLED_ASSERT_CLASSES.length; i++) {
                Class classToDisable = DISABLED_ASSERT_CLASSES[i];
                ClassLoader classLoader = classToDisable.getClassLoader();
                String className = classToDisable.getName();
                // Turns assertions off only for this one class, leaving the rest of its package
                // unchanged.
                classLoader.setClassAssertionStatus(className, false);
                if (Flags.DBG) {
                    if (Log.debug.isLoggable(Level.INFO)) {
                        Log.debug.log(Level.INFO, "Disabled asserts for " + className);
                    }
                }
        }
    }


    /**
     * Argument counts main accepts: none for a standalone process, or four that
     * WatchDogArgumentParser reads as host, beat rate, port and client ID.
     */
    private static final int NUM_ARGS_STANDALONE = 0;
    private static final int NUM_ARGS_MONITORED = 4;
    private static final String USAGE =
            "Usage: java <omitted options> com.sun.directory.wps.manager.SystemManager";

    /**
     * Calls exitProcess when run as a thread; as a JVM shutdown hook that would log the shutdown
     * audit entry before System.exit.
     */
    private class ShutdownHook extends Thread {
        public void run() {
            SystemManager.this.exitProcess();
        }
    }

    /**
     * The program starts here.
     */
    public static void main(String[] args) {

        // Must run first so later-loaded classes pick up the disabled assertion status.
        disableAssertions();

        // Process command line args
        if (args.length != NUM_ARGS_STANDALONE && args.length != NUM_ARGS_MONITORED) {
            // Any other argument count prints the usage line and returns without creating a
            // manager or starting any task.
            System.out.println(USAGE);
            return;
        }

        // Instantiate the software
        SystemManager instance = new SystemManager();
        // The first thing we do after instantiating the class is start up the monitor task
        instance.createMonitorTask(Log.debug);


        // If monitoring information present, parse it
        if (args.length == NUM_ARGS_MONITORED) {
            // The four arguments are parsed only in monitored mode; their order and format are
            // defined by WatchDogArgumentParser.
            WatchDogArgumentParser parser = new WatchDogArgumentParser(args);
            String boundhost = parser.getHost();
            long rate = parser.getBeatRate();
            int port = parser.getPort();
            long clientid = parser.getClientId();
            // Now start the task
            try {
                // The watchdog client is registered with this manager as its task manager, using
                // the parsed beat rate, host, port and client ID.
                WatchDogClientTask task = new WatchDogClientTask("Watchdog Task", instance, rate, boundhost, port, clientid);
                instance.addTask(task);
                task.createTaskThread();
                task.start();
            } catch (Exception e) {
                Log.audit.log(Level.SEVERE, "SYS_MGR_FAILED_TO_START_PROCESS_1", new Object[] {e.getLocalizedMessage()});
                if (Flags.DBG) {
                    if (Log.debug.isLoggable(Level.SEVERE)) {
                        Log.debug.log(Level.SEVERE, "Stack trace=" + ExceptionDumper.getStackTrace(e));
                    }
                }
                // Any failure while starting the watchdog is audited and ends the process, so run
                // is never reached.
                instance.exitProcess();
            }
        } // args.length == NUM_ARGS_MONITORED

        // Run
        instance.run();

    } // public static main


    //------------------------------------------------------------------------
    // Implementation of ProcessLifecycleTaskManager interface
    //------------------------------------------------------------------------

   /**
    * Called by a task to indicate that the Java process should exit.
    */
    public synchronized void exitProcess() {

        // The audit entry is written before System.exit, which does not return; synchronized so
        // concurrent callers are serialized and only one reaches the exit first.
        Log.audit.log(Level.INFO, "SYS_MGR_SHUTTING_DOWN");
        System.exit(0);
    } // public synchronized void exitProcess


    /**
     * The task which periodically saves wps status.
     *
     */
    private static class DumpStatusTask extends SimplePeriodicTask {

        // -----------------------------------------------------------------
        // Instance data.
        // -----------------------------------------------------------------

        private SystemManager m_systemManager = null;

        /**
         * Construct the status dump task.
         *
         * @param  taskName  result of <code>getName()</code> method
         * @param  systemManager  the container manager of this <code>DumpStatusTask</code>
         * @param  periodMilliSeconds  time between calls to <code>process()</code>
         */
        public DumpStatusTask(String taskName,
                                      SystemManager systemManager,
                                      long periodMilliSeconds) {
            // The base periodic task receives the manager as its task manager and the period
            // between calls to process.
            super(taskName, systemManager, periodMilliSeconds);
            m_systemManager = systemManager;
        }

        protected void process() {
            // Runs on the dump task's own thread, which is why initializeConfigWriter, reached
            // from dumpStatus, is synchronized.
            m_systemManager.dumpStatus();
        }
    }

} // public class SystemManager
