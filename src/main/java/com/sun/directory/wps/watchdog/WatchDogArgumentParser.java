package com.sun.directory.wps.watchdog;

/**
 * Reads the watchdog's settings from a process's command line. They are the last four
 * arguments, in this order: host, port, beat rate in milliseconds, client id. Whatever comes
 * before them (e.g. the Central Logger's ID) is ignored, so the System Manager (4 arguments)
 * and the Central Logger (5 arguments) use the same parser.
 */
public class WatchDogArgumentParser {

    /** How many trailing arguments hold the watchdog's settings. */
    private static final int NUM_WATCHDOG_ARGS = 4;

    private final String m_host;
    private final int m_port;
    private final long m_beatRate;
    private final long m_clientId;

    /**
     * Parses the last four arguments.
     *
     * @param args the process's command line; it has at least four arguments
     * @throws NumberFormatException if the port, the beat rate or the client id is not a number
     */
    public WatchDogArgumentParser(String[] args) {
        // Counting from the end: with the Central Logger's five arguments {ID, host, port, rate,
        // id}, first is 1. With fewer than four arguments, first is negative and args[first]
        // throws ArrayIndexOutOfBoundsException.
        int first = args.length - NUM_WATCHDOG_ARGS;
        m_host = args[first];
        m_port = Integer.parseInt(args[first + 1]);
        m_beatRate = Long.parseLong(args[first + 2]);
        m_clientId = Long.parseLong(args[first + 3]);
    }

    /**
     * @return the host the watchdog listens on
     */
    public String getHost() {
        return m_host;
    }

    /**
     * @return the TCP port the watchdog listens on
     */
    public int getPort() {
        return m_port;
    }

    /**
     * @return the time between two heartbeats, in milliseconds
     */
    public long getBeatRate() {
        return m_beatRate;
    }

    /**
     * @return the id the watchdog knows this process by
     */
    public long getClientId() {
        return m_clientId;
    }
}
