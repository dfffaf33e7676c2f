package com.sun.directory.wps.task;

/**
 * A named queue of objects held by a task manager. In-tasks put what they
 * produce on a queue; an out-task takes from its queue.
 */
public interface Queue {

    /**
     * Puts an object at the end of the queue. Any thread may call this.
     *
     * @param obj the object
     */
    void enQueue(Object obj);

    /**
     * @return the name of the queue, under which its task manager holds it
     */
    String getName();
}
