/*
 * Holds the audit and debug loggers that the factories in this package write to; the private
 * constructor keeps it from being instantiated.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.logging.Logger;
import com.sun.directory.wps.logging.LoggerName;

class Log {

    /**
     * System manager audit logger.
     */
    public static Logger audit = Logger.getWPSLogger( LoggerName.SYSTEM_MANAGER_AUDIT
            .getStringValue() );

    /**
     * System manager debug logger.
     */
    public static Logger debug = Logger.getWPSLogger( LoggerName.SYSTEM_MANAGER_DEBUG
            .getStringValue() );

    private Log() {
    }
}
