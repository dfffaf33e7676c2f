package com.sun.directory.wps.manager;

import static org.junit.Assert.assertNotNull;

import com.sun.directory.wps.TestProcess;
import com.sun.directory.wps.registry.messages.SystemManagerStatus;

import java.io.File;
import java.util.concurrent.BlockingQueue;

import org.junit.After;
import org.junit.Test;

/**
 * The System Manager starts from its boot settings: it connects to the registry, reads
 * the active configuration, connects to the broker and reports its status to the console.
 */
public class SystemManagerStartTest {

    private final SystemManagerFixture m_fixture = new SystemManagerFixture();

    @After
    public void stop() throws Exception {
        m_fixture.stop();
    }

    @Test
    public void startsAndSendsItsStatusToTheConsoleEveryFiveSeconds() throws Exception {
        m_fixture.start();
        BlockingQueue console = m_fixture.listen("PSW_ConsoleTopic");
        // 7000 ms covers the first status plus some slack.
        assertNotNull(SystemManagerFixture.next(console, SystemManagerStatus.class, 7000));
    }

    /** It keeps running, retrying a registry that is down, while the watchdog hears from it. */
    @Test
    public void monitoredItSendsHeartbeatsAndWithoutAWatchdogItExits() throws Exception {
        File dir = TestProcess.newDirectory("monitoredSystemManager");
        // Nothing listens on a free port, so the registry stays unreachable and the System Manager
        // keeps retrying.
        SystemManagerFixture.writeBootParams(new File(dir, "config"), SystemManagerFixture.bootParams(TestProcess.freePort()));
        TestProcess.assertMonitored(dir, SystemManager.class, new String[0],
            TestProcess.auditText("SYS_MGR_FAILED_TO_START_PROCESS_1"));
    }
}
