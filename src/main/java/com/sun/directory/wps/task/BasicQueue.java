package com.sun.directory.wps.task;

import java.util.LinkedList;

/**
 * A named first-in first-out queue. Any thread may put objects on it; the
 * out-task that reads it takes them in order, waiting while it is empty.
 */
public class BasicQueue implements Queue {

    private final String m_name;

    /** The objects waiting to be taken, oldest first. Guarded by itself. */
    private final LinkedList m_objects = new LinkedList();

    /**
     * Creates an empty queue. The caller then adds it to the task manager.
     *
     * @param name the name of the queue
     * @param taskManager the task manager that will hold it
     */
    public BasicQueue(String name, TaskManager taskManager) {
        m_name = name;
    }

    /**
     * Puts an object at the end of the queue.
     *
     * @param obj the object
     */
    public void enQueue(Object obj) {
        synchronized (m_objects) {
            m_objects.addLast(obj);
            // notifyAll wakes every waiting taker, and each one tests emptiness again in its loop,
            // so extra wakeups do no harm.
            m_objects.notifyAll();
        }
    }

    /**
     * @return the name of the queue
     */
    public String getName() {
        return m_name;
    }

    /**
     * Takes the oldest object, waiting until there is one.
     *
     * @return the object
     * @throws InterruptedException if the thread is interrupted while waiting
     */
    Object deQueue() throws InterruptedException {
        synchronized (m_objects) {
            // A loop, not an if: wait() can return spuriously, and another taker may have emptied
            // the queue first.
            while (m_objects.isEmpty()) {
                m_objects.wait();
            }
            return m_objects.removeFirst();
        }
    }

    /**
     * @return the number of objects waiting
     */
    int size() {
        synchronized (m_objects) {
            return m_objects.size();
        }
    }
}
