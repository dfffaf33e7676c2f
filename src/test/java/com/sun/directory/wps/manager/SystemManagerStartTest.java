package com.sun.directory.wps.manager;

import static org.junit.Assert.assertNotNull;

import com.sun.directory.wps.registry.messages.SystemManagerStatus;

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
        assertNotNull(SystemManagerFixture.next(console, SystemManagerStatus.class, 7000));
    }
}
