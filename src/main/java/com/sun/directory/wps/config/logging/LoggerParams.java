package com.sun.directory.wps.config.logging;

import com.sun.directory.wps.config.Parameters;

/**
 * The level of one of a connector's loggers.
 */
public class LoggerParams extends Parameters {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param loggerName the logger name
     */
    public void setLoggerName(String loggerName) {
        setParameter("logger.name", loggerName);
    }

    /**
     * @param loggerLevel the level (a java.util.logging.Level name)
     */
    public void setLoggerLevel(String loggerLevel) {
        // Kept as a plain string; this setter does not check it against the Level names.
        setParameter("logger.level", loggerLevel);
    }
}
