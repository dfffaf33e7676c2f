package com.sun.directory.wps.manager;

import com.sun.directory.wps.logging.Logger;
import com.sun.directory.wps.logging.LoggerName;

/**
 * Container for Manager loggers.
 */
public class Log {

    ////////////////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////////////////

    /**
     * The logger used for system audit logging.
     */
    public static Logger audit = Logger.getWPSLogger(LoggerName.SYSTEM_MANAGER_AUDIT.getStringValue());

    /**
     * The logger used for system debug logging.
     */
    public static Logger debug = Logger.getWPSLogger(LoggerName.SYSTEM_MANAGER_DEBUG.getStringValue());

    ////////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////////

    private Log() {
    }
}
