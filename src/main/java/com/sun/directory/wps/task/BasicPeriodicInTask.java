package com.sun.directory.wps.task;

/**
 * A task whose thread calls {@link #inputOperation()} once each period, the
 * first time when it starts, and puts each non-null result on its out-queue,
 * until {@link #taskHasCompleted()} is called. An
 * {@link InputInterruptedException} ends the task quietly.
 */
public abstract class BasicPeriodicInTask extends BasicTask {

    private final long m_periodMS;

    private final String m_outQueueName;

    /**
     * Volatile: set from another thread and read by the task's thread each period.
     */
    private volatile boolean m_completed = false;

    /**
     * @param taskName the name of the task
     * @param taskManager the task manager that holds the task and the queue
     * @param periodMS the time between calls to {@link #inputOperation()}
     * @param outQueueName the name of the queue the task writes
     */
    public BasicPeriodicInTask(String taskName, TaskManager taskManager, long periodMS,
            String outQueueName) {
        super(taskName, taskManager);
        m_periodMS = periodMS;
        m_outQueueName = outQueueName;
    }

    /**
     * The work of one period.
     *
     * @return the object to put on the out-queue, or null
     * @throws InputInterruptedException to end the task
     */
    protected abstract Object inputOperation() throws InputInterruptedException;

    /**
     * Ends the task once the current period's result is on the out-queue.
     */
    public void taskHasCompleted() {
        m_completed = true;
    }

    boolean hasOwnThread() {
        return true;
    }

    void runTask() throws InterruptedException {
        // The flag is tested before waiting, so if taskHasCompleted() is called during
        // inputOperation(), that result is still queued and no further period runs.
        for (long next = System.currentTimeMillis(); !m_completed && waitUntil(next);
                next = nextRunTime(next, m_periodMS)) {
            Object inputObject;
            try {
                inputObject = inputOperation();
            } catch (InputInterruptedException e) {
                // Ends without an audit and without exiting the process; the thread's wrapper
                // still runs cleanup.
                return;
            }
            if (inputObject != null) {
                enQueue(m_outQueueName, inputObject);
            }
        }
    }
}
