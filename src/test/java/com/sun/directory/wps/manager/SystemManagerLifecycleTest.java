package com.sun.directory.wps.manager;

import com.sun.directory.wps.TestServers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.directory.wps.config.centrallogger.CentralLoggerParams;
import com.sun.directory.wps.config.manager.SystemManagerBootParams;
import com.sun.directory.wps.logging.LogRecord;
import com.sun.directory.wps.manager.events.SendSystemManagerStatusEvent;
import com.sun.directory.wps.registry.messages.MigrateToNewCentralLoggerConfig;
import com.sun.directory.wps.registry.messages.SystemManagerStatus;

import com.unboundid.ldif.LDIFReader;
import com.unboundid.ldif.LDIFWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;

import javax.jms.JMSException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The System Manager retries the registry until it is up, reconnects to the registry and to
 * the broker after losing them, and publishes its audit records on the logging topic.
 */
public class SystemManagerLifecycleTest {

    private static final SystemManagerFixture s_fixture = new SystemManagerFixture();

    private static int s_ldapPort;

    /** The message keys of the System Manager's audit records. */
    private static final BlockingQueue s_audit = new LinkedBlockingQueue();

    private static final Handler s_auditHandler = new Handler() {
        public void publish(java.util.logging.LogRecord record) {
            s_audit.add(record.getMessage());
        }

        public void flush() {
        }

        public void close() {
        }
    };

    @BeforeClass
    public static void start() throws Exception {
        Log.audit.addHandler(s_auditHandler);
        s_fixture.start();
        s_ldapPort = s_fixture.m_ldap.getListenPort();
    }

    @AfterClass
    public static void stop() throws Exception {
        Log.audit.removeHandler(s_auditHandler);
        s_fixture.stop();
    }

    @Test
    public void retriesTheRegistryUntilItIsUpAndReconnectsAfterLosingIt() throws Exception {
        SystemManagerBootParams bootParams = s_fixture.bootParams();
        bootParams.setLongParameter("configReg.retryConnectIntervalMS", 200);
        BlockingQueue console = s_fixture.listen("PSW_ConsoleTopic");

        // Boot settings that come while the registry is down: tried again until it is up.
        byte[] registry = stopRegistry();
        enqueue(bootParams);
        awaitAudit("SYS_MGR_FAILED_TO_CONNECT_TO_CONFIG_REGISTRY_1");
        awaitAudit("SYS_MGR_FAILED_TO_CONNECT_TO_CONFIG_REGISTRY_1");
        restartRegistry(registry);
        awaitAudit("SYS_MGR_CONNECTED_TO_CONFIG_REGISTRY");
        console.clear();
        assertNotNull(SystemManagerFixture.next(console, SystemManagerStatus.class, 7000));

        // A registry lost while connected is found out after the next event, then reconnected.
        registry = stopRegistry();
        enqueue(new SendSystemManagerStatusEvent());
        awaitAudit("SYS_MGR_LOST_CONNECTION_TO_REGISTRY");
        restartRegistry(registry);
        awaitAudit("SYS_MGR_CONNECTED_TO_CONFIG_REGISTRY");
        console.clear();
        assertNotNull(SystemManagerFixture.next(console, SystemManagerStatus.class, 7000));
    }

    @Test
    public void reconnectsToTheBrokerAfterAJMSException() throws Exception {
        BlockingQueue centralLogger = s_fixture.listen("PSW_CentralLoggerTopic");
        enqueue(new JMSException("test"));
        // The Central Loggers get their configuration each time the broker connection is made.
        assertNotNull(SystemManagerFixture.next(centralLogger, CentralLoggerParams.class, 10000));
    }

    @Test
    public void auditRecordsReachTheAuditLoggingTopic() throws Exception {
        BlockingQueue audit = s_fixture.listen("PSW_AuditLoggingTopic");
        s_fixture.send(new MigrateToNewCentralLoggerConfig(), "PSW_SystemManagerTopic");
        long end = System.currentTimeMillis() + 5000;
        LogRecord record;
        do {
            record = (LogRecord) SystemManagerFixture.next(audit, LogRecord.class, end - System.currentTimeMillis());
            assertNotNull(record);
        } while (!record.getMessage().equals("SYS_MGR_SENDING_CENTRAL_LOGGER_CONFIG"));
        assertEquals("PSW_SystemManagerTopic", record.getLoggerID());
    }

    private static void enqueue(Object event) throws Exception {
        s_fixture.m_systemManager.getQueue(SystemManager.EVENT_QUEUE).enQueue(event);
    }

    private static void awaitAudit(String key) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        for (long left = 10000; left > 0; left = end - System.currentTimeMillis()) {
            if (key.equals(s_audit.poll(left, TimeUnit.MILLISECONDS))) {
                return;
            }
        }
        throw new AssertionError("Not audited: " + key);
    }

    /**
     * Stops the LDAP server and forgets the audit records so far.
     *
     * @return the registry's contents
     */
    private static byte[] stopRegistry() throws Exception {
        ByteArrayOutputStream contents = new ByteArrayOutputStream();
        s_fixture.m_ldap.exportToLDIF(new LDIFWriter(contents), false, false, true);
        s_fixture.m_ldap.shutDown(true);
        s_audit.clear();
        return contents.toByteArray();
    }

    /**
     * Starts an LDAP server with those contents on the port of the one stopped.
     */
    private static void restartRegistry(byte[] contents) throws Exception {
        s_fixture.m_ldap = TestServers.startRegistry(s_ldapPort, new LDIFReader(new ByteArrayInputStream(contents)));
    }
}
