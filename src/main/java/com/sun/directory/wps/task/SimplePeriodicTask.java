package com.sun.directory.wps.task;

/**
 * A task whose thread calls {@link #process()} once each period, the first time
 * when it starts.
 */
public abstract class SimplePeriodicTask extends BasicTask {

    private final long m_periodMS;

    /**
     * @param taskName the name of the task
     * @param taskManager the task manager that holds the task
     * @param periodMS the time between calls to {@link #process()}
     */
    public SimplePeriodicTask(String taskName, TaskManager taskManager, long periodMS) {
        super(taskName, taskManager);
        m_periodMS = periodMS;
    }

    /**
     * The work of one period.
     */
    protected abstract void process();

    /**
     * A periodic task needs a thread of its own to wait between runs.
     */
    boolean hasOwnThread() {
        return true;
    }

    void runTask() throws InterruptedException {
        // The first run is due at once. Each later due time is computed from the previous due time
        // and the period. The loop ends when waitUntil returns false.
        for (long next = System.currentTimeMillis(); waitUntil(next); next = nextRunTime(next, m_periodMS)) {
            process();
        }
    }
}
