package com.sun.directory.wps.task;

/**
 * A task whose thread puts a new instance of an event class on its out-queue
 * once each period, from a given time on.
 */
public class BasicPeriodicEventInTask extends BasicTask {

    private final long m_periodMS;

    private final String m_outQueueName;

    private final long m_firstRunTimeMS;

    private final Class m_eventClass;

    /**
     * @param taskName the name of the task
     * @param taskManager the task manager that holds the task and the queue
     * @param periodMS the time between events
     * @param outQueueName the name of the queue the task writes
     * @param firstRunTimeMS when the first event is sent, as a
     *        System.currentTimeMillis() value
     * @param eventClass the class of the events; it needs a public no-argument
     *        constructor
     */
    public BasicPeriodicEventInTask(String taskName, TaskManager taskManager, long periodMS,
            String outQueueName, long firstRunTimeMS, Class eventClass) {
        super(taskName, taskManager);
        m_periodMS = periodMS;
        m_outQueueName = outQueueName;
        m_firstRunTimeMS = firstRunTimeMS;
        m_eventClass = eventClass;
    }

    boolean hasOwnThread() {
        return true;
    }

    void runTask() throws InterruptedException {
        // A first run time already past sends the first event at once. nextRunTime() never
        // schedules in the past, so after a late run the missed periods are skipped, not sent in a
        // burst.
        for (long next = m_firstRunTimeMS; waitUntil(next); next = nextRunTime(next, m_periodMS)) {
            enQueue(m_outQueueName, newEvent());
        }
    }

    private Object newEvent() {
        try {
            // A new instance per event, so readers of the queue never share one event object.
            return m_eventClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A class without a usable no-argument constructor fails here with an unchecked
            // exception, which the task's thread audits as a failure.
            throw new IllegalStateException("Cannot create a " + m_eventClass.getName() + ": " + e);
        }
    }
}
