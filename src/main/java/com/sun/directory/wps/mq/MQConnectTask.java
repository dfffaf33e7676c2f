package com.sun.directory.wps.mq;

import com.sun.directory.wps.config.MQParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.task.BasicPeriodicInTask;
import com.sun.directory.wps.task.TaskManager;

import java.util.logging.Level;

/**
 * Tries to connect to the message broker once each retry interval until it
 * succeeds, then puts the connected {@link MQClient} on its out queue and ends.
 */
public class MQConnectTask extends BasicPeriodicInTask {

    private final MQParams m_mqParams;

    /**
     * @param taskName the name of the task
     * @param taskManager the task manager that holds the task and its out queue
     * @param retryIntervalMS the time between two attempts to connect
     * @param outQueueName the queue that receives the connected client
     * @param mqParams the broker to connect to
     */
    public MQConnectTask(String taskName, TaskManager taskManager, long retryIntervalMS,
                         String outQueueName, MQParams mqParams) {
        super(taskName, taskManager, retryIntervalMS, outQueueName);
        m_mqParams = mqParams;
    }

    /**
     * Tries to connect once.
     *
     * @return the connected client, or null to try again after the retry interval
     */
    protected Object inputOperation() {
        try {
            MQClient mqClient = new MQClient(m_mqParams);
            // Marks the task done before handing the client over, so no further attempt is started
            // after this one.
            taskHasCompleted();
            return mqClient;
        } catch (MQClientException e) {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, getTaskName() + " failed to connect, will retry: "
                              + e.getFullLocalizedMessage());
            }
            // Null puts nothing on the out queue, and the task tries again after the retry
            // interval. Each attempt creates its own client.
            return null;
        }
    }
}
