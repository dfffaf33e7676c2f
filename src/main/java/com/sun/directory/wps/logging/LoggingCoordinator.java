package com.sun.directory.wps.logging;

import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.mq.MQClient;

import java.util.logging.Handler;
import java.util.logging.Level;

/**
 * Sends the System Manager's log records to the Central Logger. While it holds an
 * {@link MQClient}, each record of the System Manager's audit and debug loggers is
 * also published, as a {@link LogRecord} stamped with the connector ID, to the
 * Central Logger's audit or debug topic, and those at WARNING or above also to
 * its error topic. Publishing never fails the caller's logging.
 */
public final class LoggingCoordinator {

    /**
     * No key is set on these topics, so each record travels as an ObjectMessage.
     */
    private static final TopicParams s_auditTopic = topic("PSW_AuditLoggingTopic");

    private static final TopicParams s_debugTopic = topic("PSW_DebugLoggingTopic");

    private static final TopicParams s_errorTopic = topic("PSW_ErrorLoggingTopic");

    /** The client that publishes the records, or null while they stay local. */
    private static volatile MQClient s_mqClient = null;

    /** The ID stamped on the published records. */
    private static volatile String s_connectorID = null;

    /**
     * Read and written only inside the synchronized addHandlers.
     */
    private static boolean s_handlersAdded = false;

    //Ensure that no one ever instantiates this class
    private LoggingCoordinator() {
    }

    /**
     * Sets the client through which the System Manager's records are published.
     *
     * @param mqClient the client, or null to stop publishing
     */
    public static void setMQClient(MQClient mqClient) {
        // Both setters add the handlers, so whichever runs first installs them. The handlers
        // publish nothing until s_mqClient is non-null.
        addHandlers();
        s_mqClient = mqClient;
    }

    /**
     * Sets the ID stamped on the published records.
     *
     * @param connectorID the ID of this process
     */
    public static void setConnectorID(String connectorID) {
        addHandlers();
        s_connectorID = connectorID;
    }

    /**
     * The class lock and the flag keep the two topic handlers from being added twice when both
     * setters run at once.
     */
    private static synchronized void addHandlers() {
        if (!s_handlersAdded) {
            s_handlersAdded = true;
            Logger.getWPSLogger(LoggerName.SYSTEM_MANAGER_AUDIT.getStringValue())
                .addHandler(new TopicHandler(s_auditTopic));
            Logger.getWPSLogger(LoggerName.SYSTEM_MANAGER_DEBUG.getStringValue())
                .addHandler(new TopicHandler(s_debugTopic));
        }
    }

    private static TopicParams topic(String name) {
        TopicParams topicParams = new TopicParams();
        topicParams.setTopicName(name);
        return topicParams;
    }

    /**
     * Makes a copy of a record that serializes: its parameters become Strings and its
     * exception is dropped.
     */
    private static LogRecord copy(java.util.logging.LogRecord record) {
        // The parameters become Strings so the receiver needs none of their classes to deserialize
        // the record. The thrown exception is not copied.
        LogRecord copy = new LogRecord(record.getLevel(), record.getMessage());
        Object[] params = record.getParameters();
        if (params != null) {
            String[] strings = new String[params.length];
            for (int i = 0; i < params.length; i++) {
                strings[i] = params[i] == null ? null : params[i].toString();
            }
            copy.setParameters(strings);
        }
        copy.setLoggerName(record.getLoggerName());
        copy.setResourceBundleName(record.getResourceBundleName());
        copy.setInstant(record.getInstant());
        copy.setSourceClassName(record.getSourceClassName());
        copy.setSourceMethodName(record.getSourceMethodName());
        // Read when the record is copied, so records logged before setConnectorID carry a null
        // logger ID.
        copy.setLoggerID(s_connectorID);
        return copy;
    }

    /**
     * Publishes the records of one logger to its topic.
     */
    private static class TopicHandler extends Handler {

        private final TopicParams m_topic;

        TopicHandler(TopicParams topic) {
            m_topic = topic;
        }

        public void publish(java.util.logging.LogRecord record) {
            // The field is read once, so a concurrent setMQClient(null) cannot clear it between
            // the check and the sends.
            MQClient mqClient = s_mqClient;
            if (mqClient == null || !isLoggable(record)) {
                return;
            }
            // A failure is not logged: the record would come back here.
            try {
                // One copy goes to both topics.
                LogRecord copy = copy(record);
                mqClient.sendObjectMessage(copy, m_topic);
                // WARNING and SEVERE records also go to the error topic.
                if (record.getLevel().intValue() >= Level.WARNING.intValue()) {
                    mqClient.sendObjectMessage(copy, s_errorTopic);
                }
            } catch (Exception e) {
                // The record stays in the local log only.
            }
        }

        public void flush() {
        }

        public void close() {
        }
    }
}
