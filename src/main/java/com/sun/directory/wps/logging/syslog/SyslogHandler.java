package com.sun.directory.wps.logging.syslog;

import com.sun.directory.wps.logging.Formatter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Sends each record as one UDP syslog datagram (RFC 3164: "&lt;PRI&gt;TIMESTAMP HOST TAG: MSG")
 * to a syslog server.
 */
public class SyslogHandler extends Handler {

    /** The syslog code of the facility local0; local1 to local7 follow it. */
    private static final int LOCAL0 = 16;

    /** The tag that names this product in each message. */
    private static final String TAG = "wps";

    private final int m_facility;

    private final String m_serverAddr;

    private final int m_serverPort;

    /** The name of this host as written in each message. */
    private final String m_hostName;

    /** The socket the datagrams leave from; opened by the first record. */
    private DatagramSocket m_socket;

    /**
     * @param facility "LOCAL0" to "LOCAL7" (or the digit alone); anything else means LOCAL0
     * @param serverAddr the host name or address of the syslog server
     * @param serverPort the UDP port of the syslog server
     */
    public SyslogHandler(String facility, String serverAddr, int serverPort) {
        m_facility = parseFacility(facility);
        m_serverAddr = serverAddr;
        m_serverPort = serverPort;
        m_hostName = getLocalHostName();
        setFormatter(new Formatter(false, false, false, true));
    }

    /**
     * Sends the formatted record to the syslog server.
     *
     * @param record the record
     */
    public synchronized void publish(LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        String message;
        try {
            // trim strips surrounding whitespace, so a trailing line break from the formatter does
            // not end up in the datagram.
            message = getFormatter().format(record).trim();
        } catch (RuntimeException e) {
            reportError(null, e, ErrorManager.FORMAT_FAILURE);
            return;
        }
        // For example, LOCAL0 (16) with SEVERE gives 16 * 8 + 3 = 131, and LOCAL7 (23) with INFO
        // gives 190.
        int priority = m_facility * 8 + getSeverity(record.getLevel());
        String text = "<" + priority + ">" + formatTimestamp(new Date(record.getMillis())) + " "
            + m_hostName + " " + TAG + ": " + message;
        try {
            if (m_socket == null) {
                // The socket is opened by the first record and reopened after close. The system
                // picks the local port.
                m_socket = new DatagramSocket();
            }
            byte[] data = text.getBytes("UTF-8");
            // The server name is resolved for every record. An unknown host throws an IOException
            // and is reported as a write failure.
            m_socket.send(new DatagramPacket(data, data.length,
                InetAddress.getByName(m_serverAddr), m_serverPort));
        } catch (IOException e) {
            reportError(null, e, ErrorManager.WRITE_FAILURE);
        }
    }

    /**
     * Does nothing: each record is sent at once.
     */
    public void flush() {
    }

    /**
     * Closes the socket.
     */
    public synchronized void close() {
        if (m_socket != null) {
            m_socket.close();
            m_socket = null;
        }
    }

    /**
     * @param level the level of a record
     * @return its syslog severity: err, warning, info or debug
     */
    private static int getSeverity(Level level) {
        // SEVERE maps to 3, WARNING to 4, INFO to 6, and CONFIG or anything finer to 7.
        int value = level.intValue();
        if (value >= Level.SEVERE.intValue()) {
            return 3;
        }
        if (value >= Level.WARNING.intValue()) {
            return 4;
        }
        if (value >= Level.INFO.intValue()) {
            return 6;
        }
        return 7;
    }

    private static int parseFacility(String facility) {
        // "local3" becomes "3" and then 19, and "5" gives 21. "LOCAL8", "LOCAL", or null give 16.
        String digit = facility == null ? "" : facility.trim().toUpperCase(Locale.ENGLISH);
        if (digit.startsWith("LOCAL")) {
            digit = digit.substring("LOCAL".length());
        }
        if (digit.length() == 1 && digit.charAt(0) >= '0' && digit.charAt(0) <= '7') {
            return LOCAL0 + (digit.charAt(0) - '0');
        }
        return LOCAL0;
    }

    /**
     * @return the RFC 3164 timestamp, e.g. "Oct  1 22:14:15"
     */
    private static String formatTimestamp(Date date) {
        String month = new SimpleDateFormat("MMM", Locale.ENGLISH).format(date);
        String day = new SimpleDateFormat("d").format(date);
        // A one-digit day is padded with a space to two characters: "Oct  1" but "Oct 12".
        return month + (day.length() == 1 ? "  " : " ") + day + " "
            + new SimpleDateFormat("HH:mm:ss").format(date);
    }

    private static String getLocalHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            // The message still needs a host field when the local name cannot be found.
            return "localhost";
        }
    }
}
