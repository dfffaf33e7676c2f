/*
 * Drives MQClient and the tasks built on it against embedded ActiveMQ brokers. One broker is
 * started once for the class and serves the listener and keyed-topic tests. The connect test
 * starts its own broker late, on a port it picked, to see the connect task wait and then hand over
 * a client. Messages reach the test in one of two ways: through a TestQueue registered with a
 * BasicTaskManager, where a task enqueues what it receives, or through a plain listener that
 * collects raw JMS messages. A null from a timed take or poll means nothing arrived in time.
 */
package com.sun.directory.wps.mq;

import static com.sun.directory.wps.TestServers.portOf;
import static com.sun.directory.wps.TestServers.startBroker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.config.mq.BasicMQParams;
import com.sun.directory.wps.task.BasicTaskManager;
import com.sun.directory.wps.task.Queue;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MQClientTest {

    private static BrokerService s_broker;
    /**
     * Set from the started broker with portOf, since startBroker is asked for port 0; each client
     * of the first two tests connects here.
     */
    private static int s_port;

    /** A queue of the task manager whose objects the test takes. */
    static class TestQueue implements Queue {
        final BlockingQueue m_objects = new LinkedBlockingQueue();
        private final String m_name;
        TestQueue(String name) { m_name = name; }
        public void enQueue(Object obj) { m_objects.add(obj); }
        public String getName() { return m_name; }
        /**
         * BlockingQueue.poll returns null once the wait runs out, which the tests use to assert
         * that nothing was delivered.
         */
        Object take(long ms) throws InterruptedException { return m_objects.poll(ms, TimeUnit.MILLISECONDS); }
    }

    static BasicMQParams params(int port) {
        BasicMQParams params = new BasicMQParams();
        params.setBrokerHost("127.0.0.1");
        // The port is stored as text, so 61616 becomes "61616".
        params.setBrokerPort("" + port);
        return params;
    }

    static TopicParams topic(String name, String key) {
        TopicParams topic = new TopicParams();
        topic.setTopicName(name);
        // A null key leaves the topic key unset, giving the plain, unkeyed form of the topic.
        if (key != null) {
            topic.setTopicKey(key);
        }
        return topic;
    }

    @BeforeClass
    public static void startSharedBroker() throws Exception {
        s_broker = startBroker(0);
        s_port = portOf(s_broker);
    }

    @AfterClass
    public static void stopSharedBroker() throws Exception {
        s_broker.stop();
    }

    @Test
    public void listenerTaskQueuesEachObjectUntilShutDown() throws Exception {
        BasicTaskManager taskManager = new BasicTaskManager();
        TestQueue queue = new TestQueue("out");
        taskManager.addQueue(queue);
        MQClient client = new MQClient(params(s_port));
        try {
            TopicParams topic = topic("test.listener", null);
            // The listener task forwards what it receives on the topic to the queue named "out" of
            // taskManager; it is created before client.start() and before any send.
            MQListenerTask task = new MQListenerTask("listener", taskManager, "out", client, topic, false);
            client.start();
            TopicParams payload = topic("payload", "k");
            client.sendObjectMessage(payload, topic);
            assertEquals(payload, queue.take(5000));

            // After shutdown, a second send must not reach the queue; the 300 ms wait only bounds
            // how long the test looks.
            task.shutdown();
            client.sendObjectMessage(payload, topic);
            assertNull(queue.take(300));
        } finally {
            client.close();
        }
    }

    @Test
    public void keyedTopicCarriesObjectsEncryptedAndPlainOnesAreReadToo() throws Exception {
        MQClient client = new MQClient(params(s_port));
        try {
            final BlockingQueue messages = new LinkedBlockingQueue();
            TopicParams keyed = topic("test.keyed", "secret");
            // Collecting raw messages lets the test inspect their JMS type before decoding them.
            client.listenToTopic(message -> messages.add(message), keyed, false);
            client.start();
            TopicParams payload = topic("payload", null);

            client.sendObjectMessage(payload, keyed);
            Message message = (Message) messages.poll(5, TimeUnit.SECONDS);
            assertTrue(message instanceof BytesMessage);
            // With the key in keyed, the bytes message decodes back to an object equal to the
            // payload.
            assertEquals(payload, client.getPossiblyUnencryptedMessageObject(message, keyed));

            // The same topic named without its key: a plain ObjectMessage.
            client.sendObjectMessage(payload, topic("test.keyed", null));
            message = (Message) messages.poll(5, TimeUnit.SECONDS);
            assertFalse(message instanceof BytesMessage);
            assertEquals(payload, client.getPossiblyUnencryptedMessageObject(message, keyed));
        } finally {
            client.close();
        }
    }

    @Test
    public void connectTaskRetriesUntilBrokerListensAndLostConnectionIsReported() throws Exception {
        int port;
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        // Opening and closing a ServerSocket on port 0 yields a free port number with nothing
        // listening on it yet.
        socket.close();

        BasicTaskManager taskManager = new BasicTaskManager();
        TestQueue queue = new TestQueue("out");
        taskManager.addQueue(queue);
        MQConnectTask connectTask = new MQConnectTask("connect", taskManager, 100, "out", params(port));
        connectTask.createTaskThread();
        connectTask.start();
        // With no broker on the port, nothing should reach the queue within 500 ms.
        assertNull(queue.take(500));

        BrokerService broker = startBroker(port);
        MQClient client = null;
        try {
            // Once the broker listens, the connect task is expected to enqueue a connected
            // MQClient within 5 s and then shut itself down.
            client = (MQClient) queue.take(5000);
            connectTask.waitUntilShutdown();
            // Registered before client.start(), this task puts the connection exceptions of client
            // into the same queue.
            new MQExceptionListenerTask("exceptions", taskManager, "out", client);
            client.start();
        } finally {
            broker.stop();
        }
        // Stopping the broker in the finally block should surface as a JMSException in the queue
        // within 10 s.
        assertTrue(queue.take(10000) instanceof JMSException);
    }
}
