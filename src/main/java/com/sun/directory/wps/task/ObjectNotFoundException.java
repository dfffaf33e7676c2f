package com.sun.directory.wps.task;

/**
 * Thrown when the task manager holds no task or queue of the name asked for.
 */
public class ObjectNotFoundException extends Exception {

    /**
     * Fixed serial version, so serialized forms match while the class is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public ObjectNotFoundException(String message) {
        super(message);
    }
}
