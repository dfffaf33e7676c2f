/*
 * Tests the Central Logger in two ways. Most tests write its start-up params into m_dir/config
 * with configFiles(), then run CentralLoggerManager.main in a child JVM through TestProcess,
 * pointed at a broker started in this JVM by TestServers. The tests talk to it over topics through
 * MQClient instances from client(), and check its audit output, its config files, its daily log
 * files and a syslog socket. Two tests instead build a manager in this JVM with newManager() and
 * drive its tasks directly. Each test gets a fresh directory in setUp, and tearDown stops whatever
 * it created: the child process, the in-process tasks, the clients and then the broker.
 */
package com.sun.directory.wps.centrallogger;

import static com.sun.directory.wps.TestServers.portOf;
import static com.sun.directory.wps.TestServers.startBroker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.directory.wps.TestProcess;
import com.sun.directory.wps.config.Parameters;
import com.sun.directory.wps.config.XMLFileAccessHandler;
import com.sun.directory.wps.config.centrallogger.CentralLoggerManagerInitParams;
import com.sun.directory.wps.config.centrallogger.CentralLoggerParams;
import com.sun.directory.wps.config.centrallogger.CentralLoggerParamsRequest;
import com.sun.directory.wps.config.centrallogger.DailyFileHandlerParams;
import com.sun.directory.wps.config.centrallogger.FormatterParams;
import com.sun.directory.wps.config.centrallogger.LoggerInitParams;
import com.sun.directory.wps.config.centrallogger.SyslogHandlerParams;
import com.sun.directory.wps.config.centrallogger.TopicLoggerParams;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.config.mq.BasicMQParams;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.logging.LogRecord;
import com.sun.directory.wps.mq.MQClient;
import com.sun.directory.wps.task.BasicQueue;
import com.sun.directory.wps.task.BasicTask;
import com.sun.directory.wps.task.BasicTaskManager;
import com.sun.directory.wps.task.ProcessLifecycleTaskManager;
import com.sun.directory.wps.task.TaskManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.activemq.broker.BrokerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Central Logger's jobs. Each Central Logger runs as main() starts it, in a JVM and a working
 * directory of its own, whose config/ holds its start-up settings pointed at an in-process broker.
 */
public class CentralLoggerTest {

    private static final String ID = "clogger1";
    /**
     * The topic the Central Logger listens on; the tests send it config objects and log records
     * here.
     */
    private static final String SELF_TOPIC = "PSW_CentralLoggerTopic";
    /**
     * The topic the Central Logger sends its config requests to; listen() subscribes to it in
     * place of the System Manager.
     */
    private static final String SM_TOPIC = "PSW_SystemManagerTopic";
    /**
     * Set on each daily file handler by file(); a test expects it as the first line of a new daily
     * log.
     */
    private static final String PREFIX = "# log prefix";

    private File m_dir;
    private TestProcess m_process;
    private CentralLoggerManager m_manager;
    private BrokerService m_broker;
    /**
     * Holds every MQClient made by client(), so that tearDown can close each one.
     */
    private final List m_clients = new ArrayList();

    @Before
    public void setUp() {
        // A new directory per test, named from System.nanoTime(), so tests never share config or
        // log files.
        m_dir = TestProcess.newDirectory("centralLogger");
    }

    @After
    public void tearDown() throws Exception {
        if (m_process != null) {
            m_process.stop();
        }
        // Only the in-process tests set m_manager; forceTaskToShutdown ignores names it does not
        // hold, so all three names can be passed whichever tasks exist.
        if (m_manager != null) {
            String[] tasks = { CentralLoggerManager.MAIN_TASK, CentralLoggerManager.CENTRAL_LOGGER_INTERNAL_HEARTBEAT_TASK,
                CentralLoggerManager.CENTRAL_LOGGER_INTERNAL_HEARTBEAT_CHECKER_TASK };
            for (int i = 0; i < tasks.length; i++) {
                m_manager.forceTaskToShutdown(tasks[i]);
            }
        }
        for (int i = 0; i < m_clients.size(); i++) {
            ((MQClient) m_clients.get(i)).close();
        }
        // Stopped last, after the clients connected to it are closed.
        if (m_broker != null) {
            m_broker.stop();
        }
    }

    /** Start: without init params it audits, and no task thread keeps the process up. */
    @Test
    public void missingInitParamsAuditsAndEndsTheProcess() throws Exception {
        // No init params are written first, so the process has nothing to read at start.
        m_process = new TestProcess(m_dir, new String[0], CentralLoggerManager.class, new String[] { ID });
        // The exit is awaited before the audit, so by then the output file holds everything the
        // process wrote.
        assertTrue(m_process.waitFor(20000));
        m_process.awaitAudit("CLOGGER_READ_CONFIG_FAILED");
    }

    /** Start: retries the broker while it is down, then asks the SM for its config every interval. */
    @Test
    public void retriesTheBrokerThenRequestsItsConfig() throws Exception {
        // Nothing listens on this port yet, so the Central Logger's first broker connections fail
        // and it keeps retrying.
        int port = TestProcess.freePort();
        start(port);
        m_process.awaitOutput("user.dir=");
        Thread.sleep(1000);   // five retry intervals without a broker
        m_broker = startBroker(port);
        // The listener subscribes after the broker starts; with the 300 ms request interval,
        // requests keep coming after it has subscribed.
        BlockingQueue requests = listen(SM_TOPIC);
        // Two requests, each with this ID, show that the request is repeated and not sent only
        // once.
        for (int i = 0; i < 2; i++) {
            CentralLoggerParamsRequest request = (CentralLoggerParamsRequest) requests.poll(10, TimeUnit.SECONDS);
            assertNotNull(request);
            assertEquals(ID, request.getCentralLoggerID());
        }
        m_process.awaitAudit("CLOGGER_NO_CENTRAL_LOGGER_CONFIG");
    }

    /** Configuration: params from the SM are saved, the previous ones kept as backup, read back on failure. */
    @Test
    public void receivedConfigIsSavedWithBackupAndBackupReplacesUnreadablePrimary() throws Exception {
        m_broker = startBroker(0);
        start(portOf(m_broker));
        // Waiting for this audit keeps the config from being sent before the Central Logger
        // connects to the broker.
        m_process.awaitAudit("CLOGGER_STARTING_MQ_CONNECTION");
        // A non-empty config, so that it differs from the empty second one and the backup can be
        // told apart from the primary.
        CentralLoggerParams first = loggingConfig(new File(m_dir, "logs"), 514);
        CentralLoggerParams second = new CentralLoggerParams();
        XMLFileAccessHandler files = configFiles();
        send(first, SELF_TOPIC);
        awaitConfig(files, "CentralLoggerConfig", first);
        send(second, SELF_TOPIC);
        awaitConfig(files, "CentralLoggerConfig", second);
        // After the second save the backup file holds the first config.
        assertEquals(first, files.readConfigObject("CentralLoggerConfig.backup"));

        // Makes the primary config file unreadable as XML.
        write(new File(m_dir, "config/CentralLoggerConfig.enc"), "not xml <");
        m_manager = newManager();
        // The in-process manager reads from the same directory and falls back to the backup, so it
        // gets the first config.
        assertEquals(first, m_manager.readCentralLoggerParams());
    }

    /**
     * Central logging: config read at start; records of each topic go to its daily file and
     * syslog, also when other topics' loggers cannot be built.
     */
    @Test
    public void loggingTopicRecordsGoToDailyFilesAndSyslog() throws Exception {
        File logs = new File(m_dir, "logs");
        // The daily files are named audit_ and error_ followed by this yyyyMMdd date.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Stands in for the syslog server on an ephemeral loopback port; the 5 second timeout
        // makes receive() fail rather than hang.
        DatagramSocket syslog = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        syslog.setSoTimeout(5000);
        try {
            CentralLoggerParams config = loggingConfig(logs, syslog.getLocalPort());
            // A daily file without a base path, and a topic logger without a topic, are audited and skipped.
            DailyFileHandlerParams noBasePath = new DailyFileHandlerParams();
            noBasePath.setParameter("logger.Handler.formatter", new FormatterParams());
            config.addParameter("centrallogger.topiclogger", topicLogger("debug", Level.INFO, "PSW_DebugLoggingTopic",
                new Parameters[] { noBasePath }));
            // topicLogger() always wraps the name in TopicParams, so the next line clears the
            // topic itself.
            TopicLoggerParams noTopic = topicLogger("link", Level.INFO, null, new Parameters[] { noBasePath });
            noTopic.setParameter("topiclogging.topic", null);
            config.addParameter("centrallogger.topiclogger", noTopic);
            // Written before the process starts, so the config is read at start and not received
            // from a topic.
            configFiles().writeConfigObject(config, "CentralLoggerConfig");
            m_broker = startBroker(0);
            start(portOf(m_broker));
            m_process.awaitAudit("CLOGGER_STARTING_MQ_CONNECTION");
            // One failure for the debug topic logger and one for the topic logger without a topic.
            m_process.awaitOutput(TestProcess.auditText("CLOGGER_FAILED_TO_CREATE_TOPIC_LOGGER_1"), 2);

            LogRecord audit = new LogRecord(Level.FINE, "audit one");
            // The logger ID shows up in brackets in every output line, such as " FINE [CNN1] audit
            // one".
            audit.setLoggerID("CNN1");
            send(audit, "PSW_AuditLoggingTopic");
            // The message is a key of the log messages' bundle; the error file line checked below
            // expects its text with the parameter T9 filled in.
            LogRecord error = new LogRecord(Level.SEVERE, "CLOGGER_FAILED_TO_CREATE_TOPIC_LOGGER_1");
            error.setParameters(new Object[] { "T9" });
            error.setLoggerID("CNN2");
            send(error, "PSW_ErrorLoggingTopic");

            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            syslog.receive(packet);
            String datagram = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
            // The priority is facility times 8 plus severity: local3 is 19 and debug is 7, so 19 *
            // 8 + 7 = 159.
            assertTrue(datagram, datagram.startsWith("<159>"));   // local3, debug
            assertTrue(datagram, datagram.endsWith(" FINE [CNN1] audit one"));
        } finally {
            syslog.close();
        }
        // Two lines: the log prefix, then the one audit record.
        String[] auditLines = readWhenComplete(new File(logs, "audit_" + today + ".log"), 2);
        assertEquals(PREFIX, auditLines[0]);
        assertTrue(auditLines[1], auditLines[1].endsWith(" FINE [CNN1] audit one"));
        String[] errorLines = readWhenComplete(new File(logs, "error_" + today + ".log"), 2);
        assertTrue(errorLines[1], errorLines[1].endsWith(" SEVERE [CNN2] Could not create the logger of topic T9."));
    }

    /** Monitored: heartbeats carry the client id; with nobody listening it audits and exits. */
    @Test
    public void monitoredItSendsHeartbeatsAndWithoutAWatchdogItExits() throws Exception {
        // The init params name a broker port nothing listens on; assertMonitored appends the
        // watchdog arguments after the ID.
        configFiles().writeConfigObject(initParams(TestProcess.freePort()), "CentralLoggerManagerInitParams");
        TestProcess.assertMonitored(m_dir, CentralLoggerManager.class, new String[] { ID }, "Failed to start because ex=");
    }

    /**
     * Monitored: the main task starts a checker of its heartbeats; a main task that stops taking
     * them makes such a checker end the process. The checker here checks every 1.5 seconds
     * instead of every 5 minutes, and its process only records the exit.
     */
    @Test(timeout = 20000)
    public void hungMainTaskMakesTheHeartbeatCheckerExitTheProcess() throws Exception {
        m_manager = newManager();
        // The queue is added before the main task, which is built with the queue's name.
        m_manager.addQueue(new BasicQueue(CentralLoggerManager.EVENT_QUEUE, m_manager));
        CentralLoggerManagerTask mainTask = new CentralLoggerManagerTask(CentralLoggerManager.MAIN_TASK,
            m_manager, CentralLoggerManager.EVENT_QUEUE, ID);
        m_manager.addTask(mainTask);
        // The thread is created before start(); doing either twice throws
        // TaskWouldDeadlockException.
        mainTask.createTaskThread();
        mainTask.start();
        // The checker is a nested class, so it is looked up by its binary name.
        Class checkerClass = Class.forName(CentralLoggerManagerTask.class.getName() + "$HeartBeatCheckerTask");
        // Starting the main task has registered a heartbeat checker under that name.
        assertTrue(checkerClass.isInstance(
            m_manager.getTask(CentralLoggerManager.CENTRAL_LOGGER_INTERNAL_HEARTBEAT_CHECKER_TASK)));

        // The count drops from 1 to 0 only when the test process's exitProcess() is called.
        final CountDownLatch exits = new CountDownLatch(1);
        // The test's checker runs under this manager, so its exit is only counted and this JVM
        // keeps running.
        BasicTaskManager process = new LifecycleManager(exits);
        // The first constructor argument is the main task whose heartbeats are checked; the last
        // is the check period in milliseconds.
        Constructor checkerConstructor = checkerClass.getDeclaredConstructor(new Class[] {
            CentralLoggerManagerTask.class, String.class, TaskManager.class, long.class });
        checkerConstructor.setAccessible(true);
        BasicTask checker = (BasicTask) checkerConstructor.newInstance(new Object[] {
            mainTask, "checker", process, Long.valueOf(1500) });
        process.addTask(checker);
        checker.createTaskThread();
        checker.start();
        Thread.sleep(2000);   // two checks while the main task counts the heartbeats
        // Still 1: no exit while the main task keeps taking heartbeats.
        assertEquals(1, exits.getCount());
        // With the main task gone, the next check, at most 1.5 seconds later, finds no heartbeats
        // taken and calls exitProcess().
        m_manager.forceTaskToShutdown(CentralLoggerManager.MAIN_TASK);
        assertTrue(exits.await(5, TimeUnit.SECONDS));
    }

    /** A process whose exitProcess() is only recorded. */
    private static class LifecycleManager extends BasicTaskManager implements ProcessLifecycleTaskManager {
        private final CountDownLatch m_exits;
        /**
         * Keeps the latch that exitProcess() counts down.
         */
        LifecycleManager(CountDownLatch exits) { m_exits = exits; }
        public void exitProcess() { m_exits.countDown(); }
    }

    /** A Central Logger as main() creates it, with its config root in the working directory. */
    private CentralLoggerManager newManager() throws Exception {
        // The constructor that main() uses, taking the Central Logger's ID; it is not public,
        // hence the reflection.
        Constructor constructor = CentralLoggerManager.class.getDeclaredConstructor(new Class[] { String.class });
        constructor.setAccessible(true);
        CentralLoggerManager manager = (CentralLoggerManager) constructor.newInstance(new Object[] { ID });
        Field reader = CentralLoggerManager.class.getDeclaredField("m_configReader");
        reader.setAccessible(true);
        // Replaces the reader set by the constructor, so that config is read from this test's
        // directory.
        reader.set(manager, configFiles());
        return manager;
    }

    private XMLFileAccessHandler configFiles() {
        // The same directory and suffix the child process uses, since its working directory is
        // m_dir.
        XMLFileAccessHandler files = new XMLFileAccessHandler(new File(m_dir, "config").getPath(),
            CentralLoggerManager.ELEMENT_DEFINITIONS);
        files.setFileSuffix(CentralLoggerManager.CONFIG_SUFFIX);
        return files;
    }

    /**
     * Starts the Central Logger with init params for a broker on that port.
     */
    private void start(int port) throws Exception {
        // Written before the JVM starts, since the process reads its init params at start.
        configFiles().writeConfigObject(initParams(port), "CentralLoggerManagerInitParams");
        m_process = new TestProcess(m_dir, new String[0], CentralLoggerManager.class, new String[] { ID });
    }

    private static CentralLoggerManagerInitParams initParams(int port) {
        CentralLoggerManagerInitParams initParams = new CentralLoggerManagerInitParams();
        initParams.setParameter("centrallogger.mqParams", mqParams(port));
        // Short intervals, in milliseconds, keep retries and config requests well within the
        // tests' timeouts.
        initParams.setLongParameter("centrallogger.mqConnectRetryIntervalMS", 200);
        initParams.setLongParameter("centrallogger.configRequestIntervalMS", 300);
        initParams.setParameter("centrallogger.selfTopic", topic(SELF_TOPIC));
        initParams.setParameter("centrallogger.sysMgrTopic", topic(SM_TOPIC));
        return initParams;
    }

    /** Waits until the config file reads as that object. */
    private static void awaitConfig(XMLFileAccessHandler files, String path, Object expected) throws Exception {
        // Keeps the last object read, or the exception thrown, so the final assertEquals reports
        // what was actually found.
        Object read = null;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
            try {
                read = files.readConfigObject(path);
                if (expected.equals(read)) {
                    return;
                }
            } catch (WPSyncException e) {
                read = e;   // not there yet, or being written
            }
            Thread.sleep(50);
        }
        // Reached only after 10 seconds without a match, so it always fails, showing the last
        // value read.
        assertEquals(expected, read);
    }

    /** Config as CentralLoggerParamsFactory builds it: audit to a file and syslog, errors to a file. */
    private static CentralLoggerParams loggingConfig(File logs, int syslogPort) {
        FormatterParams formatter = new FormatterParams();
        formatter.setBooleanParameter("logger.formatter.outputMethod", false);
        SyslogHandlerParams syslog = new SyslogHandlerParams();
        syslog.setParameter("syslog.serverName", "127.0.0.1");
        syslog.setIntParameter("syslog.serverPort", syslogPort);
        syslog.setParameter("syslog.facility", "LOCAL3");
        syslog.setParameter("logger.Handler.formatter", formatter);
        CentralLoggerParams params = new CentralLoggerParams();
        params.addParameter("centrallogger.topiclogger", topicLogger("audit", Level.INFO, "PSW_AuditLoggingTopic",
            new Parameters[] { file(logs, "audit", formatter), syslog }));
        params.addParameter("centrallogger.topiclogger", topicLogger("error", Level.WARNING, "PSW_ErrorLoggingTopic",
            new Parameters[] { file(logs, "error", formatter) }));
        return params;
    }

    private static DailyFileHandlerParams file(File logs, String name, FormatterParams formatter) {
        DailyFileHandlerParams file = new DailyFileHandlerParams();
        file.setLogPrefix(PREFIX);
        // An absolute base name, so the child process writes into m_dir/logs whatever its working
        // directory.
        file.setParameter("logger.DailyFileHandler.baseLogName", new File(logs, name).getAbsolutePath());
        file.setBooleanParameter("logger.DailyFileHandler.append", true);
        file.setParameter("logger.Handler.formatter", formatter);
        file.setNumDaysToKeepOldLogs(3);
        return file;
    }

    private static TopicLoggerParams topicLogger(String name, Level minimum, String topic, Parameters[] handlers) {
        LoggerInitParams logger = new LoggerInitParams();
        logger.setParameter("logger.name", "com.sun.directory.wps.centrallogger." + name);
        // The topic logger's minimum level; loggingConfig sets INFO for audit and WARNING for
        // errors.
        logger.setParameter("logger.minimumLogLevel", minimum);
        logger.setParameter("logger.initialLogLevel", Level.FINEST);
        for (int i = 0; i < handlers.length; i++) {
            logger.addParameter("logger.handlers", handlers[i]);
        }
        TopicLoggerParams topicLogger = new TopicLoggerParams();
        topicLogger.setParameter("topiclogger.logger", logger);
        topicLogger.setParameter("topiclogging.topic", topic(topic));
        return topicLogger;
    }

    private static TopicParams topic(String name) {
        TopicParams topic = new TopicParams();
        topic.setTopicName(name);
        return topic;
    }

    private static BasicMQParams mqParams(int port) {
        BasicMQParams params = new BasicMQParams();
        params.setBrokerHost("127.0.0.1");
        // The broker port is given as a string.
        params.setBrokerPort("" + port);
        return params;
    }

    private MQClient client() throws Exception {
        MQClient client = new MQClient(mqParams(portOf(m_broker)));
        // Recorded for tearDown to close.
        m_clients.add(client);
        return client;
    }

    private void send(Serializable object, String topicName) throws Exception {
        client().sendObjectMessage(object, topic(topicName));
    }

    private BlockingQueue listen(String topicName) throws Exception {
        final BlockingQueue received = new LinkedBlockingQueue();
        final MQClient client = client();
        final TopicParams topic = topic(topicName);
        client.listenToTopic(new MessageListener() {
            public void onMessage(Message message) {
                try {
                    // Exceptions are queued too, so a failed read shows up when polled; the cast
                    // in the test then fails.
                    received.add(client.getPossiblyUnencryptedMessageObject(message, topic));
                } catch (Exception e) {
                    received.add(e);
                }
            }
        }, topic, false);
        // Messages are delivered only after start().
        client.start();
        return received;
    }

    /** @return the lines of the file once it has that many, or after 10 seconds */
    private static String[] readWhenComplete(File file, int lines) throws Exception {
        String[] read = new String[0];
        // Re-reads every 50 ms until the file has that many lines, splitting on any line break, or
        // until 10 seconds pass.
        for (long end = System.currentTimeMillis() + 10000; read.length < lines && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
            if (file.exists()) {
                read = new String(Files.readAllBytes(file.toPath()), "UTF-8").split("\\R");
            }
        }
        // Fails with the file and the count read when it did not fill in time.
        assertTrue(file + ": " + read.length + " lines", read.length >= lines);
        return read;
    }

    private static void write(File file, String text) throws IOException {
        // Writes with the platform's default charset, which is enough for the ASCII text written
        // here.
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }
}
