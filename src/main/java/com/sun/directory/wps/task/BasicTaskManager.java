package com.sun.directory.wps.task;

import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.logging.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

/**
 * Holds the tasks and queues of a process by name.
 */
public class BasicTaskManager implements TaskManager {

    /** The name of the task that {@link #createMonitorTask(Logger)} starts. */
    static final String MONITOR_TASK = "taskManager.monitorTask";

    /** How often the monitor task writes the state of the tasks and queues. */
    static final long MONITOR_PERIOD_MS = 60 * 1000L;

    /** The debug logger of the process. */
    protected Logger debug;

    /** The tasks by name. Guarded by this. */
    private final Map m_tasks = new TreeMap();

    /** The queues by name. Guarded by this. */
    private final Map m_queues = new TreeMap();

    /**
     * Creates a task manager that holds nothing.
     */
    public BasicTaskManager() {
        debug = Log.debug(this);
    }

    /**
     * @param task the task to hold under its name
     * @throws AlreadyExistsException if a task of that name is already held
     */
    public synchronized void addTask(BasicTask task) throws AlreadyExistsException {
        // The test and the put run under one lock, so two threads cannot both add the same name.
        if (m_tasks.containsKey(task.getTaskName())) {
            throw new AlreadyExistsException("A task named " + task.getTaskName() + " already exists");
        }
        m_tasks.put(task.getTaskName(), task);
    }

    /**
     * @param taskName the name of a task
     * @return the task of that name
     * @throws ObjectNotFoundException if no task of that name is held
     */
    public synchronized BasicTask getTask(String taskName) throws ObjectNotFoundException {
        BasicTask task = (BasicTask) m_tasks.get(taskName);
        if (task == null) {
            throw new ObjectNotFoundException("No task named " + taskName);
        }
        return task;
    }

    /**
     * @param queue the queue to hold under its name
     * @throws IllegalArgumentException if a queue of that name is already held
     */
    public synchronized void addQueue(Queue queue) {
        // A duplicate queue name is an unchecked error, unlike a duplicate task name.
        if (m_queues.containsKey(queue.getName())) {
            throw new IllegalArgumentException("A queue named " + queue.getName() + " already exists");
        }
        m_queues.put(queue.getName(), queue);
    }

    /**
     * @param queueName the name of a queue
     * @return the queue of that name
     * @throws ObjectNotFoundException if no queue of that name is held
     */
    public synchronized Queue getQueue(String queueName) throws ObjectNotFoundException {
        Queue queue = (Queue) m_queues.get(queueName);
        if (queue == null) {
            throw new ObjectNotFoundException("No queue named " + queueName);
        }
        return queue;
    }

    /**
     * Stops the task of that name, if there is one, and stops holding it.
     * Unless called from the task's own thread, it returns once the task's
     * thread has ended and its cleanup has run.
     *
     * @param taskName the name of the task
     */
    public void forceTaskToShutdown(String taskName) {
        BasicTask task;
        synchronized (this) {
            // Removed under the lock but shut down outside it, so waiting for the task does not
            // block other callers of this manager. A second call for the same name finds nothing
            // and returns at once.
            task = (BasicTask) m_tasks.remove(taskName);
        }
        if (task == null) {
            return;
        }
        if (Flags.DBG && debug.isLoggable(Level.FINE)) {
            debug.log(Level.FINE, "Forcing task " + taskName + " to shut down");
        }
        task.shutdownAndWait();
    }

    /**
     * Starts a task that writes the state of the tasks and queues to a logger
     * at FINE once a minute.
     *
     * @param logger the logger
     */
    public void createMonitorTask(Logger logger) {
        try {
            MonitorTask monitorTask = new MonitorTask(logger);
            addTask(monitorTask);
            monitorTask.createTaskThread();
            monitorTask.start();
        } catch (AlreadyExistsException e) {
            // The monitor task has a fixed name, so only the first call adds one; a later call
            // ends up here and, with assertions off, starts nothing.
            assert false : e;
        } catch (TaskWouldDeadlockException e) {
            assert false : e;
        }
    }

    /**
     * @return the state of the tasks and queues, one per line
     */
    synchronized String getStatus() {
        StringBuffer status = new StringBuffer("Tasks and queues of " + getClass().getName() + ":");
        // The maps are TreeMaps, so tasks and then queues are listed in name order.
        for (Iterator it = m_tasks.values().iterator(); it.hasNext();) {
            BasicTask task = (BasicTask) it.next();
            status.append("\n  task ").append(task.getTaskName())
                    .append(task.isAlive() ? " alive" : " not alive");
        }
        for (Iterator it = m_queues.values().iterator(); it.hasNext();) {
            Queue queue = (Queue) it.next();
            status.append("\n  queue ").append(queue.getName());
            // Only a BasicQueue reports its size; other kinds of Queue are listed by name alone.
            if (queue instanceof BasicQueue) {
                status.append(" size=").append(((BasicQueue) queue).size());
            }
        }
        return status.toString();
    }

    /**
     * Writes the state of the task manager to a logger each period.
     */
    private class MonitorTask extends SimplePeriodicTask {

        private final Logger m_logger;

        MonitorTask(Logger logger) {
            // Passes the outer manager, so the monitor is held by this same manager and reports on
            // it.
            super(MONITOR_TASK, BasicTaskManager.this, MONITOR_PERIOD_MS);
            m_logger = logger;
        }

        protected void process() {
            // The level is tested first, so the status text is not built when FINE is off.
            if (m_logger.isLoggable(Level.FINE)) {
                m_logger.log(Level.FINE, getStatus());
            }
        }
    }
}
