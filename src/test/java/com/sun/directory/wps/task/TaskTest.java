/*
 * Exercises the task framework, starting with a BasicTaskManager that holds uniquely named tasks
 * and queues. The tests cover an out task draining a queue, periodic in tasks and an event task
 * feeding one, forced shutdown that cleans a task up once, and a runtime exception that escapes,
 * ends its task and calls exitProcess. startTask registers a task, creates its thread and starts
 * it, in that order. Worker threads report through latches, counters and queues, and every test
 * that starts threads carries a 5 s JUnit timeout so a hang fails the test.
 */
package com.sun.directory.wps.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TaskTest {

    /** A process-owning task manager that records exitProcess instead of exiting. */
    static class LifecycleManager extends BasicTaskManager implements ProcessLifecycleTaskManager {
        /**
         * A count of 1 means exitProcess was never called; 0 means it was.
         */
        final CountDownLatch m_exited = new CountDownLatch(1);

        public void exitProcess() {
            m_exited.countDown();
        }
    }

    /** An event created by BasicPeriodicEventInTask; remembers when. */
    public static class Tick {
        /**
         * Taken in the field initializer, so it records when the task made the event.
         */
        final long m_createdMS = System.currentTimeMillis();
    }

    static class CountingTask extends SimplePeriodicTask {
        final AtomicInteger m_runs = new AtomicInteger();
        final AtomicInteger m_cleanups = new AtomicInteger();

        CountingTask(String name, TaskManager taskManager) {
            super(name, taskManager, 20L);
        }

        protected void process() {
            // Only a task named "failing" throws, and only on its third run; other CountingTasks
            // just count.
            if (m_runs.incrementAndGet() == 3 && getTaskName().equals("failing")) {
                throw new IllegalStateException("boom");
            }
        }

        protected void cleanup() {
            m_cleanups.incrementAndGet();
            // Counting first and then delegating keeps the base cleanup.
            super.cleanup();
        }
    }

    private static BasicQueue addQueue(BasicTaskManager manager, String name) {
        BasicQueue queue = new BasicQueue(name, manager);
        manager.addQueue(queue);
        return queue;
    }

    private static void startTask(BasicTaskManager manager, BasicTask task) throws Exception {
        manager.addTask(task);
        task.createTaskThread();
        task.start();
    }

    @Test(timeout = 5000)
    public void outTaskHandlesQueuedObjectsInOrder() throws Exception {
        BasicTaskManager manager = new BasicTaskManager();
        BasicQueue queue = addQueue(manager, "in");
        final List processed = new ArrayList();
        final List output = new ArrayList();
        // Six counts, because postOperation is expected once per input, even when processOperation
        // returned null.
        final CountDownLatch done = new CountDownLatch(6);
        // Queued before the task starts, so the test also shows that objects already waiting are
        // handled.
        queue.enQueue(Integer.valueOf(1));
        BasicOutTask task = new BasicOutTask("out", manager, "in") {
            protected Object processOperation(Object inputObject) {
                processed.add(inputObject);
                // Even numbers map to null, and the assertions expect outputOperation to see only
                // the odd ones: 1, 3, 5.
                return ((Integer) inputObject).intValue() % 2 == 0 ? null : inputObject;
            }

            protected void outputOperation(Object outputObject) {
                output.add(outputObject);
            }

            protected void postOperation() {
                done.countDown();
            }
        };
        startTask(manager, task);
        for (int i = 2; i <= 6; i++) {
            queue.enQueue(Integer.valueOf(i));
        }
        done.await();
        assertEquals(Arrays.asList(new Object[] { 1, 2, 3, 4, 5, 6 }), processed);
        assertEquals(Arrays.asList(new Object[] { 1, 3, 5 }), output);
    }

    @Test(timeout = 5000)
    public void periodicEventTaskFiresFromItsFirstRunTime() throws Exception {
        BasicTaskManager manager = new BasicTaskManager();
        BasicQueue queue = addQueue(manager, "events");
        long firstRunMS = System.currentTimeMillis() + 200L;
        startTask(manager, new BasicPeriodicEventInTask("ticker", manager, 30L, "events", firstRunMS, Tick.class));
        Tick first = (Tick) queue.deQueue();
        Tick second = (Tick) queue.deQueue();
        Tick third = (Tick) queue.deQueue();
        assertTrue(first.m_createdMS >= firstRunMS);
        // The two gaps between three events must together take at least 55 ms.
        assertTrue(third.m_createdMS - first.m_createdMS >= 55L);
        assertTrue(second.m_createdMS > first.m_createdMS);
        // Stops the ticker so its thread does not outlive the test.
        manager.forceTaskToShutdown("ticker");
    }

    @Test(timeout = 5000)
    public void periodicInTaskStopsWhenCompletedOrInterrupted() throws Exception {
        LifecycleManager manager = new LifecycleManager();
        BasicQueue queue = addQueue(manager, "out");
        BasicPeriodicInTask completing = new BasicPeriodicInTask("completing", manager, 10L, "out") {
            private int m_calls = 0;

            protected Object inputOperation() {
                m_calls++;
                if (m_calls == 3) {
                    taskHasCompleted();
                }
                // Call 1 yields 1, call 2 yields null, which is not queued, and call 3 yields 3
                // after taskHasCompleted, so the queue ends with 1 and 3.
                return m_calls == 2 ? null : Integer.valueOf(m_calls);
            }
        };
        BasicPeriodicInTask interrupted = new BasicPeriodicInTask("interrupted", manager, 10L, "out") {
            protected Object inputOperation() throws InputInterruptedException {
                // Ending input this way must stop the task without enqueuing anything.
                throw new InputInterruptedException("stop");
            }
        };
        startTask(manager, completing);
        startTask(manager, interrupted);
        completing.waitUntilShutdown();
        interrupted.waitUntilShutdown();
        assertEquals(2, queue.size());
        assertEquals(Integer.valueOf(1), queue.deQueue());
        assertEquals(Integer.valueOf(3), queue.deQueue());
        // Neither way of ending called exitProcess.
        assertEquals(1, manager.m_exited.getCount());
    }

    @Test(timeout = 5000)
    public void forceTaskToShutdownStopsAndCleansUpOnce() throws Exception {
        BasicTaskManager manager = new BasicTaskManager();
        addQueue(manager, "out");
        CountingTask periodic = new CountingTask("periodic", manager);
        startTask(manager, periodic);
        final AtomicInteger listenerCleanups = new AtomicInteger();
        BasicListenerInTask listener = new BasicListenerInTask("listener", manager, "out") {
            protected void cleanup() {
                listenerCleanups.incrementAndGet();
                super.cleanup();
            }
        };
        // Only added to the manager, with no thread created or started, yet forced shutdown must
        // still clean it up once.
        manager.addTask(listener);
        // Waits for at least two runs so the shutdown stops a loop that is really running.
        while (periodic.m_runs.get() < 2) {
            Thread.sleep(5L);
        }

        manager.forceTaskToShutdown("periodic");
        manager.forceTaskToShutdown("listener");
        // A second shutdown of the same task and one of an unknown name must throw nothing and add
        // no cleanup.
        manager.forceTaskToShutdown("periodic");
        manager.forceTaskToShutdown("unknown");

        periodic.waitUntilShutdown();
        listener.waitUntilShutdown();
        int runs = periodic.m_runs.get();
        // If the task still ran, the count would grow during this pause.
        Thread.sleep(60L);
        assertEquals(runs, periodic.m_runs.get());
        assertEquals(1, periodic.m_cleanups.get());
        assertEquals(1, listenerCleanups.get());
        try {
            // Forced shutdown also removes the task from the manager.
            manager.getTask("periodic");
            fail("a shut down task is no longer held");
        } catch (ObjectNotFoundException expected) {
        }
    }

    @Test
    public void namesAreUniqueAndMustExist() throws Exception {
        BasicTaskManager manager = new BasicTaskManager();
        manager.addTask(new CountingTask("task", manager));
        addQueue(manager, "queue");
        try {
            // A duplicate task name raises AlreadyExistsException, but a duplicate queue name
            // raises IllegalArgumentException.
            manager.addTask(new CountingTask("task", manager));
            fail("duplicate task name");
        } catch (AlreadyExistsException expected) {
        }
        try {
            addQueue(manager, "queue");
            fail("duplicate queue name");
        } catch (IllegalArgumentException expected) {
        }
        try {
            manager.getTask("none");
            fail("unknown task name");
        } catch (ObjectNotFoundException expected) {
        }
        try {
            manager.getQueue("none");
            fail("unknown queue name");
        } catch (ObjectNotFoundException expected) {
        }
    }

    @Test(timeout = 5000)
    public void escapingRuntimeExceptionEndsTaskAndExitsProcess() throws Exception {
        LifecycleManager manager = new LifecycleManager();
        CountingTask failing = new CountingTask("failing", manager);
        startTask(manager, failing);
        // The third run throws, and the manager must then call exitProcess within 4 s.
        assertTrue(manager.m_exited.await(4, TimeUnit.SECONDS));
        failing.waitUntilShutdown();
        // No run follows the one that threw, and cleanup still ran exactly once.
        assertEquals(3, failing.m_runs.get());
        assertEquals(1, failing.m_cleanups.get());
        assertFalse(failing.isAlive());
    }
}
