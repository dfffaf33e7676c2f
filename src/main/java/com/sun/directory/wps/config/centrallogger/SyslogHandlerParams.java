package com.sun.directory.wps.config.centrallogger;

/**
 * The settings of a handler that sends log records to a syslog server.
 */
public class SyslogHandlerParams extends HandlerParams {

    private static final long serialVersionUID = 1L;

    /** @return the host name of the syslog server */
    public String getServerAddr() {
        // The server name has no default here, unlike the port below.
        return getStringParameter("syslog.serverName");
    }

    /** @return the UDP port of the syslog server */
    public int getServerPort() {
        // When unset, the port falls back to 514, the standard syslog UDP port.
        return getIntParameter("syslog.serverPort", 514);
    }

    /** @return the syslog facility */
    public String getFacility() {
        return getStringParameter("syslog.facility");
    }
}
