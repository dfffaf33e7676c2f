package com.sun.directory.wps.logging;

import java.util.HashMap;
import java.util.Map;

/**
 * The names of the product's loggers.
 */
public final class LoggerName {

    /** Every name by its string value. */
    private static final Map s_names = new HashMap();

    /** The audit logger of the connectors. */
    public static final LoggerName AUDIT = new LoggerName("com.sun.directory.wps.audit");

    /** The debug logger of the connectors. */
    public static final LoggerName DEBUG = new LoggerName("com.sun.directory.wps.debug");

    /** The audit logger of the user refresh (link audit). */
    public static final LoggerName REFRESH_AUDIT = new LoggerName("com.sun.directory.wps.refresh.audit");

    /** The audit logger of the System Manager. */
    public static final LoggerName SYSTEM_MANAGER_AUDIT = new LoggerName("com.sun.directory.wps.manager.audit");

    /** The debug logger of the System Manager. */
    public static final LoggerName SYSTEM_MANAGER_DEBUG = new LoggerName("com.sun.directory.wps.manager.debug");

    /** The Central Logger's own audit logger. */
    public static final LoggerName CENTRAL_LOGGER_LOCAL_AUDIT = new LoggerName("com.sun.directory.wps.centrallogger.local.audit");

    /** The Central Logger's own debug logger. */
    public static final LoggerName CENTRAL_LOGGER_LOCAL_DEBUG = new LoggerName("com.sun.directory.wps.centrallogger.local.debug");

    private final String m_value;

    private LoggerName(String value) {
        m_value = value;
        // This runs while the constants above are initialized. s_names must stay declared before
        // them, or it is still null here and the put throws a NullPointerException.
        s_names.put(value, this);
    }

    /**
     * @return the name of the logger
     */
    public String getStringValue() {
        return m_value;
    }

    /**
     * @param name a logger name
     * @return true if it is the name of one of the product's loggers
     */
    public static boolean isValidName(String name) {
        return name != null && s_names.containsKey(name);
    }

    /**
     * @param name a logger name
     * @return true if the logger is a debug logger
     */
    static boolean isDebugName(String name) {
        // A new debug name must be added here too. Otherwise getWPSLogger gives it level INFO
        // instead of following Flags.DBG.
        return DEBUG.m_value.equals(name) || SYSTEM_MANAGER_DEBUG.m_value.equals(name)
            || CENTRAL_LOGGER_LOCAL_DEBUG.m_value.equals(name);
    }

    public String toString() {
        return m_value;
    }
}
