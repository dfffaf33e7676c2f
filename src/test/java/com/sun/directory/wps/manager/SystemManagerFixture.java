package com.sun.directory.wps.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.sun.directory.wps.TestProcess;
import com.sun.directory.wps.TestServers;
import com.sun.directory.wps.config.FileBasedAccessHandler;
import com.sun.directory.wps.config.Parameters;
import com.sun.directory.wps.config.XMLFileAccessHandler;
import com.sun.directory.wps.config.connector.ConnectorConfigObj;
import com.sun.directory.wps.config.connector.agent.ConnectorParamsAcknowledgement;
import com.sun.directory.wps.config.connector.agent.ConnectorParamsRequest;
import com.sun.directory.wps.config.connector.agent.ResetAcknowledgement;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.config.manager.ResetRequest;
import com.sun.directory.wps.config.manager.StatusRequest;
import com.sun.directory.wps.config.manager.SystemManagerBootParams;
import com.sun.directory.wps.config.mq.BasicMQParams;
import com.sun.directory.wps.logging.LogRecord;
import com.sun.directory.wps.mq.MQClient;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.activemq.broker.BrokerService;

/**
 * Runs a System Manager against an in-process broker and an in-process LDAP server loaded with
 * stubs/registry.ldif, and plays the connectors and the console through an MQClient of its own.
 * The System Manager reads its boot settings from config/ of its working directory, pointed at
 * that LDAP server, and starts either in this JVM through SystemManager.run() or in a JVM of its
 * own through main().
 */
class SystemManagerFixture {

    /** Every task the System Manager starts, its main task first. */
    private static final String[] TASKS = {
        SystemManager.MAIN_TASK, SystemManager.CONFIG_RETRIEVER_TASK, SystemManager.MQ_CONNECT_TASK,
        SystemManager.MQ_EXCEPTION_LISTENER_TASK, SystemManager.MQ_LISTENER_TASK,
        SystemManager.MQ_REFRESH_LOG_LISTENER_TASK, SystemManager.PERIODIC_SEND_SYSTEM_MANAGER_STATUS_TASK,
        SystemManager.PERIODIC_CONNECTOR_HEARTBEAT_REQUEST_TASK, SystemManager.PERIODIC_CHECK_CONNECTOR_HEARTBEAT_TASK,
        SystemManager.PERIODIC_RESET_INACTIVE_CONNECTOR_TASK };

    BrokerService m_broker;

    InMemoryDirectoryServer m_ldap;

    SystemManager m_systemManager;

    SystemManagerTask m_task;

    TestProcess m_process;

    /** The working directory of the System Manager started by {@link #launch}. */
    File m_dir;

    MQClient m_peer;

    private Thread m_run;

    /**
     * Starts the servers and, in this JVM, the System Manager, and waits until it has
     * connected to the broker.
     */
    void start() throws Exception {
        startServers();
        // The in-JVM System Manager reads its boot settings from this root, relative to this JVM's
        // working directory, so they must be written before it starts.
        File config = new File(FileBasedAccessHandler.DEFAULT_RELATIVE_ROOT);
        config.mkdirs();
        writeBootParams(config, bootParams(m_ldap.getListenPort()));
        // Listening starts before the System Manager does, so its first status is not missed.
        BlockingQueue status = listen("PSW_ConsoleTopic");
        // Reflection reaches the constructor and run() with access checks off.
        Constructor constructor = SystemManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        m_systemManager = (SystemManager) constructor.newInstance();
        final Method run = SystemManager.class.getDeclaredMethod("run");
        run.setAccessible(true);
        // run() gets a thread of its own; stop() joins it once every task has been forced down.
        m_run = new Thread("SystemManager.run") {
            public void run() {
                try {
                    run.invoke(m_systemManager);
                } catch (Exception e) {
                    // A failure here ends only this thread; the caller then finds out through
                    // awaitConnection timing out after 30 seconds.
                    throw new IllegalStateException(e);
                }
            }
        };
        m_run.start();
        awaitConnection(status);
        // The main task is looked up only after the connection, when it is known to exist.
        m_task = (SystemManagerTask) m_systemManager.getTask(SystemManager.MAIN_TASK);
    }

    /**
     * Starts, in a JVM of its own, the System Manager against the servers started, and waits
     * until it has connected to the broker.
     *
     * @param properties the Java system properties of that JVM, as "name=value"
     */
    void startProcess(String[] properties) throws Exception {
        // The queue is opened before the launch, so a status sent early is still caught.
        BlockingQueue status = listen("PSW_ConsoleTopic");
        launch(properties, bootParams(m_ldap.getListenPort()));
        awaitConnection(status);
    }

    /**
     * Starts, in a JVM and a working directory of its own, the System Manager as main() does.
     *
     * @param properties the Java system properties of that JVM, as "name=value"
     * @param bootParams the boot settings it reads
     */
    void launch(String[] properties, SystemManagerBootParams bootParams) throws Exception {
        // Each launch gets a fresh directory, so boot settings and dumped files never mix between
        // processes.
        m_dir = TestProcess.newDirectory("systemManager");
        writeBootParams(new File(m_dir, "config"), bootParams);
        m_process = new TestProcess(m_dir, properties, SystemManager.class, new String[0]);
    }

    /**
     * Starts the broker, the LDAP server (which names that broker, to be retried every half
     * second) and the peer that plays the connectors and the console.
     */
    void startServers() throws Exception {
        m_broker = TestServers.startBroker(0);
        // The broker's port is read back and written into the registry, which is where the System
        // Manager finds the broker.
        int brokerPort = TestServers.portOf(m_broker);
        m_ldap = TestServers.startRegistry();
        m_ldap.modify("cn=Broker1,cn=SystemManager,o=wps",
            new Modification(ModificationType.REPLACE, "brokerPort", String.valueOf(brokerPort)));
        m_ldap.modify("cn=SystemManager,o=wps",
            new Modification(ModificationType.REPLACE, "MQRetryIntervalMS", "500"));
        // The peer needs the broker, so it comes last.
        startPeer();
    }

    /**
     * Connects a new peer to the broker.
     */
    void startPeer() throws Exception {
        BasicMQParams mqParams = new BasicMQParams();
        mqParams.setBrokerHost("127.0.0.1");
        mqParams.setBrokerPort(String.valueOf(TestServers.portOf(m_broker)));
        m_peer = new MQClient(mqParams);
        m_peer.start();
    }

    /** The System Manager's status reaches the console once it is connected to the broker. */
    private static void awaitConnection(BlockingQueue status) throws InterruptedException {
        // An empty poll after 30 seconds means no status ever reached the console.
        if (status.poll(30, TimeUnit.SECONDS) == null) {
            throw new IllegalStateException("The System Manager did not connect to the broker");
        }
    }

    /**
     * @return the shipped boot settings, pointed at an LDAP server on this port
     */
    static SystemManagerBootParams bootParams(int ldapPort) throws Exception {
        // The shipped config/ of the project is read unchanged except for the LDAP port.
        XMLFileAccessHandler reader = new XMLFileAccessHandler(TestServers.projectFile("config").getPath(),
            "SystemManagerElDefinitions");
        reader.setFileSuffix("cfg");
        SystemManagerBootParams params = (SystemManagerBootParams) reader.readConfigObject("SystemManagerBootParams");
        params.setIntParameter("configReg.hostPort", ldapPort);
        return params;
    }

    /**
     * Writes boot settings where the System Manager reads them.
     *
     * @param config the config folder of its working directory
     */
    static void writeBootParams(File config, SystemManagerBootParams bootParams) throws Exception {
        XMLFileAccessHandler writer = new XMLFileAccessHandler(config.getPath(), "SystemManagerElDefinitions");
        writer.setFileSuffix("cfg");
        writer.writeConfigObject(bootParams, "SystemManagerBootParams");
    }

    /**
     * @param topicName a topic
     * @return the queue that receives every object published on the topic from now on
     */
    BlockingQueue listen(final String topicName) throws Exception {
        // The queue is unbounded, so the listener never blocks the delivering thread.
        final BlockingQueue received = new LinkedBlockingQueue();
        final TopicParams topic = topic(topicName);
        // The listener keeps the client it was registered with, even after startPeer() replaces
        // m_peer.
        final MQClient peer = m_peer;
        peer.listenToTopic(new MessageListener() {
            public void onMessage(Message message) {
                try {
                    received.add(peer.getPossiblyUnencryptedMessageObject(message, topic));
                    message.acknowledge();
                } catch (Exception e) {
                    // A message that cannot be read goes into the queue as the exception and is
                    // left unacknowledged. next() skips it; configure() fails on it with a
                    // ClassCastException.
                    received.add(e);
                }
            }
        }, topic, false);
        return received;
    }

    /**
     * Publishes an object as a connector or the console would.
     */
    void send(Serializable object, String topicName) throws Exception {
        m_peer.sendObjectMessage(object, topic(topicName));
    }

    /**
     * Plays a connector: asks for its parameters, acknowledges the last reset, then every object
     * that follows, until the registry shows it configured.
     *
     * @param topic what the connector's topic carries
     * @return the objects the connector received after acknowledging its reset
     */
    List configure(String connectorID, BlockingQueue topic) throws Exception {
        send(connectorRequest(new ConnectorParamsRequest(), connectorID), "PSW_SystemManagerTopic");
        String resetID = null;
        // Only the UID of the last reset request is kept, so only that reset is acknowledged.
        for (Iterator iter = quietlyReceived(topic).iterator(); iter.hasNext();) {
            Object received = iter.next();
            if (received instanceof ResetRequest) {
                resetID = ((ResetRequest) received).getUID();
            }
        }
        assertNotNull(connectorID + " was not reset", resetID);
        send(withUID(connectorRequest(new ResetAcknowledgement(), connectorID), resetID), "PSW_SystemManagerTopic");
        // Everything after the reset acknowledgement has to be a ConnectorConfigObj, since each
        // one is cast and acknowledged by its own UID.
        List configuration = quietlyReceived(topic);
        for (Iterator iter = configuration.iterator(); iter.hasNext();) {
            ConnectorConfigObj configObj = (ConnectorConfigObj) iter.next();
            send(withUID(connectorRequest(new ConnectorParamsAcknowledgement(), connectorID), configObj.getUID()),
                "PSW_SystemManagerTopic");
        }
        // Any state other than INSTALLED ends the wait, including an absent attribute, which reads
        // as null.
        for (long end = System.currentTimeMillis() + 3000; "INSTALLED".equals(status(connectorID, "state"))
                 && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
        }
        assertFalse(connectorID + " was not configured", "INSTALLED".equals(status(connectorID, "state")));
        return configuration;
    }

    /** @return what a topic received, but status requests, until nothing more came for 300 ms */
    static List quietlyReceived(BlockingQueue topic) throws InterruptedException {
        List received = new Vector();
        // The first poll waits up to 3000 ms and each later one 300 ms. A status request keeps the
        // loop going without being kept, so a queue holding only status requests still gets the
        // 3000 ms wait.
        for (Object obj; (obj = topic.poll(received.isEmpty() ? 3000 : 300, TimeUnit.MILLISECONDS)) != null;) {
            if (!(obj instanceof StatusRequest)) {
                received.add(obj);
            }
        }
        return received;
    }

    static ConnectorConfigObj connectorRequest(ConnectorConfigObj request, String connectorID) {
        request.setConnectorID(connectorID);
        return request;
    }

    /** An acknowledgement carries the identifier of what it acknowledges. */
    static Parameters withUID(Parameters acknowledgement, String uid) {
        acknowledgement.setParameter("connector.uid", uid);
        return acknowledgement;
    }

    private static String statusDN(String connectorID) {
        // The DN of the connector's status entry in the registry.
        return "cn=Status,cn=" + connectorID + ",cn=wpsConfiguration,ou=Configurations,o=wps";
    }

    /** @return an attribute of the connector's status in the registry */
    String status(String connectorID, String attribute) throws Exception {
        return m_ldap.getEntry(statusDN(connectorID)).getAttributeValue(attribute);
    }

    void setStatus(String connectorID, String attribute, String value) throws Exception {
        m_ldap.modify(statusDN(connectorID), new Modification(ModificationType.REPLACE, attribute, value));
    }

    /** Waits up to 3 seconds until an attribute of the connector's status in the registry has that value. */
    void awaitStatus(String connectorID, String attribute, String value) throws Exception {
        for (long end = System.currentTimeMillis() + 3000; !value.equals(status(connectorID, attribute))
                 && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
        }
        assertEquals(value, status(connectorID, attribute));
    }

    /**
     * @return the first object of that class the queue receives within the timeout, or null
     */
    static Object next(BlockingQueue queue, Class cls, long timeoutMS) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMS;
        // The wait shrinks with the time used. With 5000 ms given and a non-matching object
        // arriving after 1200 ms, the next poll waits about 3800 ms. Objects of other classes are
        // taken off the queue and dropped.
        for (long left = timeoutMS; left > 0; left = end - System.currentTimeMillis()) {
            Object object = queue.poll(left, TimeUnit.MILLISECONDS);
            if (cls.isInstance(object)) {
                return object;
            }
        }
        return null;
    }

    /**
     * @return the first log record with that message key that the queue receives within 5 seconds
     */
    static LogRecord awaitRecord(BlockingQueue queue, String key) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        LogRecord record;
        do {
            // At least 1 ms is passed, since next() returns null at once for a timeout of 0 or
            // less. Records with other keys are dropped.
            record = (LogRecord) next(queue, LogRecord.class, Math.max(1, end - System.currentTimeMillis()));
            assertNotNull(key + " not logged", record);
        } while (!record.getMessage().equals(key));
        return record;
    }

    static TopicParams topic(String name) {
        TopicParams topic = new TopicParams();
        topic.setTopicName(name);
        return topic;
    }

    /**
     * Stops the System Manager, then the servers. In this JVM every task the System Manager
     * started stops first, so that none of them finds a server gone and ends the JVM.
     */
    void stop() throws Exception {
        if (m_systemManager != null) {
            for (int i = 0; i < TASKS.length; i++) {
                // Tasks are forced down in TASKS order, the main task first.
                m_systemManager.forceTaskToShutdown(TASKS[i]);
            }
            m_run.join();
        }
        // A System Manager in another JVM is stopped before the servers it uses.
        if (m_process != null) {
            m_process.stop();
        }
        if (m_peer != null) {
            m_peer.close();
        }
        if (m_broker != null) {
            m_broker.stop();
        }
        if (m_ldap != null) {
            // Connections still open to the LDAP server are closed too.
            m_ldap.shutDown(true);
        }
    }
}
