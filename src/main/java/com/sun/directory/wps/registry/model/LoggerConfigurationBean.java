package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.enum_.LoggerLevel;

/**
 * The level of a named logger.
 */
public class LoggerConfigurationBean {

    /** The logger's name */
    private String m_logger;

    /** The logger's level */
    private LoggerLevel m_level;

    /**
     * @return the logger's name
     */
    public String getLogger() {
        return m_logger;
    }

    /**
     * @param logger the logger's name
     */
    public void setLogger(String logger) {
        // Stored as given. Null or empty names are not rejected here.
        m_logger = logger;
    }

    /**
     * @return the logger's level
     */
    public LoggerLevel getLevel() {
        return m_level;
    }

    /**
     * @param level the logger's level
     */
    public void setLevel(LoggerLevel level) {
        // Null until set. A null level is stored as given.
        m_level = level;
    }
}
