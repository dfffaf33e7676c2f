package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.enum_.LoggingSelection;

/**
 * The configuration of a Central Logger.
 */
public class CentralLoggerConfigurationBean {

    /** The Central Logger's ID */
    private String m_centralLoggerID;

    /** The topic the Central Logger listens on */
    private MQTopicBean m_centralLoggerTopic;

    /** The logger configuration of the System Manager and of connectors without their own */
    private LoggerConfigurationBean m_loggerConfiguration;

    /** Where the records go: files, syslog or both */
    private LoggingSelection m_loggingSelection;

    /** The directory of the log files */
    private String m_directoryLocation;

    /** The host of the syslog server */
    private String m_syslogHostname;

    /** The port of the syslog server */
    private int m_syslogPort;

    /** The syslog facility, e.g. LOCAL0 */
    private String m_syslogLocalUseFacility;

    /** Whether old log files are deleted */
    private boolean m_deleteOldLogs;

    /** The number of days old log files are kept */
    private int m_daysToKeepOldLogs;

    /**
     * @return the Central Logger's ID
     */
    public String getCentralLoggerID() {
        return m_centralLoggerID;
    }

    /**
     * @param centralLoggerID the Central Logger's ID
     */
    public void setCentralLoggerID(String centralLoggerID) {
        m_centralLoggerID = centralLoggerID;
    }

    /**
     * @return the topic the Central Logger listens on
     */
    public MQTopicBean getCentralLoggerTopic() {
        return m_centralLoggerTopic;
    }

    /**
     * @param centralLoggerTopic the topic the Central Logger listens on
     */
    public void setCentralLoggerTopic(MQTopicBean centralLoggerTopic) {
        m_centralLoggerTopic = centralLoggerTopic;
    }

    /**
     * @return the logger configuration of the System Manager and of connectors without their own
     */
    public LoggerConfigurationBean getLoggerConfiguration() {
        return m_loggerConfiguration;
    }

    /**
     * @param loggerConfiguration the logger configuration of the System Manager and of connectors without their own
     */
    public void setLoggerConfiguration(LoggerConfigurationBean loggerConfiguration) {
        // The configuration is kept by reference, so changes made to it after this call still
        // apply.
        m_loggerConfiguration = loggerConfiguration;
    }

    /**
     * @return where the records go: files, syslog or both
     */
    public LoggingSelection getLoggingSelection() {
        return m_loggingSelection;
    }

    /**
     * @param loggingSelection where the records go: files, syslog or both
     */
    public void setLoggingSelection(LoggingSelection loggingSelection) {
        // Null until set. The file and syslog settings below are kept whichever selection is made.
        m_loggingSelection = loggingSelection;
    }

    /**
     * @return the directory of the log files
     */
    public String getDirectoryLocation() {
        return m_directoryLocation;
    }

    /**
     * @param directoryLocation the directory of the log files
     */
    public void setDirectoryLocation(String directoryLocation) {
        m_directoryLocation = directoryLocation;
    }

    /**
     * @return the host of the syslog server
     */
    public String getSyslogHostname() {
        return m_syslogHostname;
    }

    /**
     * @param syslogHostname the host of the syslog server
     */
    public void setSyslogHostname(String syslogHostname) {
        m_syslogHostname = syslogHostname;
    }

    /**
     * @return the port of the syslog server
     */
    public int getSyslogPort() {
        return m_syslogPort;
    }

    /**
     * @param syslogPort the port of the syslog server
     */
    public void setSyslogPort(int syslogPort) {
        // 0 until set and not range-checked, so a port outside 1 to 65535 is stored as given.
        m_syslogPort = syslogPort;
    }

    /**
     * @return the syslog facility, e.g. LOCAL0
     */
    public String getSyslogLocalUseFacility() {
        return m_syslogLocalUseFacility;
    }

    /**
     * @param syslogLocalUseFacility the syslog facility, e.g. LOCAL0
     */
    public void setSyslogLocalUseFacility(String syslogLocalUseFacility) {
        // Kept as text, e.g. "LOCAL0". It is not checked against the syslog facility names.
        m_syslogLocalUseFacility = syslogLocalUseFacility;
    }

    /**
     * @return whether old log files are deleted
     */
    public boolean getDeleteOldLogs() {
        return m_deleteOldLogs;
    }

    /**
     * @param deleteOldLogs whether old log files are deleted
     */
    public void setDeleteOldLogs(boolean deleteOldLogs) {
        // False until set, so a fresh bean does not ask for old log files to be deleted.
        m_deleteOldLogs = deleteOldLogs;
    }

    /**
     * @return the number of days old log files are kept
     */
    public int getDaysToKeepOldLogs() {
        return m_daysToKeepOldLogs;
    }

    /**
     * @param daysToKeepOldLogs the number of days old log files are kept
     */
    public void setDaysToKeepOldLogs(int daysToKeepOldLogs) {
        // 0 until set and not range-checked. With 7, files are kept for a week. Nothing here ties
        // this value to getDeleteOldLogs.
        m_daysToKeepOldLogs = daysToKeepOldLogs;
    }
}
