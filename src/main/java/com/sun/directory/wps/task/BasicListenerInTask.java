package com.sun.directory.wps.task;

/**
 * A task driven by listener callbacks rather than a thread of its own: what the
 * callbacks produce goes, through {@link #output(Object)}, onto its out-queue.
 * {@link #cleanup()} runs when it is shut down.
 */
public class BasicListenerInTask extends BasicTask {

    private final String m_outQueueName;

    /**
     * @param taskName the name of the task
     * @param taskManager the task manager that holds the task and the queue
     * @param outQueueName the name of the queue the task writes
     */
    public BasicListenerInTask(String taskName, TaskManager taskManager, String outQueueName) {
        super(taskName, taskManager);
        m_outQueueName = outQueueName;
    }

    /**
     * @return the name of the queue the task writes
     */
    public String getOutQueueName() {
        return m_outQueueName;
    }

    /**
     * Puts an object on the out-queue.
     *
     * @param obj the object
     */
    protected void output(Object obj) {
        // Runs on whatever thread makes the callback; the queue is found by name each time, so a
        // missing queue throws IllegalStateException here.
        enQueue(m_outQueueName, obj);
    }
}
