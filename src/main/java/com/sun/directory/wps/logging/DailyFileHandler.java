package com.sun.directory.wps.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Writes records to one file a day, named <code>basePath + "_" + yyyyMMdd + ".log"</code>.
 * A new file starts with the log prefix; old files of the same base path are deleted when a
 * file is opened.
 */
public class DailyFileHandler extends Handler {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private static final String DAY_PATTERN = "yyyyMMdd";

    private static final String SUFFIX = ".log";

    private final String m_basePath;

    private final boolean m_append;

    private final String m_logPrefix;

    private final int m_numDaysToKeepOldLogs;

    /** The day (yyyyMMdd) of the open file, or null when no file is open. */
    private String m_currentDay;

    /** The open file, or null. */
    private Writer m_writer;

    private boolean m_closed;

    /**
     * @param basePath the path of the files without the day and the suffix
     * @param append append to an existing file of the day instead of truncating it
     * @param logPrefix the text written at the top of each new file, or null
     * @param formatter the formatter of the records, or null for a default one
     * @param numDaysToKeepOldLogs how many days old files are kept; -1 keeps them all
     */
    public DailyFileHandler(String basePath, boolean append, String logPrefix,
                            java.util.logging.Formatter formatter, int numDaysToKeepOldLogs) {
        m_basePath = basePath;
        m_append = append;
        m_logPrefix = logPrefix;
        m_numDaysToKeepOldLogs = numDaysToKeepOldLogs;
        // The default formatter writes the full line with none of the optional fields.
        setFormatter(formatter != null ? formatter : new Formatter(false, false, false, false));
    }

    /**
     * Writes the record to the file of the current day, opening it first if the day changed.
     *
     * @param record the record
     */
    public synchronized void publish(LogRecord record) {
        // After close, records are dropped without any error being reported.
        if (m_closed || !isLoggable(record)) {
            return;
        }
        String text;
        try {
            // Formatting is done before any file is touched, so a formatter failure drops only
            // this record and leaves the file state unchanged.
            text = getFormatter().format(record);
        } catch (RuntimeException e) {
            reportError(null, e, ErrorManager.FORMAT_FAILURE);
            return;
        }
        try {
            // The day comes from the current time in the default time zone, not from the record's
            // time. A record made just before midnight but published after it goes to the next
            // day's file.
            String day = formatDay(new Date(currentTimeMillis()));
            // m_currentDay is non-null only while a file is open. A null day therefore forces an
            // open on the first record and after any failed open.
            if (!day.equals(m_currentDay)) {
                open(day);
            }
            // m_writer is open here: either open just set it, or the day matched, which only
            // happens while a file is open.
            m_writer.write(text);
            // Flushed after every record, so each record is in the file when publish returns.
            m_writer.flush();
        } catch (IOException e) {
            reportError(null, e, ErrorManager.WRITE_FAILURE);
        }
    }

    /**
     * Flushes the open file.
     */
    public synchronized void flush() {
        if (m_writer != null) {
            try {
                m_writer.flush();
            } catch (IOException e) {
                reportError(null, e, ErrorManager.FLUSH_FAILURE);
            }
        }
    }

    /**
     * Closes the open file; later records are dropped.
     */
    public synchronized void close() {
        closeFile();
        m_closed = true;
    }

    /**
     * @return the current time in milliseconds; tests override it to change the day
     */
    protected long currentTimeMillis() {
        // Time source for the day of each record.
        return System.currentTimeMillis();
    }

    /**
     * @param day a day as yyyyMMdd
     * @return the file of that day
     */
    private File getFile(String day) {
        return new File(m_basePath + "_" + day + SUFFIX);
    }

    private void open(String day) throws IOException {
        closeFile();
        File file = getFile(day);
        // The absolute file is used because a relative base path with no directory part, such as
        // "app", has a null parent. The absolute file still has a directory to create and scan.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // Checked before the stream is opened, because opening creates the file. A missing file
        // has length 0, so it counts as new, and an appended non-empty file gets no second prefix.
        boolean isNew = !m_append || file.length() == 0;
        // Uses the platform default charset.
        m_writer = new OutputStreamWriter(new FileOutputStream(file, m_append));
        m_currentDay = day;
        if (isNew && m_logPrefix != null) {
            m_writer.write(m_logPrefix);
            // A prefix ending in "\n", including "\r\n", gets no extra separator.
            if (!m_logPrefix.endsWith("\n")) {
                m_writer.write(LINE_SEPARATOR);
            }
        }
        // Old files are removed only when a file is opened, that is at the first record and at
        // each change of day, not on every record.
        deleteOldFiles(parent, day);
    }

    private void closeFile() {
        if (m_writer != null) {
            try {
                m_writer.close();
            } catch (IOException e) {
                reportError(null, e, ErrorManager.CLOSE_FAILURE);
            }
            // Both fields are cleared even when close failed, so the next record opens the file
            // again.
            m_writer = null;
            m_currentDay = null;
        }
    }

    /**
     * Deletes this base path's files whose day is more than the number of days to keep
     * before the given day.
     */
    private void deleteOldFiles(File directory, String today) {
        // A negative count keeps every file. With 0, every file of an earlier day is deleted.
        if (m_numDaysToKeepOldLogs < 0 || directory == null) {
            return;
        }
        // Files are matched by name only, inside the directory of the current day's file.
        String namePrefix = new File(m_basePath).getName() + "_";
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        try {
            Calendar oldest = Calendar.getInstance();
            oldest.setTime(parseDay(today));
            // Calendar rolls across month and year ends. With 7 days to keep on day D, the file of
            // D-7 stays and D-8 and earlier are deleted.
            oldest.add(Calendar.DAY_OF_MONTH, -m_numDaysToKeepOldLogs);
            String oldestDay = formatDay(oldest.getTime());
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                // The exact length keeps out files of a longer base path that starts the same. A
                // file "app_x_" plus eight digits plus ".log" is longer than "app_" plus eight
                // digits plus ".log", so base path "app" leaves it alone.
                if (name.length() != namePrefix.length() + DAY_PATTERN.length() + SUFFIX.length()
                    || !name.startsWith(namePrefix) || !name.endsWith(SUFFIX)) {
                    continue;
                }
                String day = name.substring(namePrefix.length(), namePrefix.length() + DAY_PATTERN.length());
                // Plain string comparison is enough, because eight-digit yyyyMMdd texts sort in
                // date order.
                if (isDay(day) && day.compareTo(oldestDay) < 0) {
                    files[i].delete();
                }
            }
        } catch (ParseException e) {
            reportError(null, e, ErrorManager.GENERIC_FAILURE);
        }
    }

    /**
     * Returns true for an empty string; callers pass only eight-character substrings.
     */
    private static boolean isDay(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A new SimpleDateFormat for each call, since instances are not thread-safe and would
     * otherwise be shared between handlers.
     */
    private static String formatDay(Date date) {
        return new SimpleDateFormat(DAY_PATTERN).format(date);
    }

    private static Date parseDay(String day) throws ParseException {
        return new SimpleDateFormat(DAY_PATTERN).parse(day);
    }
}
