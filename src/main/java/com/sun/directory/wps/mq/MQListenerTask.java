package com.sun.directory.wps.mq;

import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.task.BasicListenerInTask;
import com.sun.directory.wps.task.TaskManager;

import java.util.logging.Level;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * Listens to a topic and puts each object received on its out queue, until it is
 * shut down. Messages that carry no readable object are dropped.
 */
public class MQListenerTask extends BasicListenerInTask implements MessageListener {

    private final MQClient m_mqClient;

    private final TopicParams m_topicParams;

    /** Whether each object received is written to the debug log. */
    private final boolean m_logReceivedObjects;

    /**
     * Listens to a topic and writes each object received to the debug log.
     *
     * @param taskName the name of the task
     * @param taskManager the task manager that holds the task and its out queue
     * @param outQueueName the queue that receives the objects
     * @param mqClient the client to listen through
     * @param topicParams the topic
     * @param durable whether the subscription should be durable (see
     *        {@link MQClient#listenToTopic})
     */
    public MQListenerTask(String taskName, TaskManager taskManager, String outQueueName,
                          MQClient mqClient, TopicParams topicParams, boolean durable) {
        // Logging of received objects is on by default.
        this(taskName, taskManager, outQueueName, mqClient, topicParams, durable, true);
    }

    /**
     * @param taskName the name of the task
     * @param taskManager the task manager that holds the task and its out queue
     * @param outQueueName the queue that receives the objects
     * @param mqClient the client to listen through
     * @param topicParams the topic
     * @param durable whether the subscription should be durable (see
     *        {@link MQClient#listenToTopic})
     * @param logReceivedObjects whether each object received is written to the debug
     *        log; false for a logging topic, whose objects are log records themselves
     */
    public MQListenerTask(String taskName, TaskManager taskManager, String outQueueName,
                          MQClient mqClient, TopicParams topicParams, boolean durable,
                          boolean logReceivedObjects) {
        super(taskName, taskManager, outQueueName);
        m_mqClient = mqClient;
        m_topicParams = topicParams;
        m_logReceivedObjects = logReceivedObjects;
        // A failed subscription is only logged. The task is still created but never receives a
        // message, so its out queue stays empty.
        try {
            m_mqClient.listenToTopic(this, m_topicParams, durable);
        } catch (MQClientException e) {
            if (Flags.DBG && Log.debug.isLoggable(Level.WARNING)) {
                Log.debug.log(Level.WARNING, taskName + " failed to listen to "
                              + topicParams.getTopicName() + ": " + e.getFullLocalizedMessage());
            }
        }
    }

    /**
     * Puts the object of the message on the out queue.
     *
     * @param message a message of the topic
     */
    public void onMessage(Message message) {
        try {
            // Throws for a message with no readable object; that message is dropped.
            Object object = m_mqClient.getPossiblyUnencryptedMessageObject(message, m_topicParams);
            // Off for a logging topic, so received log records are not written to the debug log
            // again.
            if (m_logReceivedObjects && Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, getTaskName() + " received '" + object + "' on "
                              + m_topicParams.getTopicName());
            }
            // A null object is not put on the out queue.
            if (object != null) {
                output(object);
            }
        } catch (MQClientException e) {
            if (Flags.DBG && Log.debug.isLoggable(Level.WARNING)) {
                Log.debug.log(Level.WARNING, getTaskName() + " dropped a message: "
                              + e.getFullLocalizedMessage());
            }
        }
        // Acknowledges in every case: after output, after a null object, and after a message that
        // could not be read. A failed acknowledgement is ignored.
        try {
            message.acknowledge();
        } catch (JMSException e) {
            // Nothing can be done about it.
        }
    }

    /**
     * Stops listening to the topic.
     */
    protected void cleanup() {
        try {
            // Stops the subscription before the base cleanup, so onMessage is not called on a task
            // that is shutting down. A failure here is only logged and cleanup goes on.
            m_mqClient.stopListeningToTopic(this, m_topicParams);
        } catch (MQClientException e) {
            if (Flags.DBG && Log.debug.isLoggable(Level.WARNING)) {
                Log.debug.log(Level.WARNING, getTaskName() + " failed to stop listening to "
                              + m_topicParams.getTopicName() + ": " + e.getFullLocalizedMessage());
            }
        }
        super.cleanup();
    }
}
