package com.sun.directory.wps.logging;

import com.sun.directory.wps.flags.Flags;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;

/**
 * A logger whose messages are keys of the resource bundle named by
 * {@link LogConfig#getResourceBundle()}. It never drops a record at or above its
 * minimum level, whatever level it is set to.
 */
public class Logger extends java.util.logging.Logger {

    /** The loggers of this process by name. */
    private static final Map s_loggers = new HashMap();

    /** The level below which {@link #setLevel(Level)} never sets this logger. */
    private final Level m_minimumLevel;

    /**
     * Creates a logger that no one else holds.
     *
     * @param name the name of the logger
     * @param resourceBundleName the base name of the bundle of its messages
     * @param minimumLevel records at or above this level are always logged
     */
    public Logger(String name, String resourceBundleName, Level minimumLevel) {
        super(name, resourceBundleName);
        // OFF is the highest level, so no level exceeds it. A logger built with a null minimum
        // takes every level setLevel gives it, null included.
        m_minimumLevel = minimumLevel == null ? Level.OFF : minimumLevel;
        // Without this, each record would also reach the root logger's handlers and could appear
        // twice on the console.
        setUseParentHandlers(false);
    }

    /**
     * Gives the one logger of this process with that name, which writes to the
     * standard error.
     *
     * @param name a {@link LoggerName} value
     * @return the logger, or null if the name is not a {@link LoggerName}
     */
    public static synchronized Logger getWPSLogger(String name) {
        if (!LoggerName.isValidName(name)) {
            return null;
        }
        // The method is synchronized, so two threads asking for a new name still get one shared
        // logger.
        Logger logger = (Logger) s_loggers.get(name);
        if (logger == null) {
            logger = new Logger(name, LogConfig.getResourceBundle(), null);
            if (LoggerName.isDebugName(name)) {
                // Debug loggers stay silent unless Flags.DBG is set.
                logger.setLevel(Flags.DBG ? Level.FINE : Level.OFF);
            } else {
                logger.setLevel(Level.INFO);
            }
            Handler handler = new ConsoleHandler();
            // The handler passes everything, so the logger's level alone decides what is written.
            handler.setLevel(Level.ALL);
            handler.setFormatter(new Formatter(false, false, false, false));
            logger.addHandler(handler);
            s_loggers.put(name, logger);
        }
        return logger;
    }

    /**
     * Sets the level, but never above the minimum level of this logger. A logger with a
     * minimum level takes that level when the new level is null.
     *
     * @param level the new level
     */
    public void setLevel(Level level) {
        // With minimum WARNING (900), SEVERE (1000) is lowered to WARNING and INFO (800) stays
        // INFO. A null level becomes WARNING. With minimum OFF nothing is changed.
        if (level == null ? m_minimumLevel != Level.OFF : level.intValue() > m_minimumLevel.intValue()) {
            level = m_minimumLevel;
        }
        super.setLevel(level);
    }

    /**
     * Logs a SEVERE message with its arguments.
     *
     * @param key the message key
     * @param args the arguments of the message
     */
    public void severe(String key, Object[] args) {
        log(Level.SEVERE, key, args);
    }

    /**
     * Closes the handlers of this logger and removes them.
     */
    public void close() {
        Handler[] handlers = getHandlers();
        for (int i = 0; i < handlers.length; i++) {
            // getHandlers returns an array, so removing handlers inside the loop skips none.
            handlers[i].close();
            removeHandler(handlers[i]);
        }
    }
}
