/*
 * Exercises XMLFileAccessHandler against a fresh temporary folder and the project's shipped config
 * directory. One test writes a nested CentralLoggerParams graph and reads it back equal. Another
 * checks that missing, truncated or unknown-element files raise WPSyncException with a cause, and
 * that a file written by java.beans.XMLEncoder is also decoded. The rest check that
 * MultiValuedHashtable discards null values and that the shipped settings files load into their
 * typed classes. Each handler is built from a directory and an element-definitions name, then
 * given a file suffix before any read or write.
 */
package com.sun.directory.wps.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.directory.wps.TestServers;
import com.sun.directory.wps.config.centrallogger.CentralLoggerManagerInitParams;
import com.sun.directory.wps.config.centrallogger.CentralLoggerParams;
import com.sun.directory.wps.config.centrallogger.DailyFileHandlerParams;
import com.sun.directory.wps.config.centrallogger.FormatterParams;
import com.sun.directory.wps.config.centrallogger.LoggerInitParams;
import com.sun.directory.wps.config.centrallogger.SyslogHandlerParams;
import com.sun.directory.wps.config.centrallogger.TopicLoggerParams;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.config.manager.SystemManagerBootParams;
import com.sun.directory.wps.error.WPSyncException;

import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLFileAccessHandlerTest {

    /**
     * TemporaryFolder hands each test its own empty directory, so a file written by one test is
     * never seen by another.
     */
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /** Builds a CentralLoggerParams the way CentralLoggerParamsFactory does. */
    private static CentralLoggerParams buildCentralLoggerParams() {
        // The same formatter object is set on both the daily-file and syslog handlers, so the
        // written graph refers to one object from two places.
        FormatterParams formatter = new FormatterParams();
        formatter.setBooleanParameter("logger.formatter.outputMethod", true);
        formatter.setBooleanParameter("logger.formatter.outputFile", false);
        formatter.setBooleanParameter("logger.formatter.outputGUID", false);
        formatter.setBooleanParameter("logger.formatter.outputMinimal", true);

        DailyFileHandlerParams file = new DailyFileHandlerParams();
        file.setLogPrefix("pfx_");
        file.setParameter("logger.DailyFileHandler.baseLogName", "/var/log/audit");
        file.setBooleanParameter("logger.DailyFileHandler.append", true);
        file.setParameter("logger.Handler.formatter", formatter);
        file.setNumDaysToKeepOldLogs(7);

        SyslogHandlerParams syslog = new SyslogHandlerParams();
        syslog.setParameter("syslog.serverName", "localhost");
        syslog.setIntParameter("syslog.serverPort", 1514);
        syslog.setParameter("syslog.facility", "LOCAL0");
        syslog.setParameter("logger.Handler.formatter", formatter);

        LoggerInitParams logger = new LoggerInitParams();
        logger.setParameter("logger.name", "com.sun.directory.wps.centrallogger.audit");
        // Level objects are stored as parameter values, so the round trip must carry non-primitive
        // values too.
        logger.setParameter("logger.minimumLogLevel", Level.INFO);
        logger.setParameter("logger.initialLogLevel", Level.FINEST);
        // addParameter is called twice on one key, so this entry holds two handlers, file then
        // syslog, unlike the single-valued setParameter keys.
        logger.addParameter("logger.handlers", file);
        logger.addParameter("logger.handlers", syslog);

        TopicParams topic = new TopicParams();
        topic.setParameter("name", "PSW_AuditLoggingTopic");

        TopicLoggerParams topicLogger = new TopicLoggerParams();
        topicLogger.setParameter("topiclogger.logger", logger);
        topicLogger.setParameter("topiclogging.topic", topic);

        CentralLoggerParams params = new CentralLoggerParams();
        params.addParameter("centrallogger.topiclogger", topicLogger);
        // A second, empty TopicLoggerParams checks that an element with no parameters survives the
        // round trip.
        params.addParameter("centrallogger.topiclogger", new TopicLoggerParams());
        params.setLongParameter("x.long", 42L);
        // The text holds XML special characters and leading and trailing spaces, so equality after
        // reading depends on escaping and on whitespace being kept.
        params.setParameter("x.text", " a < b & \"c\" ");
        // A plain ArrayList value has a type outside the params classes, so the writer and reader
        // must handle arbitrary objects as well.
        params.setParameter("x.serialized", new ArrayList(Arrays.asList(new Object[] { "v" })));
        return params;
    }

    private XMLFileAccessHandler newHandler() {
        XMLFileAccessHandler handler = new XMLFileAccessHandler(m_folder.getRoot().getPath(),
            "CentralLoggerElDefinitions");
        // With suffix "enc", the config name "X" maps to the file "X.enc", as the round-trip test
        // asserts.
        handler.setFileSuffix("enc");
        return handler;
    }

    @Test
    public void centralLoggerParamsRoundTrip() throws Exception {
        XMLFileAccessHandler handler = newHandler();
        CentralLoggerParams written = buildCentralLoggerParams();
        // The name already contains a dot, and the suffix is still appended after it, giving
        // "CentralLoggerConfig.backup.enc".
        handler.writeConfigObject(written, "CentralLoggerConfig.backup");
        assertTrue(new File(m_folder.getRoot(), "CentralLoggerConfig.backup.enc").isFile());
        // configObjectExists takes the bare name and applies the suffix itself.
        assertTrue(handler.configObjectExists("CentralLoggerConfig.backup"));

        CentralLoggerParams read =
            (CentralLoggerParams) handler.readConfigObject("CentralLoggerConfig.backup");
        // This relies on the params classes' equals comparing the whole nested graph, including
        // both topic loggers and the extra x.* values.
        assertEquals(written, read);
    }

    @Test
    public void missingOrMalformedFileFailsAndJavaBeanFileIsDecoded() throws Exception {
        XMLFileAccessHandler handler = newHandler();
        assertFalse(handler.configObjectExists("missing"));
        // A null entry writes no file and reads "missing". The second entry is truncated XML, and
        // the third is well-formed but names an element that is not defined.
        String[] bad = { null, "<CentralLoggerParams><param name=\"x\"", "<NoSuchClass/>" };
        for (int i = 0; i < bad.length; i++) {
            if (bad[i] != null) {
                // Each malformed text overwrites the same "bad" file, whose full path, suffix
                // included, comes from the handler.
                Files.write(new File(handler.getFullConfigFilePath("bad")).toPath(), bad[i].getBytes("UTF-8"));
            }
            try {
                handler.readConfigObject(bad[i] == null ? "missing" : "bad");
                fail("read " + bad[i]);
            } catch (WPSyncException expected) {
                // Each kind of failure must wrap its underlying exception as the cause rather than
                // failing without one.
                assertNotNull(expected.getCause());
            }
        }

        // The encoder must be closed before reading, because that is what flushes the closing tags
        // to the file.
        XMLEncoder encoder = new XMLEncoder(new FileOutputStream(handler.getFullConfigFilePath("bean")));
        encoder.writeObject(new ArrayList(Arrays.asList(new Object[] { "v" })));
        encoder.close();
        // List equality is element-wise, so the decoded ArrayList equals the fixed-size list from
        // Arrays.asList.
        assertEquals(Arrays.asList(new Object[] { "v" }), handler.readConfigObject("bean"));
    }

    @Test
    public void multiValuedHashtableDropsNullValues() {
        MultiValuedHashtable table = new MultiValuedHashtable();
        table.add(String.class, null);
        // Adding only null leaves no entry at all, so the lookup gives null rather than an empty
        // vector.
        assertNull(table.getAllAsVector(String.class));
        table.addAll(String.class, Arrays.asList(new Object[] { "a", null }));
        // addAll keeps the non-null elements in order and skips the null one.
        assertEquals(Arrays.asList(new Object[] { "a" }), table.getAllAsVector(String.class));
    }

    @Test
    public void shippedSettingsFilesReadIntoTheirClasses() throws Exception {
        XMLFileAccessHandler smReader = new XMLFileAccessHandler(
            TestServers.projectFile("config").getPath(), "SystemManagerElDefinitions");
        smReader.addDirectoryToRoot("");
        // The system-manager file uses the "cfg" suffix, while the central-logger file below uses
        // "enc".
        smReader.setFileSuffix("cfg");
        SystemManagerBootParams boot =
            (SystemManagerBootParams) smReader.readConfigObject("SystemManagerBootParams");
        assertEquals("localhost", boot.getConfigRegHostName());
        assertEquals(3389, boot.getConfigRegHostPort());
        assertEquals("cn=Directory Manager", boot.getConfigRegUserName());
        assertEquals("password", boot.getConfigRegPassword());
        assertEquals("deploy", boot.getConfigRegDeploymentPassword());
        assertEquals("o=wps", boot.getConfigRegSuffix());
        assertFalse(boot.getConfigRegSSLPortOption());
        assertEquals("config/certs", boot.getCertDBDir());
        // The 1L argument differs from the expected 5000, so the assertion shows the returned
        // value is not that argument.
        assertEquals(5000L, boot.getConfigRegRetryConnectIntervalMS(1L));

        XMLFileAccessHandler clReader = new XMLFileAccessHandler(
            TestServers.projectFile("config").getPath(), "CentralLoggerElDefinitions");
        clReader.setFileSuffix("enc");
        CentralLoggerManagerInitParams init = (CentralLoggerManagerInitParams)
            clReader.readConfigObject("CentralLoggerManagerInitParams");
        MQParams mq = init.getMQParams();
        // The broker port is compared with the string "61616", and both lists compare element by
        // element in this order.
        assertEquals(Arrays.asList(new Object[] { "localhost", "61616", "guest", "guest" }),
            Arrays.asList(new Object[] { mq.getBrokerHost(), mq.getBrokerPort(),
                mq.getBrokerUser(), mq.getBrokerPassword() }));
        // This passes only when both the persistent flag and the durable flag are false.
        assertFalse(mq.getPersistent() || mq.getDurable());
        assertEquals(5000L, init.getMQConnectRetryIntervalMS());
        assertEquals(10000L, init.getConfigRequestIntervalMS());
        assertEquals("PSW_CentralLoggerTopic", init.getSelfTopicParams().getTopicName());
        assertEquals("PSW_SystemManagerTopic", init.getSysMgrTopicParams().getTopicName());
    }
}
