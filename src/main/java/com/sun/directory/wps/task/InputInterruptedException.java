package com.sun.directory.wps.task;

/**
 * Thrown when the input operation of a periodic in-task was interrupted; the task then ends quietly.
 */
public class InputInterruptedException extends Exception {

    /**
     * Fixed serial version, so serialized forms stay compatible while the class is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param message what happened
     */
    public InputInterruptedException(String message) {
        super(message);
    }
}
