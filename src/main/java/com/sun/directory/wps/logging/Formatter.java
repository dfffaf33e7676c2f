package com.sun.directory.wps.logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.LogRecord;

/**
 * Formats a record as one line: the time, the level, the logger ID and the localized
 * message.
 */
public class Formatter extends java.util.logging.Formatter {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private final boolean m_outputMethod;

    private final boolean m_outputFile;

    private final boolean m_outputGUID;

    private final boolean m_outputMinimal;

    /**
     * @param outputMethod add the source class and method
     * @param outputFile add the source file
     * @param outputGUID add the record's ID
     * @param outputMinimal write the level and the message only
     */
    public Formatter(boolean outputMethod, boolean outputFile, boolean outputGUID, boolean outputMinimal) {
        m_outputMethod = outputMethod;
        m_outputFile = outputFile;
        m_outputGUID = outputGUID;
        m_outputMinimal = outputMinimal;
    }

    /**
     * @param record the record
     * @return one line of text
     */
    public String format(LogRecord record) {
        StringBuffer line = new StringBuffer();
        if (!m_outputMinimal) {
            line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(record.getMillis())));
            line.append(' ');
        }
        line.append(record.getLevel().getName()).append(' ');
        if (!m_outputMinimal) {
            line.append('[').append(record.getLoggerName()).append("] ");
        }
        line.append(formatMessage(record));
        if (record.getThrown() != null) {
            line.append(' ').append(record.getThrown());
        }
        line.append(LINE_SEPARATOR);
        return line.toString();
    }
}
