/*
 * Runs WatchDogClientTask against a loopback ServerSocket that plays the watchdog. The client
 * connects, writes "HEARTBEAT <id>" lines in ASCII at a steady rate, and closes the connection
 * when shut down. When the watchdog drops the connection, the client is expected to call
 * exitProcess, which TestProcess records in a latch instead of ending the JVM.
 */
package com.sun.directory.wps.watchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.directory.wps.task.BasicTaskManager;
import com.sun.directory.wps.task.ProcessLifecycleTaskManager;
import com.sun.directory.wps.watchdog.client.WatchDogClientTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class WatchDogTest {

    private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();

    /** A process whose exitProcess() only counts down. */
    private static class TestProcess extends BasicTaskManager implements ProcessLifecycleTaskManager {
        final CountDownLatch m_exited = new CountDownLatch(1);

        public void exitProcess() {
            m_exited.countDown();
        }
    }

    private static ServerSocket listen() throws Exception {
        // Port 0 lets the system pick a free port, 50 is the backlog, and the socket binds to
        // loopback only.
        return new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    private static WatchDogClientTask startClient(TestProcess process, int port, long clientId) throws Exception {
        // 50 is the beat period in ms, as the timing check below assumes, and clientId is the
        // number each heartbeat carries.
        WatchDogClientTask task = new WatchDogClientTask("Watchdog Task", process, 50, HOST, port, clientId);
        process.addTask(task);
        task.createTaskThread();
        task.start();
        return task;
    }

    @Test
    public void heartbeatsCarryTheClientIdAtTheBeatRateUntilShutdown() throws Exception {
        TestProcess process = new TestProcess();
        try (ServerSocket server = listen()) {
            WatchDogClientTask task = startClient(process, server.getLocalPort(), 7);
            try (Socket watched = server.accept()) {
                // A missing beat makes readLine throw SocketTimeoutException after 2 s instead of
                // hanging, since this test has no JUnit timeout.
                watched.setSoTimeout(2000);
                BufferedReader in = new BufferedReader(new InputStreamReader(watched.getInputStream(), "US-ASCII"));
                long begin = System.currentTimeMillis();
                for (int i = 0; i < 3; i++) {
                    assertEquals("HEARTBEAT 7", in.readLine());
                }
                long elapsed = System.currentTimeMillis() - begin;
                // The first beat goes out at once, the third two periods (100 ms) later.
                assertTrue("3 beats took " + elapsed + " ms", elapsed >= 80 && elapsed < 2000);

                task.shutdown();
                task.waitUntilShutdown();
                // cleanup() closes the connection: the watchdog sees the end of the stream.
                String line;
                // Beats sent before shutdown may still be buffered; readLine returns null only at
                // the end of the stream.
                while ((line = in.readLine()) != null) {
                    assertEquals("HEARTBEAT 7", line);
                }
            }
        }
        // An orderly shutdown leaves exitProcess uncalled.
        assertEquals(1, process.m_exited.getCount());
    }

    @Test
    public void lostConnectionExitsTheProcess() throws Exception {
        TestProcess process = new TestProcess();
        try (ServerSocket server = listen()) {
            WatchDogClientTask task = startClient(process, server.getLocalPort(), 7);
            // Accepting and closing at once drops the connection under the client.
            server.accept().close();
            assertTrue(process.m_exited.await(5, TimeUnit.SECONDS));
            task.waitUntilShutdown();
        }
    }
}
