/*
 * Checks the daily log file handler against a clock the test sets. Records go to a file named
 * after the base path and the day. A newly started file begins with the header line, and an
 * existing one is appended to or truncated as asked. On opening a day's file, older files of the
 * same base name past the kept number of days are deleted. Moving m_now by DAY makes the next
 * publish roll over to the next day's file.
 */
package com.sun.directory.wps.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DailyFileHandlerTest {

    /**
     * Milliseconds in a day, 86,400,000, used to shift the clock and to name files days apart.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /** A handler whose clock the test sets. */
    private static class TestHandler extends DailyFileHandler {
        /**
         * Returned by currentTimeMillis, so a test sets it before each publish to choose the day.
         */
        long m_now = System.currentTimeMillis();

        TestHandler(String basePath, boolean append, int numDaysToKeepOldLogs) {
            // PREFIX is the header line the assertions expect at the top of each file the handler
            // starts.
            super(basePath, append, "PREFIX", new Formatter(false, false, false, true), numDaysToKeepOldLogs);
        }

        protected long currentTimeMillis() {
            return m_now;
        }
    }

    private static File file(File dir, String name, long time) {
        // The name the handler is expected to use: base name, underscore, the day as eight digits
        // of year, month and day, then .log.
        return new File(dir, name + "_" + new SimpleDateFormat("yyyyMMdd").format(new Date(time)) + ".log");
    }

    private static String read(File file) throws Exception {
        // Line breaks are normalized so the expected strings hold whatever separator the formatter
        // writes.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8").replace("\r\n", "\n");
    }

    @Test
    public void appendsStartsANewFileEachDayAndDeletesOldFiles() throws Exception {
        File dir = new File(m_folder.getRoot(), "logs/sub");
        dir.mkdirs();
        long now = System.currentTimeMillis();
        File old = file(dir, "audit", now - 5 * DAY);
        File recent = file(dir, "audit", now - 2 * DAY);
        File other = file(dir, "other", now - 5 * DAY);
        File today = file(dir, "audit", now);
        Files.write(old.toPath(), "x".getBytes());
        Files.write(recent.toPath(), "x".getBytes());
        Files.write(other.toPath(), "x".getBytes());
        Files.write(today.toPath(), "earlier\n".getBytes());

        TestHandler handler = new TestHandler(new File(dir, "audit").getPath(), true, 2);
        handler.m_now = now;
        handler.publish(new LogRecord(Level.INFO, "one"));
        // The file already existed, so the record is appended after its content with no header
        // line.
        assertEquals("earlier\nINFO one\n", read(today));
        // Five days old is past the two kept days and is deleted; two days old stays, and a file
        // of another base name is left alone.
        assertFalse(old.exists());
        assertTrue(recent.exists());
        assertTrue(other.exists());

        handler.m_now = now + DAY;
        handler.publish(new LogRecord(Level.WARNING, "two"));
        handler.close();
        // A day later the handler opens a new file, which starts with the header.
        assertEquals("PREFIX\nWARNING two\n", read(file(dir, "audit", now + DAY)));
        assertEquals("earlier\nINFO one\n", read(today));
        // By the new clock this file is three days old, so the rollover deletes it.
        assertFalse(recent.exists());
    }

    @Test
    public void truncatesWithoutAppendAndCreatesDirectories() throws Exception {
        File dir = new File(m_folder.getRoot(), "new/dir");
        long now = System.currentTimeMillis();
        // The directory does not exist yet; the handler creates it.
        TestHandler first = new TestHandler(new File(dir, "debug").getPath(), false, -1);
        first.m_now = now;
        first.publish(new LogRecord(Level.INFO, "one"));
        first.close();
        TestHandler second = new TestHandler(new File(dir, "debug").getPath(), false, -1);
        second.m_now = now;
        second.publish(new LogRecord(Level.INFO, "two"));
        second.close();
        // Without append, the second handler truncated the first one's file and wrote the header
        // again.
        assertEquals("PREFIX\nINFO two\n", read(file(dir, "debug", now)));
    }
}
