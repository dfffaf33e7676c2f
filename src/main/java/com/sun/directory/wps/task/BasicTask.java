package com.sun.directory.wps.task;

import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.logging.Logger;
import com.sun.directory.wps.util.ExceptionDumper;

import java.util.logging.Level;

/**
 * The lifecycle shared by every task: a named unit of work, held by a task
 * manager, that either runs on a thread of its own (once
 * {@link #createTaskThread()} and {@link #start()} are called) or is driven by
 * listener callbacks. {@link #shutdown()} ends it; {@link #cleanup()} then runs
 * once.
 * <p>
 * A RuntimeException that escapes the work of the task's thread is audited and
 * ends the task; when the task manager is a {@link ProcessLifecycleTaskManager}
 * the process then exits, so that the watchdog restarts it.
 */
public abstract class BasicTask {

    /** The audit logger of the task manager's process. */
    protected Logger audit;

    /** The debug logger of the task manager's process. */
    protected Logger debug;

    private final String m_taskName;

    private final TaskManager m_taskManager;

    /** Guards the lifecycle fields below and is notified when the task stops. */
    private final Object m_lock = new Object();

    private Thread m_thread = null;

    private boolean m_started = false;

    /**
     * Volatile because the task's thread reads it without the lock, in waitUntil() and in the run
     * loops.
     */
    private volatile boolean m_shutdownRequested = false;

    /**
     * Makes cleanup run once even when shutdown() and the task's own thread both reach it.
     */
    private boolean m_cleanedUp = false;

    /**
     * Set only after cleanup has run, so waitUntilShutdown() returns only for a task that has
     * cleaned up.
     */
    private boolean m_stopped = false;

    /**
     * @param taskName the name of the task, unique within its task manager
     * @param taskManager the task manager that holds the task
     */
    protected BasicTask(String taskName, TaskManager taskManager) {
        m_taskName = taskName;
        m_taskManager = taskManager;
        audit = Log.audit(taskManager);
        debug = Log.debug(taskManager);
    }

    /**
     * @return the name of the task
     */
    public String getTaskName() {
        return m_taskName;
    }

    /**
     * @return the task manager that holds the task
     */
    public TaskManager getTaskManager() {
        return m_taskManager;
    }

    /**
     * Creates the thread of the task; it does nothing for a task driven by
     * listener callbacks.
     *
     * @throws TaskWouldDeadlockException if the thread was already created
     */
    public void createTaskThread() throws TaskWouldDeadlockException {
        // Listener tasks get no thread, so for them start() later does nothing and shutdown()
        // cleans up at once.
        if (!hasOwnThread()) {
            return;
        }
        synchronized (m_lock) {
            // A second thread would run the same work twice.
            if (m_thread != null) {
                throw new TaskWouldDeadlockException(m_taskName + " already has a thread");
            }
            m_thread = new Thread(new Runnable() {
                public void run() {
                    runThread();
                }
            }, m_taskName);
            // Task threads never keep the process alive: it lives as long as its main thread
            // (which waits on the main task) and ends when that returns, e.g. after a failed start.
            m_thread.setDaemon(true);
        }
    }

    /**
     * Starts the thread created by {@link #createTaskThread()}; it does nothing
     * when there is no thread or the task is shutting down.
     *
     * @throws TaskWouldDeadlockException if the thread was already started
     *         (for instance when called from the task's own thread)
     */
    public void start() throws TaskWouldDeadlockException {
        synchronized (m_lock) {
            // Tested under the same lock as shutdown(), so a task shut down before starting never
            // runs its thread; shutdown() has then cleaned it up itself.
            if (m_thread == null || m_shutdownRequested) {
                return;
            }
            if (m_started) {
                throw new TaskWouldDeadlockException(m_taskName + " is already started");
            }
            // Set under the lock before the thread starts, so shutdown() either sees it and leaves
            // cleanup to the thread, or does not see it and cleans up itself; never both.
            m_started = true;
            m_thread.start();
        }
        if (Flags.DBG && debug.isLoggable(Level.FINE)) {
            debug.log(Level.FINE, "Started task " + m_taskName);
        }
    }

    /**
     * Asks the task to stop. Its thread, if running, ends after the work in
     * hand and then runs {@link #cleanup()}; a task without a running thread
     * runs {@link #cleanup()} at once. Cleanup runs only once.
     */
    public void shutdown() {
        Thread thread;
        synchronized (m_lock) {
            m_shutdownRequested = true;
            // A thread that was created but not started counts as none: it can no longer start, so
            // no one else would clean up.
            thread = m_started ? m_thread : null;
        }
        if (Flags.DBG && debug.isLoggable(Level.FINE)) {
            debug.log(Level.FINE, "Shutting down task " + m_taskName);
        }
        if (thread == null) {
            cleanupOnce();
            markStopped();
        } else if (thread != Thread.currentThread()) {
            // The interrupt ends a sleep or a queue wait at once. On the task's own thread there
            // is nothing to interrupt; its loop sees the flag once the current work returns.
            thread.interrupt();
        }
    }

    /**
     * Blocks until the task has stopped and cleaned up.
     *
     * @throws InterruptedException if the calling thread is interrupted
     */
    public void waitUntilShutdown() throws InterruptedException {
        synchronized (m_lock) {
            // A loop, against spurious wakeups; markStopped() notifies all waiters.
            while (!m_stopped) {
                m_lock.wait();
            }
        }
    }

    /**
     * Releases what the task holds; runs once, when the task stops. Subclasses
     * that override it call super.cleanup().
     */
    protected void cleanup() {
        if (Flags.DBG && debug.isLoggable(Level.FINE)) {
            debug.log(Level.FINE, "Cleaned up task " + m_taskName);
        }
    }

    /**
     * Puts an object on a queue of the task manager.
     *
     * @param queueName the name of the queue
     * @param obj the object
     */
    protected void enQueue(String queueName, Object obj) {
        findQueue(queueName).enQueue(obj);
    }

    /**
     * @return true if the task runs on a thread of its own
     */
    boolean hasOwnThread() {
        return false;
    }

    /**
     * The work of the task's thread; it returns when the work is done or
     * {@link #isShutdownRequested()} turns true.
     *
     * @throws InterruptedException when the task is shut down while waiting
     */
    void runTask() throws InterruptedException {
    }

    /**
     * @return true once {@link #shutdown()} has been called
     */
    boolean isShutdownRequested() {
        return m_shutdownRequested;
    }

    /**
     * @return true while the task has not stopped
     */
    boolean isAlive() {
        synchronized (m_lock) {
            return !m_stopped;
        }
    }

    /**
     * Shuts the task down and, unless called from the task's own thread, waits
     * until it has stopped.
     */
    void shutdownAndWait() {
        shutdown();
        Thread thread;
        synchronized (m_lock) {
            // Read again after shutdown(), so the same started-thread rule decides whether there
            // is anything to wait for.
            thread = m_started ? m_thread : null;
        }
        // Waiting on the task's own thread would never return, because that thread stops only
        // after this call has returned.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                waitUntilShutdown();
            } catch (InterruptedException e) {
                // Stops waiting but sets the interrupt flag again for the caller.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * @param queueName the name of a queue of the task manager
     * @return the queue
     * @throws IllegalStateException if the task manager holds no such queue
     */
    Queue findQueue(String queueName) {
        try {
            return m_taskManager.getQueue(queueName);
        } catch (ObjectNotFoundException e) {
            // Unchecked, so on the task's thread a missing queue ends the task and, unless it is
            // shutting down, is audited as a failure.
            throw new IllegalStateException(m_taskName + " found no queue named " + queueName);
        }
    }

    /**
     * Waits until the given time, or until the task is shut down.
     *
     * @param timeMS a System.currentTimeMillis() value
     * @return false if the task is shutting down
     * @throws InterruptedException when the task is shut down while waiting
     */
    boolean waitUntil(long timeMS) throws InterruptedException {
        long now = System.currentTimeMillis();
        // Sleeps in a loop because a sleep may end early, and the shutdown flag is tested before
        // each sleep. For example, a time 1000 ms ahead sleeps about 1000 ms and then returns
        // true.
        while (!m_shutdownRequested && now < timeMS) {
            Thread.sleep(timeMS - now);
            now = System.currentTimeMillis();
        }
        return !m_shutdownRequested;
    }

    /**
     * @param lastRunMS when the last period began
     * @param periodMS the period
     * @return when the next period begins: one period later, or now if that
     *         time has already passed
     */
    static long nextRunTime(long lastRunMS, long periodMS) {
        // Never earlier than now, so a run that overran its period starts the next one at once and
        // the missed periods are dropped. For example, last 0 and period 60000 give 60000 when
        // called at 30000, and 75000 when called at 75000.
        return Math.max(lastRunMS + periodMS, System.currentTimeMillis());
    }

    private void runThread() {
        boolean failed = false;
        try {
            try {
                runTask();
            } catch (InterruptedException e) {
                // Shut down while waiting.
            } catch (RuntimeException e) {
                // An exception caused by a requested shutdown is not a failure.
                if (!m_shutdownRequested) {
                    failed = true;
                    audit.severe("TASK_CAUGHT_RUNTIME_EXCEPTION_4",
                            new Object[] { m_taskName, e.getClass().getName(),
                                           e.getLocalizedMessage(),
                                           ExceptionDumper.getStackTrace(e) });
                }
            } finally {
                // In a finally, so cleanup runs even when runTask() throws an Error, and a failed
                // task has cleaned up before the process exits.
                cleanupOnce();
            }
            if (Flags.DBG && debug.isLoggable(Level.FINE)) {
                debug.log(Level.FINE, "The thread of task " + m_taskName + " has ended");
            }
            // Exits only for a failure, not after a shutdown or a normal end, and only once
            // cleanup and logging are done.
            if (failed && m_taskManager instanceof ProcessLifecycleTaskManager) {
                ((ProcessLifecycleTaskManager) m_taskManager).exitProcess();
            }
        } finally {
            // In the outer finally, so waiters are released even if cleanup throws.
            markStopped();
        }
    }

    private void cleanupOnce() {
        synchronized (m_lock) {
            if (m_cleanedUp) {
                return;
            }
            m_cleanedUp = true;
        }
        // Runs outside the lock, so a slow cleanup does not hold up isAlive() or callers of
        // shutdown().
        cleanup();
    }

    private void markStopped() {
        synchronized (m_lock) {
            m_stopped = true;
            // notifyAll, because several threads may be waiting in waitUntilShutdown().
            m_lock.notifyAll();
        }
    }
}
