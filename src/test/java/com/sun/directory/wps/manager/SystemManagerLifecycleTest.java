package com.sun.directory.wps.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.sun.directory.wps.TestProcess;
import com.sun.directory.wps.TestServers;
import com.sun.directory.wps.config.manager.SystemManagerBootParams;
import com.sun.directory.wps.registry.messages.MigrateToNewCentralLoggerConfig;
import com.sun.directory.wps.registry.messages.SystemManagerStatus;

import com.unboundid.ldif.LDIFReader;
import com.unboundid.ldif.LDIFWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.BlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The System Manager retries the registry until it is up, reconnects to the registry and to
 * the broker after losing them, and publishes its audit records on the logging topic. It runs
 * in a JVM of its own, as main() starts it, since the servers go away under it.
 */
public class SystemManagerLifecycleTest {

    /**
     * JUnit builds a new instance for each test, so each test gets fresh servers.
     */
    private final SystemManagerFixture m_fixture = new SystemManagerFixture();

    private int m_ldapPort;

    @Before
    public void start() throws Exception {
        m_fixture.startServers();
        // The port is kept so that a restarted registry comes back where the boot settings point.
        m_ldapPort = m_fixture.m_ldap.getListenPort();
    }

    @After
    public void stop() throws Exception {
        m_fixture.stop();
    }

    @Test
    public void startedWhileTheRegistryIsDownItRetriesUntilItIsUp() throws Exception {
        // The registry goes down before the launch, so the System Manager's first connection
        // attempt fails.
        byte[] registry = stopRegistry();
        BlockingQueue console = m_fixture.listen("PSW_ConsoleTopic");
        SystemManagerBootParams bootParams = SystemManagerFixture.bootParams(m_ldapPort);
        // A 200 ms retry interval lets the failure show up quickly.
        bootParams.setLongParameter("configReg.retryConnectIntervalMS", 200);
        m_fixture.launch(new String[0], bootParams);
        m_fixture.m_process.awaitOutput(TestProcess.auditText("SYS_MGR_FAILED_TO_CONNECT_TO_CONFIG_REGISTRY_1"), 2);
        restartRegistry(registry);
        assertNotNull(SystemManagerFixture.next(console, SystemManagerStatus.class, 15000));
    }

    /** A registry lost while connected is found out after the next event, then reconnected. */
    @Test
    public void reconnectsToTheRegistryAfterLosingIt() throws Exception {
        m_fixture.startProcess(new String[0]);
        byte[] registry = stopRegistry();
        m_fixture.m_process.awaitAudit("SYS_MGR_LOST_CONNECTION_TO_REGISTRY");
        restartRegistry(registry);
        // Listening starts only after the restart, so only a status sent after reconnecting
        // counts.
        BlockingQueue console = m_fixture.listen("PSW_ConsoleTopic");
        assertNotNull(SystemManagerFixture.next(console, SystemManagerStatus.class, 15000));
    }

    /** The broker's loss is told by the connection, before any message fails to go out. */
    @Test
    public void reconnectsToTheBrokerAfterLosingIt() throws Exception {
        m_fixture.startProcess(new String[0]);
        BlockingQueue console = m_fixture.listen("PSW_ConsoleTopic");
        assertNotNull(SystemManagerFixture.next(console, SystemManagerStatus.class, 7000));
        // The next status is due in five seconds.
        int port = TestServers.portOf(m_fixture.m_broker);
        m_fixture.m_broker.stop();
        m_fixture.m_broker.waitUntilStopped();
        m_fixture.m_broker = TestServers.startBroker(port);
        // The old peer's connection went with the broker, so a new peer is needed.
        m_fixture.startPeer();
        console = m_fixture.listen("PSW_ConsoleTopic");
        assertNotNull(SystemManagerFixture.next(console, SystemManagerStatus.class, 15000));
        // The loss has to be noticed through the connection, with no send failing first.
        assertFalse(m_fixture.m_process.getOutput().contains(
            TestProcess.auditText("SYS_MGR_FAILED_TO_SEND_MQ_MESSAGE_1")));
    }

    @Test
    public void auditRecordsReachTheAuditLoggingTopic() throws Exception {
        m_fixture.startProcess(new String[0]);
        BlockingQueue audit = m_fixture.listen("PSW_AuditLoggingTopic");
        m_fixture.send(new MigrateToNewCentralLoggerConfig(), "PSW_SystemManagerTopic");
        // The record names the topic the request came in on as its logger ID.
        assertEquals("PSW_SystemManagerTopic",
            SystemManagerFixture.awaitRecord(audit, "SYS_MGR_SENDING_CENTRAL_LOGGER_CONFIG").getLoggerID());
    }

    /**
     * Stops the LDAP server.
     *
     * @return the registry's contents
     */
    private byte[] stopRegistry() throws Exception {
        ByteArrayOutputStream contents = new ByteArrayOutputStream();
        // Generated attributes and the changelog are kept. The writer is closed, which flushes it
        // before the bytes are taken.
        m_fixture.m_ldap.exportToLDIF(new LDIFWriter(contents), false, false, true);
        m_fixture.m_ldap.shutDown(true);
        return contents.toByteArray();
    }

    /**
     * Starts an LDAP server with those contents on the port of the one stopped.
     */
    private void restartRegistry(byte[] contents) throws Exception {
        m_fixture.m_ldap = TestServers.startRegistry(m_ldapPort, new LDIFReader(new ByteArrayInputStream(contents)));
    }
}
