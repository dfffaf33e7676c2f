package com.sun.directory.wps.manager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.directory.wps.config.connector.ConnectorStatus;
import com.sun.directory.wps.config.manager.ResetRequest;
import com.sun.directory.wps.config.manager.StatusRequest;

import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.util.concurrent.BlockingQueue;

import org.junit.After;
import org.junit.Test;

/**
 * The System Manager's own periodic tasks ask the connectors for their status and reset a
 * configured one that stays silent. Their periods follow the registry's heartbeat interval, here
 * half a second, which only a System Manager without assertions takes: it runs in a JVM of its
 * own, as its main() starts it.
 */
public class ConnectorLivenessTest {

    private final SystemManagerFixture m_fixture = new SystemManagerFixture();

    @After
    public void stop() throws Exception {
        // Runs after a failed test too, so the System Manager's process and the servers do not
        // outlive it.
        m_fixture.stop();
    }

    @Test
    public void connectorsAreAskedForTheirStatusAndSilentOnesAreReset() throws Exception {
        m_fixture.startServers();
        // Set before the process starts so that it reads the 500 ms interval.
        m_fixture.m_ldap.modify("cn=SystemManager,o=wps",
            new Modification(ModificationType.REPLACE, "heartbeatIntervalMS", "500"));
        String[] ids = { "CNN100", "CNN101", "CNN102" };
        BlockingQueue[] topics = new BlockingQueue[ids.length];
        for (int i = 0; i < ids.length; i++) {
            topics[i] = m_fixture.listen("PSW_" + ids[i] + "Topic");
        }
        // The System Manager runs in another JVM, so its audit records are observed on the audit
        // topic rather than through a handler.
        BlockingQueue audit = m_fixture.listen("PSW_AuditLoggingTopic");
        m_fixture.startProcess(new String[0]);
        // Configured before the first periodic reset of the installed connectors (ten intervals).
        m_fixture.configure("CNN101", topics[1]);
        for (int i = 0; i < ids.length; i++) {
            assertNotNull(ids[i], SystemManagerFixture.next(topics[i], StatusRequest.class, 3000));
        }

        // A status report keeps the connector alive in the registry.
        m_fixture.setStatus("CNN100", "active", "FALSE");
        // Taken before sending, so the stored timestamp must be at or after it.
        long before = System.currentTimeMillis();
        m_fixture.send(SystemManagerFixture.connectorRequest(new ConnectorStatus(), "CNN100"), "PSW_SystemManagerTopic");
        m_fixture.awaitStatus("CNN100", "active", "TRUE");
        assertTrue(Long.parseLong(m_fixture.status("CNN100", "timestamp")) >= before);

        // After the grace period (twenty intervals) the silent CNN101 is found down and reset.
        topics[1].clear();
        assertNotNull(SystemManagerFixture.next(topics[1], ResetRequest.class, 20000));
        m_fixture.awaitStatus("CNN101", "state", "INSTALLED");
        m_fixture.awaitStatus("CNN101", "active", "FALSE");
        SystemManagerFixture.awaitRecord(audit, "SYS_MGR_CONNECTOR_NONRESPONSIVE_2");
    }
}
