/*
 * Holds two shared loggers for this package, one for audit records and one for debug output.
 */
package com.sun.directory.wps.manager.cromal;

import com.sun.directory.wps.logging.Logger;
import com.sun.directory.wps.logging.LoggerName;

class Log {

    public static Logger audit = Logger.getWPSLogger(LoggerName.SYSTEM_MANAGER_AUDIT
            .getStringValue());
    public static Logger debug = Logger.getWPSLogger(LoggerName.SYSTEM_MANAGER_DEBUG
            .getStringValue());

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private Log() {
    // Empty.
    }
}
