package com.sun.directory.wps.watchdog.client;

import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.task.ProcessLifecycleTaskManager;
import com.sun.directory.wps.task.SimplePeriodicTask;
import com.sun.directory.wps.task.TaskWouldDeadlockException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

/**
 * Tells the watchdog, the program that restarts the processes it monitors, that this process
 * is alive. When started it connects to the watchdog over TCP, then sends the line
 * "HEARTBEAT &lt;clientId&gt;" every beat-rate milliseconds, the first one at once.
 * <p>
 * If the watchdog cannot be reached, {@link #start()} fails. If a heartbeat cannot be sent
 * later, the task ends with an exception; the task framework then audits it and calls
 * {@link ProcessLifecycleTaskManager#exitProcess()}, so that the watchdog restarts the process.
 */
public class WatchDogClientTask extends SimplePeriodicTask {

    private final String m_host;
    private final int m_port;

    /** The line sent at each beat. */
    private final byte[] m_heartbeat;

    /** The connection to the watchdog; set by {@link #start()}. */
    private Socket m_socket = null;
    private OutputStream m_out = null;

    /**
     * @param taskName the name of the task
     * @param processLifecycleTaskManager the task manager of the process; its process exits
     *        when the connection to the watchdog is lost
     * @param beatRateMS the time between two heartbeats, in milliseconds
     * @param host the host the watchdog listens on
     * @param port the TCP port the watchdog listens on
     * @param clientId the id the watchdog knows this process by
     */
    public WatchDogClientTask(String taskName, ProcessLifecycleTaskManager processLifecycleTaskManager,
                              long beatRateMS, String host, int port, long clientId) {
        super(taskName, processLifecycleTaskManager, beatRateMS);
        m_host = host;
        m_port = port;
        // Built once per task. Client id 42 gives the bytes of "HEARTBEAT 42\n"; the newline ends
        // the line the watchdog reads.
        m_heartbeat = ("HEARTBEAT " + clientId + "\n").getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Connects to the watchdog, then starts sending heartbeats.
     *
     * @throws UncheckedIOException if the watchdog cannot be reached
     * @throws TaskWouldDeadlockException if the task was already started
     */
    public void start() throws TaskWouldDeadlockException {
        try {
            // The connection is opened on the caller's thread before the task thread starts. An
            // unreachable watchdog therefore fails start() itself, and no heartbeat loop ever
            // runs.
            m_socket = new Socket(m_host, m_port);
            // A heartbeat goes out at once, not held back until the previous one is acknowledged.
            m_socket.setTcpNoDelay(true);
            m_out = m_socket.getOutputStream();
        } catch (IOException e) {
            throw new UncheckedIOException("Could not connect to the watchdog at " + m_host + ":" + m_port
                    + ": " + e.getLocalizedMessage(), e);
        }
        if (Flags.DBG && debug.isLoggable(Level.FINE)) {
            debug.log(Level.FINE, "Connected to the watchdog at " + m_host + ":" + m_port);
        }
        // m_out is set before this call, and the first process() call relies on it.
        super.start();
    }

    /**
     * Sends one heartbeat.
     *
     * @throws UncheckedIOException if the connection to the watchdog is lost; it ends the task
     *         and, through the task framework, the process
     */
    protected void process() {
        try {
            m_out.write(m_heartbeat);
            // Flushed at each beat so the line leaves at once even if the stream buffers.
            m_out.flush();
        } catch (IOException e) {
            // Unchecked because process() declares no exceptions. Thrown out of process(), it ends
            // the loop of runTask.
            throw new UncheckedIOException("Lost the connection to the watchdog at " + m_host + ":" + m_port
                    + ": " + e.getLocalizedMessage(), e);
        }
    }

    /**
     * Closes the connection to the watchdog.
     */
    protected void cleanup() {
        // Null when start() never ran or could not connect.
        if (m_socket != null) {
            try {
                m_socket.close();
            } catch (IOException e) {
                // A close failure is only logged, so super.cleanup() still runs.
                if (Flags.DBG && debug.isLoggable(Level.FINE)) {
                    debug.log(Level.FINE, "Closing the connection to the watchdog failed: " + e);
                }
            }
        }
        super.cleanup();
    }
}
