/*
 * One System Manager is shared by the first four tests. It runs in its own JVM with the debug,
 * standard-input-command and config-dump switches set, and the tests drive it by writing command
 * lines to its standard input. They then check what it publishes on topics or writes under config/
 * of its working directory. The last two tests each launch their own System Manager with a single
 * switch, booted against a free port with no registry, so it keeps failing to connect; each stops
 * it in a finally block.
 */
package com.sun.directory.wps.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.directory.wps.TestProcess;
import com.sun.directory.wps.config.XMLFileAccessHandler;
import com.sun.directory.wps.config.centrallogger.CentralLoggerParams;
import com.sun.directory.wps.config.centrallogger.CentralLoggerParamsRequest;
import com.sun.directory.wps.config.manager.StartAdapterMessage;
import com.sun.directory.wps.config.manager.StopAdapterMessage;
import com.sun.directory.wps.logging.LogRecord;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The System Manager's debug switches and its console commands on standard input. The switches
 * are read once per JVM, so each System Manager here runs in a JVM of its own, as main() starts it.
 */
public class SystemManagerSwitchesTest {

    private static final SystemManagerFixture s_fixture = new SystemManagerFixture();

    private static BlockingQueue s_debug;

    @BeforeClass
    public static void start() throws Exception {
        s_fixture.startServers();
        // The debug topic is listened to before the process starts, so records it logs while
        // starting are queued rather than missed.
        s_debug = s_fixture.listen("PSW_DebugLoggingTopic");
        // Returns only once the process's status has reached the console topic, so every test
        // starts against a connected System Manager.
        s_fixture.startProcess(new String[] { "DBG=true", "SYSMGR_PROCESS_STDIN_COMMANDS=true",
            "SYSMGR_DUMP_CONFIG_OBJECTS=true" });
    }

    @AfterClass
    public static void stop() throws Exception {
        s_fixture.stop();
    }

    @Test
    public void debugRecordsReachTheDebugLoggingTopic() throws Exception {
        assertNotNull(SystemManagerFixture.next(s_debug, LogRecord.class, 10000));
    }

    @Test
    public void fSendsTheObjectOfItsFileAndEveryObjectSentIsDumped() throws Exception {
        CentralLoggerParamsRequest request = new CentralLoggerParamsRequest();
        request.setCentralLoggerID("CL1");
        // Uses the same folder, element definitions and suffix that the System Manager reads, so
        // "f request" can name the file by its base name alone.
        XMLFileAccessHandler files = new XMLFileAccessHandler(new File(s_fixture.m_dir, "config").getPath(),
            "SystemManagerElDefinitions");
        files.setFileSuffix("cfg");
        files.writeConfigObject(request, "request");
        BlockingQueue centralLogger = s_fixture.listen("PSW_CentralLoggerTopic");
        command(s_fixture.m_process, "f request");
        Object sent = SystemManagerFixture.next(centralLogger, CentralLoggerParams.class, 10000);
        assertNotNull(sent);
        // With SYSMGR_DUMP_CONFIG_OBJECTS set, the object sent is also written to config/tmp under
        // its class name; reading it back checks that the dump equals what went out.
        assertEquals(sent, files.readConfigObject("tmp/CentralLoggerParams"));
    }

    @Test
    public void sAndTStartAndStopSynchronizationOfTheConnectorsNamed() throws Exception {
        BlockingQueue connector = s_fixture.listen("PSW_CNN101Topic");
        // The connector must be configured before "s" and "t" act on it; configure plays CNN101
        // until the registry no longer shows it INSTALLED.
        s_fixture.configure("CNN101", connector);
        command(s_fixture.m_process, "s CNN101");
        assertNotNull(SystemManagerFixture.next(connector, StartAdapterMessage.class, 5000));
        command(s_fixture.m_process, "t CNN101");
        assertNotNull(SystemManagerFixture.next(connector, StopAdapterMessage.class, 5000));
    }

    @Test
    public void dDumpsTheObjectsOfEachConnector() throws Exception {
        String[] ids = { "CNN100", "CNN101", "CNN102" };
        for (int i = 0; i < ids.length; i++) {
            // Earlier dumps are removed first, so the files awaited below can only come from this
            // "d" command.
            delete(new File(s_fixture.m_dir, "config/tmp/connectors/" + ids[i]));
        }
        command(s_fixture.m_process, "d");
        for (int i = 0; i < ids.length; i++) {
            awaitFile(new File(s_fixture.m_dir, "config/tmp/connectors/" + ids[i] + "/AgentParams.cfg"), 5000);
        }
    }

    /** Only the commands end with the standard input: the System Manager runs on, and idles. */
    @Test
    public void rPrintsItsUsageForAWrongNumberOfArgumentsAndTheEndOfInputEndsOnlyTheCommands()
        throws Exception {
        // A fresh fixture whose servers are never started; its stop() finds only m_process set and
        // stops just that process.
        SystemManagerFixture fixture = new SystemManagerFixture();
        try {
            fixture.launch(new String[] { "SYSMGR_PROCESS_STDIN_COMMANDS=true" },
                SystemManagerFixture.bootParams(TestProcess.freePort()));
            TestProcess process = fixture.m_process;
            // "r" needs a connector ID and a subcomponent ID; given only one, it prints its usage.
            command(process, "r CNN100");
            // Closing standard input ends the command reader.
            process.getInput().close();
            process.awaitOutput("Usage: 'r connectorID subcomponentID'");
            // This audit record shows the process is still running after its input ended.
            process.awaitAudit("SYS_MGR_FAILED_TO_CONNECT_TO_CONFIG_REGISTRY_1");
            Duration before = process.getCpuTime();
            Thread.sleep(2000);
            // Less than 1000 ms of CPU over a 2000 ms sleep shows the process is idle, not looping
            // on the ended input.
            assertTrue(process.getCpuTime().minus(before).toMillis() < 1000);
        } finally {
            fixture.stop();
        }
    }

    @Test
    public void theStatusIsDumpedPeriodically() throws Exception {
        SystemManagerFixture fixture = new SystemManagerFixture();
        try {
            fixture.launch(new String[] { "SYSMGR_PERIODICALLY_DUMP_STATUS=true" },
                SystemManagerFixture.bootParams(TestProcess.freePort()));
            awaitFile(new File(fixture.m_dir, "config/tmp/smStatus.txt"), 15000);
        } finally {
            fixture.stop();
        }
    }

    /** Waits until the file exists. */
    private static void awaitFile(File file, long timeoutMS) throws InterruptedException {
        // Polls every 50 ms until the file appears or the deadline passes; the assertion then
        // fails with the file's path as its message.
        for (long end = System.currentTimeMillis() + timeoutMS; !file.exists() && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
        }
        assertTrue(file.getPath(), file.exists());
    }

    private static void command(TestProcess process, String line) throws Exception {
        OutputStream input = process.getInput();
        // The newline ends the command line; flushing sends it to the process at once instead of
        // leaving it buffered.
        input.write((line + "\n").getBytes("UTF-8"));
        input.flush();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // children are deleted first because a directory must be empty to be deleted.
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
