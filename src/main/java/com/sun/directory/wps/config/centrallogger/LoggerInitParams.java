package com.sun.directory.wps.config.centrallogger;

import com.sun.directory.wps.config.Parameters;

import java.util.Vector;
import java.util.logging.Level;

/**
 * The settings of one logger: its name, levels and handlers.
 */
public class LoggerInitParams extends Parameters {

    private static final long serialVersionUID = 1L;

    /** @return the name of the logger */
    public String getLoggerName() {
        return getStringParameter("logger.name");
    }

    /** @return the level below which the logger never logs, or null */
    public Level getMinimumLogLevel() {
        return getLevel("logger.minimumLogLevel");
    }

    /** @return the level the logger starts with, or null */
    public Level getInitialLogLevel() {
        return getLevel("logger.initialLogLevel");
    }

    /** @return the HandlerParams of the logger's handlers (an empty Vector if none) */
    public Vector getHandlerParams() {
        return getParameters("logger.handlers");
    }

    /**
     * Levels are stored as Level objects; a level given as its name is parsed.
     */
    private Level getLevel(String key) {
        Object value = getParameter(key);
        // A null value or an already stored Level is returned as it is, with no parsing.
        if (value == null || value instanceof Level) {
            return (Level) value;
        }
        // Anything else is parsed from its string form, such as "FINE" or "500" (the value of
        // FINE). An unknown name throws IllegalArgumentException.
        return Level.parse(value.toString());
    }
}
