package com.sun.directory.wps.task;

/**
 * A task manager that owns its process: a task that fails, or that finds the
 * process hung, asks it to exit so that the watchdog restarts it.
 */
public interface ProcessLifecycleTaskManager extends TaskManager {

    /**
     * Ends the Java process.
     */
    void exitProcess();
}
