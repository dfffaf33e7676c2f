package com.sun.directory.wps.mq;

import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.task.BasicListenerInTask;
import com.sun.directory.wps.task.TaskManager;

import java.util.logging.Level;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

/**
 * Puts the JMSException with which the connection of an {@link MQClient} fails on
 * its out queue, until it is shut down.
 */
public class MQExceptionListenerTask extends BasicListenerInTask implements ExceptionListener {

    private final MQClient m_mqClient;

    /**
     * @param taskName the name of the task
     * @param taskManager the task manager that holds the task and its out queue
     * @param outQueueName the queue that receives the exceptions
     * @param mqClient the client whose connection is watched
     */
    public MQExceptionListenerTask(String taskName, TaskManager taskManager,
                                   String outQueueName, MQClient mqClient) {
        super(taskName, taskManager, outQueueName);
        m_mqClient = mqClient;
        // Registers in the constructor, so failures are passed on from creation on. If registering
        // fails it is only logged and the task still exists, but receives nothing.
        setListener(this);
    }

    /**
     * Passes the failure of the connection on.
     *
     * @param exception the failure
     */
    public void onException(JMSException exception) {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, getTaskName() + " received " + exception);
        }
        // The JMS provider calls this on its own thread, so the exception reaches the task only
        // through the out queue.
        output(exception);
    }

    /**
     * Stops watching the connection.
     */
    protected void cleanup() {
        // Unregistered before the base cleanup, so the client stops calling onException on a task
        // that is shutting down.
        setListener(null);
        super.cleanup();
    }

    private void setListener(ExceptionListener listener) {
        try {
            m_mqClient.setExceptionListener(listener);
        } catch (MQClientException e) {
            if (Flags.DBG && Log.debug.isLoggable(Level.WARNING)) {
                Log.debug.log(Level.WARNING, getTaskName() + " failed to set the exception listener: "
                              + e.getFullLocalizedMessage());
            }
        }
    }
}
