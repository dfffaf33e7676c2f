/*
 * Runs a local message broker, subscribes to the audit and error logging topics, and logs through
 * the System Manager audit logger while LoggingCoordinator holds a connector ID and an MQ client.
 * The queues filled by listen show what reached each topic: an INFO record reaches the audit topic
 * only, a WARNING also the error topic, and nothing is sent once the client is cleared.
 */
package com.sun.directory.wps.logging;

import com.sun.directory.wps.TestServers;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.config.mq.BasicMQParams;
import com.sun.directory.wps.mq.MQClient;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.apache.activemq.broker.BrokerService;
import org.junit.Test;

public class LoggingCoordinatorTest {

    /**
     * Collects each message's decoded object, or the exception decoding threw, in a queue the test
     * polls with a timeout.
     */
    private static BlockingQueue listen(final MQClient client, String topicName) throws Exception {
        final BlockingQueue objects = new LinkedBlockingQueue();
        final TopicParams topic = new TopicParams();
        topic.setTopicName(topicName);
        client.listenToTopic(message -> {
            try {
                objects.add(client.getPossiblyUnencryptedMessageObject(message, topic));
            } catch (Exception e) {
                objects.add(e);
            }
        }, topic, false);
        return objects;
    }

    @Test
    public void systemManagerAuditRecordsReachTheAuditAndErrorTopicsWhileAClientIsSet()
        throws Exception {
        BrokerService broker = TestServers.startBroker(0);
        BasicMQParams params = new BasicMQParams();
        params.setBrokerHost("127.0.0.1");
        // The client connects to whatever port portOf reports for the started broker.
        params.setBrokerPort("" + TestServers.portOf(broker));
        MQClient client = new MQClient(params);
        try {
            BlockingQueue audit = listen(client, "PSW_AuditLoggingTopic");
            BlockingQueue error = listen(client, "PSW_ErrorLoggingTopic");
            client.start();
            Logger logger = Logger.getWPSLogger(LoggerName.SYSTEM_MANAGER_AUDIT.getStringValue());
            // This ID is what the received records carry as their logger ID.
            LoggingCoordinator.setConnectorID("sm1");
            LoggingCoordinator.setMQClient(client);
            // An argument that does not serialize travels as its string.
            Object arg = new Object() {
                public String toString() {
                    return "arg";
                }
            };

            logger.log(Level.INFO, "SYS_MGR_FAILED_TO_SEND_MQ_MESSAGE_1", arg);
            LogRecord record = (LogRecord) audit.poll(5, TimeUnit.SECONDS);
            assertEquals("SYS_MGR_FAILED_TO_SEND_MQ_MESSAGE_1", record.getMessage());
            assertEquals(Level.INFO, record.getLevel());
            assertEquals("sm1", record.getLoggerID());
            assertArrayEquals(new Object[] { "arg" }, record.getParameters());
            // The bundle name travels with the record, so a receiver can resolve the key to text.
            assertEquals(LogConfig.getResourceBundle(), record.getResourceBundleName());

            logger.log(Level.WARNING, "SYS_MGR_FAILED_TO_SEND_MQ_MESSAGE_1", arg);
            assertEquals(Level.WARNING, ((LogRecord) audit.poll(5, TimeUnit.SECONDS)).getLevel());
            assertEquals(Level.WARNING, ((LogRecord) error.poll(5, TimeUnit.SECONDS)).getLevel());
            // Only the WARNING record went to the error topic.
            assertNull(error.poll(200, TimeUnit.MILLISECONDS));

            LoggingCoordinator.setMQClient(null);
            logger.log(Level.WARNING, "SYS_MGR_FAILED_TO_SEND_MQ_MESSAGE_1", arg);
            // With no client set nothing is forwarded, so the audit topic stays empty.
            assertNull(audit.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            // The coordinator's client is static state, so it is cleared even when an assertion
            // fails, before the client it points at is closed.
            LoggingCoordinator.setMQClient(null);
            client.close();
            broker.stop();
        }
    }
}
