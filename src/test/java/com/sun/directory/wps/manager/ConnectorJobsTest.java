/*
 * One System Manager fixture, with its directory and broker, serves every test in the class. The
 * test listens on each connector's topic, the console's and the Central Logger's, and sends
 * requests to the System Manager's topic as those parties would. Before each test the registry
 * marks every connector installed and not auto-starting, and resetConnectorsAsARefreshDoes makes
 * the manager reread it and send fresh resets. Because queues and registry are shared, helpers
 * drain queues before waiting for replies, and a test that changes a registry entry restores it in
 * a finally block. Audit records are caught in-process by a handler on Log.audit and matched by
 * key.
 */
package com.sun.directory.wps.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.directory.wps.config.centrallogger.CentralLoggerParams;
import com.sun.directory.wps.config.centrallogger.CentralLoggerParamsRequest;
import com.sun.directory.wps.config.connector.ConnectorConfigObj;
import com.sun.directory.wps.config.connector.accessor.SubcomponentStatus;
import com.sun.directory.wps.config.connector.agent.AgentParams;
import com.sun.directory.wps.config.connector.agent.ConnectorParamsRequest;
import com.sun.directory.wps.config.connector.agent.ResetAcknowledgement;
import com.sun.directory.wps.config.logging.LoggingParams;
import com.sun.directory.wps.config.manager.ResetRequest;
import com.sun.directory.wps.config.manager.StartAdapterMessage;
import com.sun.directory.wps.config.manager.StopAdapterMessage;
import com.sun.directory.wps.config.syncscope.SyncScopeList;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.messages.Acknowledgement;
import com.sun.directory.wps.registry.messages.ConsoleConnectorRequestMessageToManager;
import com.sun.directory.wps.registry.messages.ConsoleConnectorRequestResult;
import com.sun.directory.wps.registry.messages.ConsoleRequestMessageToManager;
import com.sun.directory.wps.registry.messages.MigrateToNewCentralLoggerConfig;
import com.sun.directory.wps.registry.messages.MigrateToNewConnectorConfig;
import com.sun.directory.wps.registry.messages.MigrateToNewConnectorLoggerConfig;
import com.sun.directory.wps.registry.messages.StartSynchronization;
import com.sun.directory.wps.registry.messages.StopSynchronization;

import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The System Manager's connector jobs, with the test playing the connectors and the console:
 * configuration, liveness, start and stop of synchronization, migration, and the Central
 * Logger's configuration requests.
 */
public class ConnectorJobsTest {

    /**
     * Index i also selects the connector's queue in s_topics and, in the first test, its accessor
     * parameters type.
     */
    private static final String[] IDS = { "CNN100", "CNN101", "CNN102" };

    /**
     * Every request the test makes as a connector, the console or the Central Logger goes to this
     * topic.
     */
    private static final String SM_TOPIC = "PSW_SystemManagerTopic";

    /**
     * Started in start() and stopped in stop().
     */
    private static final SystemManagerFixture s_fixture = new SystemManagerFixture();

    /** What each connector's topic carries, then the console's and the Central Logger's. */
    private static final BlockingQueue[] s_topics = new BlockingQueue[IDS.length];

    private static BlockingQueue s_console;

    /**
     * Each reset of the connectors also sends the Central Logger's configuration here.
     */
    private static BlockingQueue s_centralLogger;

    /** The keys of the System Manager's audit records. */
    private static final List s_audit = new Vector();

    /**
     * Keeps only the message key, which is what awaitAudit matches; flush and close have nothing
     * to do.
     */
    private static final Handler s_auditHandler = new Handler() {
        public void publish(LogRecord record) {
            s_audit.add(record.getMessage());
        }
        public void flush() {
        }
        public void close() {
        }
    };

    @BeforeClass
    public static void start() throws Exception {
        s_fixture.start();
        for (int i = 0; i < IDS.length; i++) {
            // A connector's topic is PSW_ plus its ID plus Topic, for example PSW_CNN100Topic.
            s_topics[i] = s_fixture.listen("PSW_" + IDS[i] + "Topic");
        }
        s_console = s_fixture.listen("PSW_ConsoleTopic");
        s_centralLogger = s_fixture.listen("PSW_CentralLoggerTopic");
        // Log.audit is static, so the handler is removed again in stop().
        Log.audit.addHandler(s_auditHandler);
    }

    @AfterClass
    public static void stop() throws Exception {
        Log.audit.removeHandler(s_auditHandler);
        s_fixture.stop();
    }

    /** Every test starts from connectors freshly read as installed, which do not start on their own. */
    @Before
    public void rereadConnectors() throws Exception {
        for (int i = 0; i < IDS.length; i++) {
            // The status fields are written to the registry first; the reset below makes the
            // manager read them.
            s_fixture.setStatus(IDS[i], "state", "INSTALLED");
            s_fixture.setStatus(IDS[i], "autoStartSyncing", "FALSE");
        }
        resetConnectorsAsARefreshDoes();
        // Cleared after the reset, so records it produced cannot satisfy a later awaitAudit.
        s_audit.clear();
    }

    @Test
    public void eachConnectorGetsItsFullConfigurationOnceItAcknowledgesItsResetAndUnknownOnesNothing()
        throws Exception {
        String[] accessors = { "DSAccessorParams", "ADAccessorParams", "NTAccessorParams" };
        for (int i = 0; i < IDS.length; i++) {
            Set classes = new HashSet();
            // configure gives what the connector received after acknowledging its reset; only
            // class names are compared.
            for (Iterator iter = configure(i).iterator(); iter.hasNext();) {
                classes.add(iter.next().getClass().getSimpleName());
            }
            // Each connector gets agent, logging and controller parameters plus the accessor
            // parameters of its own kind, at the same index as its ID.
            assertTrue(IDS[i] + ": " + classes, classes.containsAll(Arrays.asList(new String[] {
                "AgentParams", "LoggingParams", "ControllerParams", accessors[i] })));
            assertEquals("READY", s_fixture.status(IDS[i], "state"));
        }

        // A reset acknowledgement with another reset ID moves nothing.
        s_fixture.send(request(new ConnectorParamsRequest(), 0), SM_TOPIC);
        assertFalse(quietlyReceived(0).isEmpty());
        s_fixture.send(request(new ResetAcknowledgement(), 0), SM_TOPIC);
        assertNull(next(0, AgentParams.class, 500));
        assertEquals("INSTALLED", s_fixture.status("CNN100", "state"));

        drain();
        ConnectorParamsRequest unknown = new ConnectorParamsRequest();
        unknown.setConnectorID("CNN999");
        s_fixture.send(unknown, SM_TOPIC);
        awaitAudit("SYS_MGR_CONFIG_REQUEST_BAD_ID_1");
        // Gives any reset sent for the unknown ID time to arrive, so the 1 ms polls below only
        // need to look at what is already queued.
        Thread.sleep(300);
        for (int i = 0; i < IDS.length; i++) {
            assertNull(next(i, ResetRequest.class, 1));
        }
    }

    @Test
    public void aReadyConnectorStartsOnceItsSubcomponentHasReported() throws Exception {
        String host = "cn=Host1,cn=DirectorySource,cn=ADP102,cn=CNN102,cn=wpsConfiguration,ou=Configurations,o=wps";
        // Giving CNN102's host a subcomponent ID makes its start wait for that subcomponent's
        // report.
        s_fixture.m_ldap.modify(host, new Modification(ModificationType.REPLACE, "subcomponentIDArray", "SUBC102"));
        try {
            s_fixture.setStatus("CNN102", "autoStartSyncing", "TRUE");
            // The reset makes the manager reread autoStartSyncing as TRUE.
            resetConnectorsAsARefreshDoes();
            configure(2);
            assertEquals("READY", s_fixture.status("CNN102", "state"));

            SubcomponentStatus subcomponentStatus = (SubcomponentStatus) request(new SubcomponentStatus(), 2);
            subcomponentStatus.setSubcomponentID("SUBC102");
            s_fixture.send(subcomponentStatus, SM_TOPIC);
            assertNotNull(next(2, StartAdapterMessage.class, 3000));
            s_fixture.awaitStatus("CNN102", "state", "SYNCING");
        } finally {
            // The fixture is shared, so the attribute is removed even if an assertion fails.
            s_fixture.m_ldap.modify(host, new Modification(ModificationType.DELETE, "subcomponentIDArray"));
        }
    }

    @Test
    public void aSyncScopeFilterThatDoesNotParseFailsTheConnectorsConfiguration() throws Exception {
        String windows = "cn=Windows,cn=SUL1,cn=wpsConfiguration,ou=Configurations,o=wps";
        // A filter missing its closing parenthesis, which does not parse.
        s_fixture.m_ldap.modify(windows, new Modification(ModificationType.REPLACE, "filter", "(cn=Administrator"));
        try {
            resetConnectorsAsARefreshDoes();
            s_fixture.send(request(new ConnectorParamsRequest(), 1), SM_TOPIC);
            ResetRequest reset = (ResetRequest) next(1, ResetRequest.class, 3000);
            // Here the acknowledgement carries the reset's UID, so the manager goes on to
            // configure the connector, where the filter fails.
            s_fixture.send(SystemManagerFixture.withUID(request(new ResetAcknowledgement(), 1), reset.getUID()), SM_TOPIC);
            awaitAudit("SYS_MGR_CONNECTOR_RESET_ACK_FAILED_2");
            // The failed configuration sends no sync scope list.
            assertNull(next(1, SyncScopeList.class, 300));
        } finally {
            s_fixture.m_ldap.modify(windows, new Modification(ModificationType.REPLACE, "filter", "(!(cn=Administrator))"));
        }
    }

    @Test
    public void theConsoleStartsAndStopsSynchronizationForAllOrListedConnectors() throws Exception {
        // Only CNN101 and CNN102 are configured; CNN100 stays INSTALLED from rereadConnectors.
        configure(1);
        configure(2);

        // Refused as a whole while an installed connector requires user linking.
        s_fixture.setStatus("CNN100", "requiresUserLinking", "TRUE");
        try {
            assertEquals(ErrorID.SYSMGR_RESULT_CONNECTOR_REQUIRES_USER_LINKING,
                console(new StartSynchronization()).getErrorCode());
        } finally {
            s_fixture.setStatus("CNN100", "requiresUserLinking", "FALSE");
        }
        // A refused request starts no connector at all.
        assertNull(next(1, StartAdapterMessage.class, 300));

        // CNN100 is not configured, so the others start and the result says which did not.
        ConsoleConnectorRequestResult result = console(new StartSynchronization());
        assertEquals(ErrorID.SYSMGR_START_PARTIALLY_SUCCESSFUL_2, result.getErrorCode());
        assertEquals(Arrays.asList(new Object[] { "dc=example,dc=com" }), result.getErrorMessageArgs()[1]);
        assertNotNull(next(1, StartAdapterMessage.class, 3000));
        assertNotNull(next(2, StartAdapterMessage.class, 3000));
        assertEquals("SYNCING", s_fixture.status("CNN101", "state"));

        // Sent with a connector list of just CNN101; a null error code means the request
        // succeeded.
        assertNull(console(new StopSynchronization(), "CNN101").getErrorCode());
        assertNotNull(next(1, StopAdapterMessage.class, 3000));
        assertEquals("READY", s_fixture.status("CNN101", "state"));
        // Stopping also clears CNN101's autoStartSyncing, while CNN102 keeps syncing.
        assertEquals("FALSE", s_fixture.status("CNN101", "autoStartSyncing"));
        assertEquals("SYNCING", s_fixture.status("CNN102", "state"));

        // With no connector installed there is nothing to start.
        for (int i = 0; i < IDS.length; i++) {
            // rereadConnectors sets every connector back to INSTALLED before the next test.
            s_fixture.setStatus(IDS[i], "state", "UNINSTALLED");
        }
        resetConnectorsAsARefreshDoes();
        assertEquals(ErrorID.SYSMGR_NO_CONNECTORS_ARE_INSTALLED,
            console(new StartSynchronization()).getErrorCode());
    }

    @Test
    public void migrationsReconfigureConnectorsResendLoggingConfigurationAndSetTheLogLevel()
        throws Exception {
        // The console's migration is answered once every connector is configured again, also
        // after a refresh has reset the connectors without a continuation (rereadConnectors).
        MigrateToNewConnectorConfig migrate = new MigrateToNewConnectorConfig();
        // The acknowledgement comes back on the console's topic, where acknowledgement finds it by
        // UID.
        migrate.setReplyToTopic(SystemManagerFixture.topic("PSW_ConsoleTopic"));
        s_fixture.send(migrate, SM_TOPIC);
        assertNotNull(next(s_centralLogger, CentralLoggerParams.class));
        for (int i = 0; i < IDS.length; i++) {
            // The migration sends the Central Logger's configuration and resets every connector.
            assertNotNull(next(i, ResetRequest.class, 3000));
        }
        for (int i = 0; i < IDS.length; i++) {
            configure(i);
        }
        assertNull(acknowledgement(migrate).getErrorCode());

        String logger = "cn=Logger,cn=CL1,ou=CentralLoggers,o=wps";
        // Raises the Central Logger's level in the registry, which the Central Logger migration
        // passes on to the manager's own audit logger.
        s_fixture.m_ldap.modify(logger, new Modification(ModificationType.REPLACE, "level", "FINE"));
        try {
            s_fixture.send(new MigrateToNewCentralLoggerConfig(), SM_TOPIC);
            assertNotNull(next(s_centralLogger, CentralLoggerParams.class));
            // The level is not set by the time the send returns, so this polls every 50 ms for up
            // to three seconds.
            for (long end = System.currentTimeMillis() + 3000; Log.audit.getLevel() != Level.FINE
                     && System.currentTimeMillis() < end;) {
                Thread.sleep(50);
            }
            assertEquals(Level.FINE, Log.audit.getLevel());
        } finally {
            s_fixture.m_ldap.modify(logger, new Modification(ModificationType.REPLACE, "level", "INFO"));
            // Both the registry and the in-process logger are restored, since later tests share
            // them.
            Log.audit.setLevel(Level.INFO);
        }

        s_fixture.send(new MigrateToNewConnectorLoggerConfig(), SM_TOPIC);
        for (int i = 0; i < IDS.length; i++) {
            // Each connector receives its logging parameters again.
            assertNotNull(next(i, LoggingParams.class, 3000));
        }
    }

    @Test
    public void aCentralLoggerGetsItsConfigurationOnRequestAndAnUnknownOneNothing() throws Exception {
        CentralLoggerParamsRequest request = new CentralLoggerParamsRequest();
        request.setCentralLoggerID("CL1");
        s_fixture.send(request, SM_TOPIC);
        assertNotNull(next(s_centralLogger, CentralLoggerParams.class));

        // The same request object is sent again with an ID the registry does not hold.
        request.setCentralLoggerID("CL9");
        s_fixture.send(request, SM_TOPIC);
        awaitAudit("SYS_MGR_COULD_NOT_GET_CENTRAL_LOGGER_CONFIG_1");
        awaitAudit("SYS_MGR_SEND_CENTRAL_LOGGER_CONFIG_FAILED_BECAUSE_1");
        // Nothing of any class reaches the Central Logger's topic within 300 ms.
        assertNull(SystemManagerFixture.next(s_centralLogger, Object.class, 300));
    }

    /**
     * Plays connector i until the registry shows it configured.
     *
     * @return the objects the connector received after acknowledging its reset
     */
    private static List configure(int i) throws Exception {
        // Clearing first keeps messages from earlier steps out of what the connector is said to
        // receive.
        drain();
        return s_fixture.configure(IDS[i], s_topics[i]);
    }

    /** @return what connector i received, but status requests, until nothing more came for 300 ms */
    private static List quietlyReceived(int i) throws InterruptedException {
        return SystemManagerFixture.quietlyReceived(s_topics[i]);
    }

    private static ConnectorConfigObj request(ConnectorConfigObj request, int i) {
        // Stamps connector i's ID on the request, as that connector would send it.
        return SystemManagerFixture.connectorRequest(request, IDS[i]);
    }

    private static ConsoleConnectorRequestResult console(ConsoleConnectorRequestMessageToManager request,
                                                         String connectorID) throws Exception {
        // Limits the request to one connector; the request takes its IDs as a Vector.
        request.setConnectorIDs(new Vector(Arrays.asList(new String[] { connectorID })));
        return console(request);
    }

    /** Sends a console request, with the console's topic to reply to, and gives the result. */
    private static ConsoleConnectorRequestResult console(ConsoleConnectorRequestMessageToManager request)
        throws Exception {
        request.setReplyToTopic(SystemManagerFixture.topic("PSW_ConsoleTopic"));
        s_fixture.send(request, SM_TOPIC);
        // Blocks until the console's acknowledgement of this request arrives.
        return acknowledgement(request);
    }

    private static ConsoleConnectorRequestResult acknowledgement(ConsoleRequestMessageToManager request)
        throws Exception {
        // Each poll waits up to five seconds; acknowledgements of other requests are skipped, and
        // a timeout yields null, which ends the loop.
        for (Acknowledgement ack; (ack = (Acknowledgement) next(s_console, Acknowledgement.class)) != null;) {
            if (ack.getMessageToAcknowledge().getUID().equals(request.getUID())) {
                return (ConsoleConnectorRequestResult) ack.getResult();
            }
        }
        // Reached only when no matching acknowledgement arrived in time.
        throw new AssertionError("No acknowledgement of " + request);
    }

    private static Object next(int i, Class cls, long timeoutMS) throws InterruptedException {
        return SystemManagerFixture.next(s_topics[i], cls, timeoutMS);
    }

    private static Object next(BlockingQueue queue, Class cls) throws InterruptedException {
        // The wait of five seconds used for the console's and the Central Logger's queues.
        return SystemManagerFixture.next(queue, cls, 5000);
    }

    private static void drain() {
        for (int i = 0; i < IDS.length; i++) {
            s_topics[i].clear();
        }
        // The console's and Central Logger's queues are cleared too, so later waits see only
        // replies to what comes next.
        s_console.clear();
        s_centralLogger.clear();
    }

    /**
     * Rereads the registry and resets every connector, as the end of a refresh does, and waits
     * until the resets and the Central Logger's configuration have arrived.
     */
    private static void resetConnectorsAsARefreshDoes() throws Exception {
        drain();
        // Holding the task's monitor keeps the call from interleaving with other code synchronized
        // on the same task.
        synchronized (s_fixture.m_task) {
            s_fixture.m_task.resetConnectors(null);
        }
        // A reset sends the Central Logger's configuration and a reset to each connector; waiting
        // for all of them keeps them from arriving during the test.
        assertNotNull(next(s_centralLogger, CentralLoggerParams.class));
        for (int i = 0; i < IDS.length; i++) {
            assertNotNull(next(i, ResetRequest.class, 3000));
        }
        // What was awaited, and anything else that came, is cleared so the test starts from empty
        // queues.
        drain();
    }

    private static void awaitAudit(String key) throws InterruptedException {
        // The record may be published some time after the triggering message is sent, so this
        // polls every 50 ms for up to three seconds.
        for (long end = System.currentTimeMillis() + 3000; !s_audit.contains(key)
                 && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
        }
        assertTrue(key + " not audited", s_audit.contains(key));
    }
}
