package com.sun.directory.wps.manager;

import com.sun.directory.wps.TestServers;
import com.sun.directory.wps.config.FileBasedAccessHandler;
import com.sun.directory.wps.config.XMLFileAccessHandler;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.config.manager.SystemManagerBootParams;
import com.sun.directory.wps.config.mq.BasicMQParams;
import com.sun.directory.wps.mq.MQClient;
import com.sun.directory.wps.task.BasicQueue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.activemq.broker.BrokerService;

/**
 * Runs a System Manager the way SystemManager.run joins it, against an in-process
 * broker and an in-process LDAP server loaded with stubs/registry.ldif, and plays the
 * connectors and the console through an MQClient of its own.
 */
class SystemManagerFixture {

    BrokerService m_broker;

    InMemoryDirectoryServer m_ldap;

    SystemManager m_systemManager;

    SystemManagerTask m_task;

    MQClient m_peer;

    /**
     * Starts the servers and the System Manager, and waits until it has connected to
     * the broker.
     */
    void start() throws Exception {
        m_broker = TestServers.startBroker(0);
        int brokerPort = TestServers.portOf(m_broker);
        m_ldap = TestServers.startRegistry();
        m_ldap.modify("cn=Broker1,cn=SystemManager,o=wps",
            new Modification(ModificationType.REPLACE, "brokerPort", String.valueOf(brokerPort)));

        BasicMQParams mqParams = new BasicMQParams();
        mqParams.setBrokerHost("127.0.0.1");
        mqParams.setBrokerPort(String.valueOf(brokerPort));
        m_peer = new MQClient(mqParams);
        m_peer.start();

        BlockingQueue status = listen("PSW_ConsoleTopic");
        Constructor constructor = SystemManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        m_systemManager = (SystemManager) constructor.newInstance();
        m_systemManager.addQueue(new BasicQueue(SystemManager.EVENT_QUEUE, m_systemManager));
        m_task = new SystemManagerTask(SystemManager.MAIN_TASK, m_systemManager, SystemManager.EVENT_QUEUE);
        m_systemManager.addTask(m_task);
        m_task.createTaskThread();
        m_task.start();
        m_systemManager.getQueue(SystemManager.EVENT_QUEUE).enQueue(bootParams());
        // The System Manager's status reaches the console once it is connected to the broker.
        if (status.poll(30, TimeUnit.SECONDS) == null) {
            throw new IllegalStateException("The System Manager did not connect to the broker");
        }
    }

    /**
     * @return the shipped boot settings, pointed at the in-process LDAP server
     */
    SystemManagerBootParams bootParams() throws Exception {
        XMLFileAccessHandler reader = new XMLFileAccessHandler(FileBasedAccessHandler.DEFAULT_RELATIVE_ROOT,
            "SystemManagerElDefinitions");
        reader.setFileSuffix("cfg");
        SystemManagerBootParams params = (SystemManagerBootParams) reader.readConfigObject("SystemManagerBootParams");
        params.setIntParameter("configReg.hostPort", m_ldap.getListenPort());
        return params;
    }

    /**
     * @param topicName a topic
     * @return the queue that receives every object published on the topic from now on
     */
    BlockingQueue listen(final String topicName) throws Exception {
        final BlockingQueue received = new LinkedBlockingQueue();
        final TopicParams topic = topic(topicName);
        m_peer.listenToTopic(new MessageListener() {
            public void onMessage(Message message) {
                try {
                    received.add(m_peer.getPossiblyUnencryptedMessageObject(message, topic));
                    message.acknowledge();
                } catch (Exception e) {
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
     * @return the first object of that class the queue receives within the timeout, or null
     */
    static Object next(BlockingQueue queue, Class cls, long timeoutMS) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMS;
        for (long left = timeoutMS; left > 0; left = end - System.currentTimeMillis()) {
            Object object = queue.poll(left, TimeUnit.MILLISECONDS);
            if (cls.isInstance(object)) {
                return object;
            }
        }
        return null;
    }

    static TopicParams topic(String name) {
        TopicParams topic = new TopicParams();
        topic.setTopicName(name);
        return topic;
    }

    /**
     * Stops the System Manager's tasks and the servers.
     */
    void stop() throws Exception {
        if (m_systemManager != null) {
            m_systemManager.forceTaskToShutdown(SystemManager.MAIN_TASK);
        }
        if (m_peer != null) {
            m_peer.close();
        }
        if (m_broker != null) {
            m_broker.stop();
        }
        if (m_ldap != null) {
            m_ldap.shutDown(true);
        }
    }
}
