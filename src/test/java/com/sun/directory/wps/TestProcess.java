package com.sun.directory.wps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.directory.wps.logging.LogConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * A program of this project started by its main(), in a JVM of its own with the tests' class
 * path and in a working directory of its own, so that its way out (System.exit) ends only that
 * JVM. Its standard output and error go to one file of that directory.
 */
public final class TestProcess {

    private final Process m_process;

    private final File m_output;

    /**
     * Starts the program.
     *
     * @param dir the working directory
     * @param properties the Java system properties to set, as "name=value"
     * @param mainClass the class whose main() starts the program
     * @param args the arguments of main()
     */
    public TestProcess(File dir, String[] properties, Class mainClass, String[] args) throws IOException {
        List command = new ArrayList();
        // The child uses the java of the JVM running the tests, so both run on the same Java.
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        for (int i = 0; i < properties.length; i++) {
            command.add("-D" + properties[i]);
        }
        command.add("-cp");
        // Under Maven Surefire the tests' class path is in surefire.test.class.path, since
        // java.class.path may hold only the booter jar. Elsewhere java.class.path is used.
        command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
        command.add(mainClass.getName());
        command.addAll(Arrays.asList(args));
        m_output = new File(dir, "output.txt");
        // Output goes to a file rather than a pipe. The child never blocks on an unread pipe, and
        // its output can still be read after it has ended.
        m_process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
            .redirectOutput(m_output).start();
    }

    /**
     * @param name the start of the directory's name
     * @return a new directory under the tests' working directory, with a config folder in it
     */
    public static File newDirectory(String name) {
        // nanoTime keeps names distinct between tests of one run. The path is relative to the
        // tests' working directory. The programs read their settings from config/ there.
        File dir = new File(name + System.nanoTime()).getAbsoluteFile();
        new File(dir, "config").mkdirs();
        return dir;
    }

    /**
     * @return the program's standard input
     */
    public OutputStream getInput() {
        return m_process.getOutputStream();
    }

    /**
     * @return what the program has written so far
     */
    public String getOutput() throws IOException {
        // Read whole each time, since the file grows while the child writes.
        return new String(Files.readAllBytes(m_output.toPath()), "UTF-8");
    }

    /**
     * Waits until the program has written the text.
     *
     * @throws AssertionError if it has not within 20 seconds
     */
    public void awaitOutput(String text) throws Exception {
        awaitOutput(text, 1);
    }

    /**
     * Waits until the program has written the text that many times.
     *
     * @throws AssertionError if it has not within 20 seconds
     */
    public void awaitOutput(String text, int times) throws Exception {
        // split with limit -1 keeps trailing empty strings, so n occurrences give n + 1 parts. "a"
        // in "xa" gives ["x", ""], length 2, which ends the wait for times = 1. Pattern.quote
        // makes regex characters in the text literal.
        for (long end = System.currentTimeMillis() + 20000; getOutput().split(Pattern.quote(text), -1).length <= times;) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Not written " + times + " times: " + text + "\nOutput:\n" + getOutput());
            }
            Thread.sleep(50);
        }
    }

    /**
     * Waits until the program has audited a message of the log messages' bundle.
     *
     * @param key the message's key; the text up to its first argument is looked for
     */
    public void awaitAudit(String key) throws Exception {
        awaitOutput(auditText(key));
    }

    /**
     * @param key the key of a message of the log messages' bundle
     * @return the message up to its first argument
     */
    public static String auditText(String key) {
        String message = ResourceBundle.getBundle(LogConfig.getResourceBundle()).getString(key);
        // "Started {0}." gives "Started ", the part that does not depend on arguments. A message
        // without arguments is kept whole.
        return message.indexOf('{') < 0 ? message : message.substring(0, message.indexOf('{'));
    }

    /**
     * @return a port of the loopback address that nothing listens on
     */
    public static int freePort() throws IOException {
        // Port 0 lets the system pick one. getLocalPort still returns the bound port after close.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        socket.close();
        return socket.getLocalPort();
    }

    /**
     * @return the processor time the program has taken so far
     */
    public Duration getCpuTime() {
        // Throws NoSuchElementException where the platform reports no processor time.
        return (Duration) m_process.toHandle().info().totalCpuDuration().get();
    }

    /**
     * @return true if the program has ended within the time
     */
    public boolean waitFor(long timeoutMS) throws InterruptedException {
        return m_process.waitFor(timeoutMS, TimeUnit.MILLISECONDS);
    }

    /**
     * Ends the program, if it still runs, and waits until it has ended.
     */
    public void stop() throws InterruptedException {
        // It has no effect on a program that has already ended, so stop() can run both in finally
        // blocks and in tearDown.
        m_process.destroyForcibly();
        m_process.waitFor();
    }

    /**
     * Starts a program as main() does when the watchdog monitors it, with its four last arguments
     * naming a watchdog on this machine: while one listens, the program sends it heartbeats with
     * the client id given; where nobody listens, it audits at SEVERE that it could not start, and
     * exits.
     *
     * @param dir a working directory in which the program keeps running
     * @param mainClass the class whose main() starts the program
     * @param args the arguments of main() before the watchdog's
     * @param failureText the start of what the program audits when it cannot reach the watchdog
     */
    public static void assertMonitored(File dir, Class mainClass, String[] args, String failureText)
        throws Exception {
        List monitored = new ArrayList(Arrays.asList(args));
        // Host, port (filled in below), beat rate 100 ms, client id 42.
        monitored.addAll(Arrays.asList(new String[] { "localhost", "0", "100", "42" }));
        // Bound before the child starts, so its first connect finds a listener.
        ServerSocket watchdog = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // args.length + 1 is the index of the port, just after the host.
        monitored.set(args.length + 1, String.valueOf(watchdog.getLocalPort()));
        TestProcess process = new TestProcess(dir, new String[0], mainClass,
            (String[]) monitored.toArray(new String[0]));
        try {
            // accept() fails with SocketTimeoutException after 20 seconds instead of hanging the
            // test.
            watchdog.setSoTimeout(20000);
            Socket client = watchdog.accept();
            // Three beats 100 ms apart come well within 5 seconds. A child that stalls fails the
            // read.
            client.setSoTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "US-ASCII"));
            for (int i = 0; i < 3; i++) {
                // readLine strips the "\n" that ends each heartbeat.
                assertEquals("HEARTBEAT 42", in.readLine());
            }
            client.close();
        } finally {
            // Closed before the second run, so that run finds nothing listening on the port.
            watchdog.close();
            process.stop();
        }

        // The watchdog's port is closed now.
        process = new TestProcess(dir, new String[0], mainClass, (String[]) monitored.toArray(new String[0]));
        try {
            assertTrue("did not exit", process.waitFor(20000));
            String output = process.getOutput();
            // Matches the audit line's shape: a space, SEVERE, a bracketed part, then the failure
            // text.
            assertTrue(output, Pattern.compile(" SEVERE \\[[^]]*\\] " + Pattern.quote(failureText)).matcher(output).find());
        } finally {
            process.stop();
        }
    }
}
