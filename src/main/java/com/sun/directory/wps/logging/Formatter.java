package com.sun.directory.wps.logging;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.LogRecord;

/**
 * Formats a record as one line: the time, the level, the logger ID and the localized
 * message, optionally with the source method, the source file and the record's ID.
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
        if (m_outputMinimal) {
            // The minimal form has no time, logger ID or source, only the level and the message.
            line.append(record.getLevel().getName()).append(' ');
        } else {
            // A new SimpleDateFormat for each record, in the default time zone.
            line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(record.getMillis())));
            line.append(' ').append(record.getLevel().getName());
            line.append(" [").append(getLoggerID(record)).append("] ");
            if (m_outputGUID) {
                // The ID written is the record's sequence number.
                line.append('#').append(record.getSequenceNumber()).append(' ');
            }
            if (m_outputFile) {
                // The file name is derived from the class name, e.g. "a.b.Outer$Inner" gives
                // "Outer.java".
                line.append(getSourceFile(record.getSourceClassName())).append(' ');
            }
            if (m_outputMethod) {
                // A null source class or method prints as "null".
                line.append(record.getSourceClassName()).append('.')
                    .append(record.getSourceMethodName()).append(": ");
            }
        }
        // A null message prints as "null".
        line.append(formatMessage(record));
        if (record.getThrown() != null) {
            // Only the throwable's toString is written (class and message), with no stack trace.
            line.append(' ').append(record.getThrown());
        }
        line.append(LINE_SEPARATOR);
        return line.toString();
    }

    /**
     * Looks the record's message up as a key in the record's resource bundle, or in the bundle
     * of {@link LogConfig} when the record has none, and formats the bundle's text with the
     * record's parameters. A message that is not a key is itself the text, formatted with the
     * parameters in the same way (as java.util.logging.Formatter does).
     *
     * @param record the record
     * @return the localized message
     */
    public String formatMessage(LogRecord record) {
        String message = record.getMessage();
        if (message == null) {
            return null;
        }
        String text;
        try {
            // A missing bundle also throws MissingResourceException from getBundle, so in that
            // case the message itself is used as the text too.
            text = getBundle(record).getString(message);
        } catch (MissingResourceException e) {
            text = message;
        }
        Object[] params = record.getParameters();
        // Without parameters the text is not run through MessageFormat, so quotes and braces stay
        // as written.
        if (params == null || params.length == 0) {
            return text;
        }
        try {
            // A malformed pattern gives the unformatted text instead of an exception, so the
            // record is still written.
            return MessageFormat.format(text, params);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    private static ResourceBundle getBundle(LogRecord record) {
        ResourceBundle bundle = record.getResourceBundle();
        if (bundle == null) {
            // Precedence: the record's bundle object, then its bundle name, then the bundle of
            // LogConfig.
            String name = record.getResourceBundleName() != null
                ? record.getResourceBundleName() : LogConfig.getResourceBundle();
            bundle = ResourceBundle.getBundle(name);
        }
        return bundle;
    }

    private static String getLoggerID(LogRecord record) {
        // Fully qualified because this package's LogRecord has the same simple name as the
        // imported java.util.logging.LogRecord.
        if (record instanceof com.sun.directory.wps.logging.LogRecord) {
            String loggerID = ((com.sun.directory.wps.logging.LogRecord) record).getLoggerID();
            if (loggerID != null) {
                return loggerID;
            }
        }
        // Falls back to the logger name when the record is not this package's LogRecord or has no
        // logger ID.
        return record.getLoggerName();
    }

    /**
     * @param className a fully qualified class name, or null
     * @return the name of the file that holds the class's source
     */
    private static String getSourceFile(String className) {
        if (className == null) {
            return "(unknown)";
        }
        // With no '.' lastIndexOf gives -1, so a class in the default package keeps its whole
        // name.
        String file = className.substring(className.lastIndexOf('.') + 1);
        int inner = file.indexOf('$');
        if (inner >= 0) {
            file = file.substring(0, inner);
        }
        return file + ".java";
    }
}
