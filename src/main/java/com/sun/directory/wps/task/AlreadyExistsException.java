package com.sun.directory.wps.task;

/**
 * Thrown when a task or queue is added under a name that the task manager already holds.
 */
public class AlreadyExistsException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public AlreadyExistsException(String message) {
        // Checked, so every caller of addTask() has to handle a name clash.
        super(message);
    }
}
