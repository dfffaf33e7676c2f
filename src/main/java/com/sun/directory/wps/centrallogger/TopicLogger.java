/*
 * Subscribes itself as a durable listener on one topic at construction and forwards each LogRecord
 * it receives to the given logger. Every delivered message is acknowledged, whether or not it held
 * a record. Payloads that fail to decode, or that hold other objects, are only noted in the local
 * logs. close, also reached from finalize, unsubscribes, closes the logger and clears all three
 * references, after which onMessage ignores deliveries.
 */
package com.sun.directory.wps.centrallogger;

import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.logging.Logger;
import com.sun.directory.wps.mq.MQClient;
import com.sun.directory.wps.mq.MQClientException;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

/**
 *   Listens for publishing messages on the topic channel and logs if the
 *   message received is a log record.
 */
class TopicLogger implements MessageListener {

    /**
     * close nulls all three of these together, and onMessage and close treat them as the closed
     * flag.
     */
    private MQClient m_mqClient;
    private Logger m_logger;
    private TopicParams m_topicParams;

    public TopicLogger(final MQClient mqClient, final TopicParams topicParams,
            final Logger logger) {
        assert mqClient != null;
        assert logger != null;
        assert topicParams != null;

        m_mqClient = mqClient;
        m_logger = logger;
        m_topicParams = topicParams;
        listenToLoggingTopic();
    }

    /**
     * A decode failure leaves messageObj null. The message is then neither logged nor reported as
     * another type, but it is still acknowledged.
     */
    public void onMessage(final Message message) {
        assert m_mqClient != null && m_topicParams != null && m_logger != null;

        if (m_mqClient != null && m_topicParams != null && m_logger != null) {

            Object messageObj = null;
            try {
                messageObj = m_mqClient.getPossiblyUnencryptedMessageObject(message, m_topicParams);
            } catch (MQClientException e) {
                Log.audit.log(Level.FINE, "CLOGGER_FAILED_TO_GET_LOG_MSG_1", e
                        .getFullLocalizedMessage());
            }

            // instanceof is false for null, so a failed decode falls through both branches.
            if (messageObj instanceof LogRecord) {
                final LogRecord logRecord = (LogRecord) messageObj;
                if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
                    Log.debug.log(Level.FINER, "TopicLogger (" + this.toString()
                            + ") logging a message at level " + logRecord.getLevel().getName());
                }

                m_logger.log(logRecord);
            } else if (messageObj != null) {
                if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
                    Log.debug.log(Level.FINER, "TopicLogger (" + this.toString()
                            + ") received a message of type " + messageObj.getClass());
                }
            }

            try {
                // The message is acknowledged even when its payload was unusable, because nothing
                // else handles it.
                message.acknowledge();
            } catch (JMSException e) {
                //Ignore this since there's nothing a client can do about it anyway.
            }
        }
    }

    /**
     * A durable subscription, so the broker keeps messages published while this subscriber is
     * disconnected. If subscribing fails, the failure is only audited and the object stays
     * constructed but receives nothing.
     */
    private void listenToLoggingTopic() {
        if (m_mqClient != null) {
            try {
                boolean durable = true;
                m_mqClient.listenToTopic(this, m_topicParams, durable);
                Log.audit.log(Level.FINE, "CLOGGER_LISTENING_TO_TOPIC_1", m_topicParams
                        .getTopicName());
            } catch (MQClientException e) {
                Log.audit.log(Level.WARNING, "CLOGGER_FAILED_TO_LISTEN_TO_TOPIC_2",
                        new Object[] { m_topicParams.getTopicName(), e.getFullLocalizedMessage() });
            }
        }
    }

    /**
     * Closes the topic logger.  This stops listening to the topic
     * and closes the logger, then releases the references held.
     */
    public void close() {

        // A second call, such as finalize after an explicit close, finds the references released
        // and does nothing.
        if (m_topicParams == null) {
            return;
        }
        Log.audit.log(Level.FINE, "CLOGGER_CLOSING_TOPIC_LOGGER_1", m_topicParams
                .getTopicName());

        closeSubscriber();
        if (m_logger != null) {
            m_logger.close();
        }
        m_mqClient = null;
        m_logger = null;
        m_topicParams = null;
    }

    /**
     * Passes this instance as the listener, the same object that listenToLoggingTopic registered.
     * A failure to unsubscribe is logged only when debugging is enabled.
     */
    private void closeSubscriber() {
        if (m_mqClient != null) {
            try {
                m_mqClient.stopListeningToTopic(this, m_topicParams);
            } catch (MQClientException e) {

                if (Flags.DBG && Log.debug.isLoggable(Level.WARNING)) {
                    Log.debug.log(Level.WARNING, "TopicLogger (" + this.toString()
                            + ") failed to close its subscriber");
                }
            }
        }
    }

    /**
     * Releases the subscription and the logger if the object is collected without close having
     * been called.
     */
    protected void finalize() throws Throwable {
        this.close();
        super.finalize();
    }
}
