package com.sun.directory.wps.logging;

import java.util.logging.Level;

/**
 * A log record that travels over the logging topics. Besides the JDK record it carries the
 * ID of the logger (the process) that wrote it and up to two objects it is about, each as a
 * type and an ID (for example type "Refresh" and the refresh ID for the link-audit records
 * of a user refresh).
 */
public class LogRecord extends java.util.logging.LogRecord {

    /**
     * Records are serialized when they are published to the logging topics, so both ends must
     * agree on this value.
     */
    private static final long serialVersionUID = 1L;

    /** The type of the first object the record is about, or null. */
    private final String m_objectType;

    /** The ID of the first object the record is about, or null. */
    private final String m_objectID;

    /** The type of the second object the record is about, or null. */
    private final String m_objectType2;

    /** The ID of the second object the record is about, or null. */
    private final String m_objectID2;

    /** The ID of the logger that wrote the record, or null. */
    private String m_loggerID;

    /**
     * Creates a record about no object.
     *
     * @param level the level
     * @param msg the message key (or text)
     */
    public LogRecord(Level level, String msg) {
        // All four object fields stay null. The logger ID is set afterwards through setLoggerID.
        this(level, msg, null, null, null, null);
    }

    /**
     * Creates a record about up to two objects.
     *
     * @param level the level
     * @param msg the message key (or text)
     * @param objectType the type of the first object, or null
     * @param objectID the ID of the first object, or null
     * @param objectType2 the type of the second object, or null
     * @param objectID2 the ID of the second object, or null
     */
    public LogRecord(Level level, String msg, String objectType, String objectID,
                     String objectType2, String objectID2) {
        super(level, msg);
        m_objectType = objectType;
        m_objectID = objectID;
        m_objectType2 = objectType2;
        m_objectID2 = objectID2;
    }

    /**
     * @return the type of the first object the record is about, or null
     */
    public String getObjectType() {
        return m_objectType;
    }

    /**
     * @return the ID of the first object the record is about, or null
     */
    public String getObjectID() {
        return m_objectID;
    }

    /**
     * @return the type of the second object the record is about, or null
     */
    public String getObjectType2() {
        return m_objectType2;
    }

    /**
     * @return the ID of the second object the record is about, or null
     */
    public String getObjectID2() {
        return m_objectID2;
    }

    /**
     * @return the ID of the logger that wrote the record, or null
     */
    public String getLoggerID() {
        return m_loggerID;
    }

    /**
     * @param loggerID the ID of the logger that wrote the record
     */
    public void setLoggerID(String loggerID) {
        // This is the one field set after construction. LoggingCoordinator.copy stamps the
        // connector ID here, and the ID is null if no connector ID was set yet.
        m_loggerID = loggerID;
    }
}
