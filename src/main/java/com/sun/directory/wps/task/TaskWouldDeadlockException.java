package com.sun.directory.wps.task;

/**
 * Thrown when a task's thread would be created or started twice, or started from the task's own thread.
 */
public class TaskWouldDeadlockException extends Exception {

    /**
     * Fixed serial version, so serialized forms match while the class is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public TaskWouldDeadlockException(String message) {
        super(message);
    }
}
