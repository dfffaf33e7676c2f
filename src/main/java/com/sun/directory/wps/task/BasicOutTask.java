package com.sun.directory.wps.task;

/**
 * A task whose thread takes each object from its in-queue, in order, and
 * handles it: {@link #processOperation(Object)}, then
 * {@link #outputOperation(Object)} with a non-null result, then
 * {@link #postOperation()}.
 */
public abstract class BasicOutTask extends BasicTask {

    private final String m_inQueueName;

    /** Found through the task manager when first asked for. */
    private volatile Queue m_inQueue = null;

    /**
     * @param taskName the name of the task
     * @param taskManager the task manager that holds the task and the queue
     * @param inQueueName the name of the queue the task reads
     */
    public BasicOutTask(String taskName, TaskManager taskManager, String inQueueName) {
        super(taskName, taskManager);
        m_inQueueName = inQueueName;
    }

    /**
     * @return the queue the task reads
     * @throws IllegalStateException if the task manager holds no such queue
     */
    public Queue getInQueue() {
        // Found on first use, not in the constructor, so the queue only has to be added to the
        // task manager before the task runs; two threads racing here only repeat the lookup.
        if (m_inQueue == null) {
            m_inQueue = findQueue(m_inQueueName);
        }
        return m_inQueue;
    }

    /**
     * Handles one object taken from the in-queue.
     *
     * @param inputObject the object
     * @return what to pass to {@link #outputOperation(Object)}, or null
     */
    protected abstract Object processOperation(Object inputObject);

    /**
     * @param outputObject the non-null result of {@link #processOperation(Object)}
     */
    protected abstract void outputOperation(Object outputObject);

    /**
     * Runs after each object has been handled.
     */
    protected void postOperation() {
    }

    boolean hasOwnThread() {
        return true;
    }

    void runTask() throws InterruptedException {
        // The in-queue has to be a BasicQueue, since deQueue() is only on that class.
        BasicQueue inQueue = (BasicQueue) getInQueue();
        while (!isShutdownRequested()) {
            // deQueue() blocks while the queue is empty; the interrupt from shutdown() ends that
            // wait with InterruptedException. The shutdown flag itself is checked only between
            // objects.
            Object outputObject = processOperation(inQueue.deQueue());
            if (outputObject != null) {
                outputOperation(outputObject);
            }
            postOperation();
        }
    }
}
