package com.sun.directory.wps.mq;

import com.sun.directory.wps.logging.Logger;
import com.sun.directory.wps.logging.LoggerName;

/**
 * Wrappers for Loggers. The MQ layer runs in every process, so it uses the
 * process-wide loggers, never the System Manager's own ones: those are published
 * through an {@link MQClient}, and logging from inside one would recurse.
 */
class Log {

    /**
     * Shared static loggers for this package, fetched once when the class loads.
     */
    public static Logger audit = Logger.getWPSLogger(LoggerName.AUDIT.getStringValue());

    /**
     * getWPSLogger gives every caller the same instance for a name, so a level set elsewhere
     * applies here too.
     */
    public static Logger debug = Logger.getWPSLogger(LoggerName.DEBUG.getStringValue());

    //Ensure that no one ever instantiates this class
    private Log() {
    }
}
