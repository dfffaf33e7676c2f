package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.logging.Logger;
import com.sun.directory.wps.logging.LoggerName;

/**
 * Wrappers for Loggers.
 */
class Log {

    /**
     * Shared static loggers for this package, fetched once when the class loads.
     */
    public static Logger audit = Logger.getWPSLogger(
            LoggerName.SYSTEM_MANAGER_AUDIT.getStringValue());

    /**
     * Callers check Flags.DBG and the level first, so skipped-attribute messages cost nothing when
     * debug logging is off.
     */
    public static Logger debug = Logger.getWPSLogger(
            LoggerName.SYSTEM_MANAGER_DEBUG.getStringValue());

    //Ensure that no one ever instantiates this class
    private Log() {
    }
}
