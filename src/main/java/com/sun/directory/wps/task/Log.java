package com.sun.directory.wps.task;

import com.sun.directory.wps.logging.Logger;
import com.sun.directory.wps.logging.LoggerName;

/**
 * Wrappers for Loggers. The task framework serves two processes, so the loggers
 * are those of the process that the task manager belongs to: the Central
 * Logger's when the manager's class is in the centrallogger package, the System
 * Manager's otherwise.
 */
class Log {

    /** The package of the Central Logger's task manager. */
    private static final String CENTRAL_LOGGER_PACKAGE = "com.sun.directory.wps.centrallogger";

    //Ensure that no one ever instantiates this class
    private Log() {
    }

    /**
     * @param taskManager the task manager of the process
     * @return the audit logger of the process
     */
    static Logger audit(Object taskManager) {
        // The logger is looked up on each call from the manager passed. A null manager throws
        // NullPointerException in isCentralLogger.
        return Logger.getWPSLogger(isCentralLogger(taskManager)
                ? LoggerName.CENTRAL_LOGGER_LOCAL_AUDIT.getStringValue()
                : LoggerName.SYSTEM_MANAGER_AUDIT.getStringValue());
    }

    /**
     * @param taskManager the task manager of the process
     * @return the debug logger of the process
     */
    static Logger debug(Object taskManager) {
        return Logger.getWPSLogger(isCentralLogger(taskManager)
                ? LoggerName.CENTRAL_LOGGER_LOCAL_DEBUG.getStringValue()
                : LoggerName.SYSTEM_MANAGER_DEBUG.getStringValue());
    }

    private static boolean isCentralLogger(Object taskManager) {
        // The trailing dot keeps a package that merely starts with the same name, such as
        // centrallogger2, from counting. Subpackages of centrallogger still count.
        return taskManager.getClass().getName().startsWith(CENTRAL_LOGGER_PACKAGE + ".");
    }
}
