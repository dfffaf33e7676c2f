/*
 * Checks that Logger turns message keys into text from its resource bundle, shows a record's
 * logger ID in place of its own name, and filters a topic logger by its minimum level. It also
 * scans the manager and Central Logger sources for audit keys and, with every ErrorID key,
 * requires bundle text taking exactly the arguments the key's numeric suffix announces.
 */
package com.sun.directory.wps.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.directory.wps.TestServers;
import com.sun.directory.wps.error.ErrorID;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.StreamHandler;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

public class LoggerTest {

    /**
     * The handler accepts every level, so only the logger decides what is written; each line ends
     * in level, bracketed name and message.
     */
    private static StreamHandler addHandler(Logger logger, ByteArrayOutputStream out) {
        StreamHandler handler = new StreamHandler(out, new Formatter(false, false, false, false));
        handler.setLevel(Level.ALL);
        logger.addHandler(handler);
        return handler;
    }

    @Test
    public void keysAreLoggedAsTheirBundleText() {
        Logger logger = new Logger("test.logger", LogConfig.getResourceBundle(), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamHandler handler = addHandler(logger, out);

        logger.log(Level.WARNING, "CLOGGER_FAILED_TO_LISTEN_TO_TOPIC_2", new Object[] { "T1", "boom" });
        // a record from another process: no bundle of its own, stamped with its logger ID
        LogRecord remote = new LogRecord(Level.INFO, "SYS_MGR_CONNECTOR_RESET_1");
        remote.setParameters(new Object[] { "CNN100" });
        remote.setLoggerID("SM1");
        logger.log(remote);
        // Not a bundle key, so the text itself is the pattern: MessageFormat turns the doubled
        // quote into one and fills {0}.
        logger.log(Level.INFO, "not a key: it''s {0}", "x");
        handler.flush();

        String[] lines = out.toString().split("\\R");
        assertEquals(3, lines.length);
        assertTrue(lines[0], lines[0].endsWith(" WARNING [test.logger] Could not listen to topic T1: boom"));
        assertTrue(lines[1], lines[1].endsWith(" INFO [SM1] Connector CNN100 has been reset."));
        assertTrue(lines[2], lines[2].endsWith(" INFO [test.logger] not a key: it's x"));
        logger.close();
    }

    @Test
    public void topicLoggerLogsAtItsMinimumLevelWhateverItsLevel() {
        Logger logger = new Logger("topic.logger", LogConfig.getResourceBundle(), Level.FINE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamHandler handler = addHandler(logger, out);
        // A level above both records; the FINE one is still written because the minimum level
        // given at construction decides, while FINER, below it, is dropped.
        logger.setLevel(Level.SEVERE);
        logger.log(Level.FINE, "CLOGGER_RECEIVED_NEW_CONFIG");
        logger.log(Level.FINER, "CLOGGER_WRITING_NEW_CONFIG");
        handler.flush();
        String[] lines = out.toString().split("\\R");
        assertEquals(1, lines.length);
        assertTrue(lines[0], lines[0].endsWith(" FINE [topic.logger] Received a new Central Logger configuration."));
        // An unknown name yields null instead of a new logger.
        assertEquals(null, Logger.getWPSLogger("no.such.logger"));
    }

    @Test
    public void everyAuditKeyAndErrorIDHasAMessageWithItsArguments() throws Exception {
        Set keys = new TreeSet();
        // Captures quoted string literals starting with one of the three prefixes, so a literal
        // "CLOGGER_RECEIVED_NEW_CONFIG" yields that key.
        Pattern pattern = Pattern.compile("\"((SYS_MGR|CLOGGER|TASK)_[A-Z0-9_]+)\"");
        String[] dirs = { "src/main/java/com/sun/directory/wps/manager",
                          "src/main/java/com/sun/directory/wps/centrallogger" };
        for (int i = 0; i < dirs.length; i++) {
            // The walk's stream holds directories open, so try-with-resources closes it.
            try (Stream files = Files.walk(TestServers.projectFile(dirs[i]).toPath())) {
                Iterator it = files.iterator();
                while (it.hasNext()) {
                    Path path = (Path) it.next();
                    if (path.toString().endsWith(".java")) {
                        Matcher m = pattern.matcher(new String(Files.readAllBytes(path), "UTF-8"));
                        while (m.find()) {
                            keys.add(m.group(1));
                        }
                    }
                }
            }
        }
        // Guards against a wrong source path, which would find no keys and let every check below
        // pass with nothing checked.
        assertTrue("found " + keys.size() + " audit keys", keys.size() > 100);
        Field[] fields = ErrorID.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            // Only public static fields of type ErrorID count; their keys join the audit keys in
            // the same checks.
            if (Modifier.isStatic(fields[i].getModifiers()) && fields[i].getType() == ErrorID.class) {
                keys.add(((ErrorID) fields[i].get(null)).getKey());
            }
        }

        ResourceBundle bundle = ResourceBundle.getBundle(LogConfig.getResourceBundle());
        for (Iterator it = keys.iterator(); it.hasNext();) {
            String key = (String) it.next();
            assertTrue("no message for " + key, bundle.containsKey(key));
            String text = bundle.getString(key);
            Matcher m = Pattern.compile("_(\\d+)$").matcher(key);
            // The argument count is the key's trailing number:
            // SYS_MGR_CONNECTOR_RESET_ACK_FAILED_2 needs two, CLOGGER_RECEIVED_NEW_CONFIG none.
            int n = m.find() ? Integer.parseInt(m.group(1)) : 0;
            Object[] args = new Object[n];
            for (int a = 0; a < n; a++) {
                args[a] = "<arg" + a + ">";
            }
            String formatted = MessageFormat.format(text, args);
            for (int a = 0; a < n; a++) {
                // Each of {0} to {n-1} must appear in the text, or its marker would be missing
                // from the result.
                assertTrue(key + " lacks {" + a + "}: " + text, formatted.contains("<arg" + a + ">"));
            }
            // MessageFormat leaves a placeholder with no argument as written, so a brace left over
            // means the text uses an index of n or more.
            assertFalse(key + " has more than " + n + " arguments: " + text, formatted.contains("{"));
            // MessageFormat treats a single quote as the start of quoted text, which would drop
            // the quote and keep placeholders inside it unfilled.
            assertFalse(key + " has a quote: " + text, text.contains("'"));
        }
    }
}
