/*
 * One System Manager runs in this JVM for every test, and the console, CNN100 and CNN101 queues
 * are opened once and keep collecting across tests. Each test sends its requests on the System
 * Manager topic with a reply-to topic of its own. It plays the connectors by answering what
 * arrives on their topics, then finds its answers with ack, which matches acknowledgements by
 * request class and refresh ID. Each test uses a different refresh ID (1, 2, 3), so answers left
 * in the shared console queue by another test never match.
 */
package com.sun.directory.wps.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.directory.wps.config.connector.ConnectorConfigObj;
import com.sun.directory.wps.config.connector.controller.DestinationLinkingParams;
import com.sun.directory.wps.config.connector.controller.DestinationRefreshStatus;
import com.sun.directory.wps.config.connector.controller.RefreshParamsAcknowledgement;
import com.sun.directory.wps.config.connector.controller.RefreshStatus;
import com.sun.directory.wps.config.connector.controller.SourceRefreshOperationParams;
import com.sun.directory.wps.config.connector.controller.SourceRefreshStatus;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.logging.LogRecord;
import com.sun.directory.wps.registry.messages.Acknowledgement;
import com.sun.directory.wps.registry.messages.CancelUserRefreshIteration;
import com.sun.directory.wps.registry.messages.ConsoleRequestMessageToManager;
import com.sun.directory.wps.registry.messages.RefreshAttributeDescription;
import com.sun.directory.wps.registry.messages.RefreshAttributeMap;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperation;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperationList;
import com.sun.directory.wps.registry.messages.StartUserRefreshIteration;
import com.sun.directory.wps.registry.messages.UserMatchingCriteria;
import com.sun.directory.wps.registry.messages.UserRefreshProgress;
import com.sun.directory.wps.registry.messages.UserRefreshRequestResult;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A user refresh asked for by the console: the refresh configuration goes to the destination
 * connector, then (once it acknowledges) to the source connector; link-audit records are counted
 * into progress, the connectors' completion gives the result, and the console can cancel it.
 * In stubs/registry.ldif SUL1 pairs CNN100 (Sun, the source of a Sun-to-Windows refresh) with
 * CNN101 (Active Directory, the destination).
 */
public class UserRefreshTest {

    private static final String SM = "PSW_SystemManagerTopic";

    /**
     * Used as the reply-to topic of every request, so the System Manager's answers for this class
     * arrive on this queue.
     */
    private static final String CONSOLE = "UserRefreshTest.console";

    private static final SystemManagerFixture s_fixture = new SystemManagerFixture();

    private static BlockingQueue s_console;

    private static BlockingQueue s_sun;

    private static BlockingQueue s_ad;

    @BeforeClass
    public static void start() throws Exception {
        // start() runs the System Manager in this JVM, which is what sets m_task for
        // readyConnectors.
        s_fixture.start();
        s_console = s_fixture.listen(CONSOLE);
        s_sun = s_fixture.listen("PSW_CNN100Topic");
        s_ad = s_fixture.listen("PSW_CNN101Topic");
    }

    @AfterClass
    public static void stop() throws Exception {
        s_fixture.stop();
    }

    @Test
    public void refusesARefreshOfAnUnknownSUL() throws Exception {
        // SUL9 is not in the registry, so validation fails before any connector is contacted.
        s_fixture.send(refresh(1, "SUL9"), SM);
        assertEquals(ErrorID.SYSMGR_USER_LINKING_VALIDATION_INVALID_SUL_2,
            result(StartUserRefreshIteration.class, 1).getErrorCode());
    }

    @Test
    public void runsARefreshAndReportsItsProgressAndResult() throws Exception {
        readyConnectors();
        // Opened before the refresh starts, so the success record logged at its end is not missed.
        BlockingQueue audit = s_fixture.listen("PSW_AuditLoggingTopic");
        s_fixture.send(refresh(2, "SUL1"), SM);
        // The destination connector gets its linking parameters first.
        ConnectorConfigObj linking = (ConnectorConfigObj) SystemManagerFixture.next(s_ad,
            DestinationLinkingParams.class, 5000);
        // Acknowledges the linking parameters by their UID; only after this acknowledgement does
        // the source get its operation parameters.
        s_fixture.send(status(new RefreshParamsAcknowledgement(), "CNN101", linking.getUID(), 2), SM);
        assertNotNull(SystemManagerFixture.next(s_sun, SourceRefreshOperationParams.class, 5000));

        // A single matched-entry record, with "2" in the position that names refresh 2, should
        // raise NUM_SUCCESSFULLY_LINKED in the progress to 1.
        s_fixture.send(new LogRecord(Level.INFO, "USERLINK_ENTRY_MATCHED_3", "Refresh", "2", null, null),
            "PSW_LinkAuditLoggingTopic");
        UserRefreshProgress progress = (UserRefreshProgress) ack(StartUserRefreshIteration.class, 2, true);
        assertEquals(new Integer(1), progress.getProgressProperties().get("NUM_SUCCESSFULLY_LINKED"));

        // A null UID makes these completion statuses; the result is awaited only after both
        // connectors have reported complete.
        s_fixture.send(status(new SourceRefreshStatus(), "CNN100", null, 2), SM);
        s_fixture.send(status(new DestinationRefreshStatus(), "CNN101", null, 2), SM);
        assertNull(result(StartUserRefreshIteration.class, 2).getErrorCode());
        SystemManagerFixture.awaitRecord(audit, "SYS_MGR_REFRESH_OPERATION_SUCCEEDED_1");
    }

    @Test
    public void cancelsARunningRefresh() throws Exception {
        readyConnectors();
        s_fixture.send(refresh(3, "SUL1"), SM);
        // Waiting for the destination's parameters ensures the cancel reaches a refresh that is
        // already running.
        assertNotNull(SystemManagerFixture.next(s_ad, DestinationLinkingParams.class, 5000));
        CancelUserRefreshIteration cancel = new CancelUserRefreshIteration();
        cancel.setRefreshId(3);
        cancel.setReplyToTopic(SystemManagerFixture.topic(CONSOLE));
        s_fixture.send(cancel, SM);
        // The refresh's own result goes out first, then the answer to the cancel.
        assertEquals(ErrorID.SYSMGR_USER_LINKING_CANCELED_BY_USER_1,
            result(StartUserRefreshIteration.class, 3).getErrorCode());
        // A null error code means the cancel itself succeeded.
        assertNull(result(CancelUserRefreshIteration.class, 3).getErrorCode());
    }

    /**
     * Plays CNN100 and CNN101 until both are configured.
     */
    private static void readyConnectors() throws Exception {
        // Objects left over from earlier tests are cleared, so configure sees only the replies to
        // this round's requests.
        s_sun.clear();
        s_ad.clear();
        s_fixture.configure("CNN100", s_sun);
        s_fixture.configure("CNN101", s_ad);
        // The in-JVM task confirms that both connectors are configured, not just each connector
        // separately.
        assertTrue("the connectors were not configured", s_fixture.m_task.connectorsAreConfigured(
            new HashSet(Arrays.asList(new String[] { "CNN100", "CNN101" }))));
    }

    /**
     * @return a refresh status of the connector: the acknowledgement of the object with that
     *         UID, or (with a null UID) the completion of its part of the refresh of SUL1
     */
    private static RefreshStatus status(RefreshStatus status, String connectorID, String uid, long refreshID) {
        status.setConnectorID(connectorID);
        status.setRefreshId(refreshID);
        // The two cases are exclusive: a UID makes an acknowledgement, and no UID makes a
        // completion report, which is always for SUL1.
        if (uid != null) {
            status.setParameter("connector.uid", uid);
        } else {
            status.setSULID("SUL1");
            status.setRefreshComplete(true);
        }
        return status;
    }

    /**
     * Builds one operation for the SUL that maps the Sun uid to the Windows samaccountname and
     * asks for unmatched entries to be linked.
     */
    private static StartUserRefreshIteration refresh(long refreshID, String sulID) {
        RefreshAttributeDescription sun = new RefreshAttributeDescription();
        sun.setName("uid");
        RefreshAttributeDescription windows = new RefreshAttributeDescription();
        windows.setName("samaccountname");
        RefreshAttributeMap map = new RefreshAttributeMap();
        map.setSunAttribute(sun);
        map.setWindowsAttribute(windows);
        UserMatchingCriteria criteria = new UserMatchingCriteria();
        criteria.setAttributeMaps(new RefreshAttributeMap[] { map });
        SULUserRefreshOperation operation = new SULUserRefreshOperation();
        operation.setSULID(sulID);
        operation.setUserMatchingCriteria(new UserMatchingCriteria[] { criteria });
        SULUserRefreshOperationList operations = new SULUserRefreshOperationList();
        operations.setRefreshId(refreshID);
        operations.setLinkUnmatchedEntries(true);
        operations.setSULUserRefreshOperations(new SULUserRefreshOperation[] { operation });
        StartUserRefreshIteration request = new StartUserRefreshIteration();
        request.setSULUserRefreshOperationList(operations);
        request.setReplyToTopic(SystemManagerFixture.topic(CONSOLE));
        return request;
    }

    private static UserRefreshRequestResult result(Class requestClass, long refreshID) throws Exception {
        return (UserRefreshRequestResult) ack(requestClass, refreshID, false);
    }

    /**
     * @return the progress or the result of the first acknowledgement the console gets within 5 s
     *         for a request of that class about that refresh
     */
    private static Object ack(Class requestClass, long refreshID, boolean progress) throws Exception {
        // One deadline covers the whole loop, so skipped acknowledgements do not extend the 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            Acknowledgement ack = (Acknowledgement) SystemManagerFixture.next(s_console,
                Acknowledgement.class, Math.max(1, end - System.currentTimeMillis()));
            assertNotNull("no acknowledgement", ack);
            ConsoleRequestMessageToManager request = ack.getMessageToAcknowledge();
            Object answer = progress ? ack.getProgress() : ack.getResult();
            // Skips acknowledgements for another request class, for another refresh, or without
            // the kind of answer asked for (progress or result). The request's class decides which
            // getter supplies its refresh ID.
            if (requestClass.isInstance(request) && answer != null
                && (request instanceof CancelUserRefreshIteration
                    ? ((CancelUserRefreshIteration) request).getRefreshId()
                    : ((StartUserRefreshIteration) request).getRefreshId()) == refreshID) {
                return answer;
            }
        }
    }
}
