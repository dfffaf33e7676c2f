/*
 * Reads one central logger's settings from the registry and turns them into a CentralLoggerParams
 * tree holding up to four topic loggers: debug, audit, error and refresh. build fetches the
 * configuration bean and checks that its ID matches the request. Each per-logger builder then
 * assembles a formatter, one or more handlers, the logger init parameters and a topic, and
 * buildTopicLoggerParams joins the last two. The logging selection in the bean decides which
 * loggers are built and which handlers the audit logger gets, and addLoggerParams skips any logger
 * whose builder returned null.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.centrallogger.CentralLoggerManager;
import com.sun.directory.wps.config.centrallogger.CentralLoggerParams;
import com.sun.directory.wps.config.centrallogger.DailyFileHandlerParams;
import com.sun.directory.wps.config.centrallogger.FormatterParams;
import com.sun.directory.wps.config.centrallogger.HandlerParams;
import com.sun.directory.wps.config.centrallogger.LoggerInitParams;
import com.sun.directory.wps.config.centrallogger.SyslogHandlerParams;
import com.sun.directory.wps.config.centrallogger.TopicLoggerParams;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.enum_.LoggingSelection;
import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Factory class to build logging configurations for server.
 */
public class CentralLoggerParamsFactory {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    private static final CentralLoggerParamsFactory s_instance = new CentralLoggerParamsFactory();

    /**
     * Base file names that buildDailyFileHandlerParams joins onto the configured directory. The
     * refresh logger writes to a file named "resync", although its logger name ends in ".refresh".
     */
    private static final String DEBUG_LOG_NAME = "debug";
    private static final String AUDIT_LOG_NAME = "audit";
    private static final String ERROR_LOG_NAME = "error";
    private static final String REFRESH_LOG_NAME = "resync";

    /**
     * Passed as the append flag of every daily file handler this factory builds.
     */
    private static final boolean APPEND_DEFAULT = true;

    /**
     * Every logger name is rooted in CentralLoggerManager's package, so with the imported class
     * the debug logger becomes "com.sun.directory.wps.centrallogger.debug".
     */
    private static final String CENTRAL_LOGGER_PACKAGE = CentralLoggerManager.class.getPackage().getName();

    private static final String DEBUG_LOGGER_NAME = CENTRAL_LOGGER_PACKAGE + "." + DEBUG_LOG_NAME;
    private static final String AUDIT_LOGGER_NAME = CENTRAL_LOGGER_PACKAGE + "." + AUDIT_LOG_NAME;
    private static final String ERROR_LOGGER_NAME = CENTRAL_LOGGER_PACKAGE + "." + ERROR_LOG_NAME;
    private static final String REFRESH_LOGGER_NAME = CENTRAL_LOGGER_PACKAGE + ".refresh";

    /**
     * Stored under "logger.minimumLogLevel". Only the error logger uses WARNING; the other three
     * use INFO.
     */
    private static final Level DEBUG_MINIMUM_LOG_LEVEL = Level.INFO;
    private static final Level AUDIT_MINIMUM_LOG_LEVEL = Level.INFO;
    private static final Level ERROR_MINIMUM_LOG_LEVEL = Level.WARNING;
    private static final Level REFRESH_MINIMUM_LOG_LEVEL = Level.INFO;

    /**
     * Stored under "logger.initialLogLevel"; all four loggers start at FINEST.
     */
    private static final Level DEBUG_INITIAL_LOG_LEVEL = Level.FINEST;
    private static final Level AUDIT_INITIAL_LOG_LEVEL = Level.FINEST;
    private static final Level ERROR_INITIAL_LOG_LEVEL = Level.FINEST;
    private static final Level REFRESH_INITIAL_LOG_LEVEL = Level.FINEST;

    /**
     * Each topic name is stored under the "name" key of a TopicParams by buildTopicParams.
     */
    private static final String DEBUG_LOGGING_TOPIC = "PSW_DebugLoggingTopic";
    private static final String AUDIT_LOGGING_TOPIC = "PSW_AuditLoggingTopic";
    private static final String ERROR_LOGGING_TOPIC = "PSW_ErrorLoggingTopic";
    private static final String REFRESH_LOGGING_TOPIC = "PSW_LinkAuditLoggingTopic";

    /**
     * Returns the singleton instance of this class.
     * 
     * @return the singleton instance of this class.
     */
    public static CentralLoggerParamsFactory getInstance() {
        return s_instance;
    }

    /**
     * Builds CentralLoggerParams.
     * 
     * @param registry
     *            the registry facade to retrieve the configuration from.
     * @param loggerID
     *            the ID used to retrieve the logger configuration from the regioistry.
     */
    public CentralLoggerParams build(SystemManagerRegistryFacade registry, String loggerID) {

        // Retrieve configuration data from the registry
        CentralLoggerConfigurationBean loggerConfig = null;
        try {
            // The lookup can throw RegistryFacadeException, which is caught below instead of being
            // passed to the caller.
            loggerConfig = registry.getCentralLoggerConfiguration(loggerID);
        } catch (RegistryFacadeException e) {
            // not good to throw. Log message and return null
            Log.audit.log(Level.WARNING, "SYS_MGR_COULD_NOT_GET_CENTRAL_LOGGER_CONFIG_1", e.getFullLocalizedMessage());
            // The failure is logged as an audit warning and null is returned, so callers must
            // handle a null result.
            return null;
        }

        // The registry can return a configuration for a different logger than the one requested;
        // if the IDs differ, nothing is built.
        if (!loggerID.equals(loggerConfig.getCentralLoggerID())) {

            if (Flags.DBG && Log.debug.isLoggable(Level.WARNING)) {
                Log.debug.log(Level.WARNING, "Cannot build logger config for '" + loggerID
                    + "' only for '" + loggerConfig.getCentralLoggerID() + "'");
            }
            // This assertion fails only when assertions are enabled; otherwise execution falls
            // through to return null.
            assert loggerID.equals(loggerConfig.getCentralLoggerID());

            return null;
        }

        // Create CentralLoggerParams

        CentralLoggerParams centralLoggerParams = new CentralLoggerParams();

        // Loggers are added in the order debug, audit, error, refresh. For example, with selection
        // SYSLOG the debug and error builders return null, so only the audit and refresh loggers
        // are added.
        addLoggerParams(centralLoggerParams, buildDebugLoggerParams(loggerConfig));
        addLoggerParams(centralLoggerParams, buildAuditLoggerParams(loggerConfig));
        addLoggerParams(centralLoggerParams, buildErrorLoggerParams(loggerConfig));
        addLoggerParams(centralLoggerParams, buildRefreshLoggerParams(loggerConfig));

        // Guarding on Flags.DBG and isLoggable means the message strings, including the toString
        // of the whole params tree, are built only when they would be logged.
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Constructed new CentralLoggerParams");
        }
        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(Level.FINER, "CentralLoggerParams = " + centralLoggerParams);
        }

        return centralLoggerParams;
    }

    /**
     * Adds passed logger params to passed central logger params if needed
     */
    private void addLoggerParams(CentralLoggerParams centralLoggerParams,
        TopicLoggerParams topicLoggerParams) {

        if (topicLoggerParams != null) {
            // Every topic logger is added under the same "centrallogger.topiclogger" key, so the
            // key holds one entry per logger that was built.
            centralLoggerParams.addParameter("centrallogger.topiclogger", topicLoggerParams);
        }

    }

    /**
     * Builds the theerror logger parameters of the specified central logger.
     */
    private TopicLoggerParams buildErrorLoggerParams(CentralLoggerConfigurationBean loggerConfig) {

        LoggingSelection loggingSelection = loggerConfig.getLoggingSelection();
        // With syslog-only logging there is no error logger at all. FILES and BOTH both give an
        // error logger with a single daily file handler.
        if (loggingSelection.equals(LoggingSelection.SYSLOG)) {
            return null;
        }

        FormatterParams formatterParams = buildFormatterParams(false);
        DailyFileHandlerParams fileHandlerParams = buildDailyFileHandlerParams(ERROR_LOG_NAME,
            loggerConfig.getDirectoryLocation(), formatterParams,
            getNumDaysToKeepLogs(loggerConfig));

        LoggerInitParams loggerInitParams = buildLoggerInitParams(ERROR_LOGGER_NAME,
            ERROR_MINIMUM_LOG_LEVEL, ERROR_INITIAL_LOG_LEVEL, new HandlerParams[] {
                fileHandlerParams });

        TopicParams topicParams = buildTopicParams(ERROR_LOGGING_TOPIC);

        return buildTopicLoggerParams(loggerInitParams, topicParams);
    }

    /**
     * Builds the audit logger parameters of the specified central logger.
     */
    private TopicLoggerParams buildAuditLoggerParams(CentralLoggerConfigurationBean loggerConfig) {

        LoggingSelection loggingSelection = loggerConfig.getLoggingSelection();
        // BOTH sets both flags, giving the audit logger a file handler first and a syslog handler
        // second. FILES or SYSLOG alone gives exactly one handler.
        boolean doFileLogging = loggingSelection.equals(LoggingSelection.FILES)
            || loggingSelection.equals(LoggingSelection.BOTH);
        boolean doSysLogging = loggingSelection.equals(LoggingSelection.SYSLOG)
            || loggingSelection.equals(LoggingSelection.BOTH);

        FormatterParams formatterParams = buildFormatterParams(false);

        // Handlers are collected in a raw list because their number varies, then copied into a
        // HandlerParams array for buildLoggerInitParams.
        List handlers = new Vector();

        if (doFileLogging) {
            DailyFileHandlerParams fileHandlerParams = buildDailyFileHandlerParams(AUDIT_LOG_NAME,
                loggerConfig.getDirectoryLocation(), formatterParams,
                getNumDaysToKeepLogs(loggerConfig));
            handlers.add(fileHandlerParams);
        }

        if (doSysLogging) {
            // The syslog host, port and facility come from the bean, with the facility passed as
            // its toString form. The same formatter instance is shared with the file handler when
            // both are present.
            SyslogHandlerParams syslogHandlerParams = buildSyslogHandlerParams(
                loggerConfig.getSyslogHostname(), loggerConfig.getSyslogPort(),
                loggerConfig.getSyslogLocalUseFacility().toString(), formatterParams);

            handlers.add(syslogHandlerParams);
        }

        LoggerInitParams loggerInitParams = buildLoggerInitParams(AUDIT_LOGGER_NAME,
            AUDIT_MINIMUM_LOG_LEVEL, AUDIT_INITIAL_LOG_LEVEL, (HandlerParams[]) handlers
                .toArray(new HandlerParams[handlers.size()]));

        TopicParams topicParams = buildTopicParams(AUDIT_LOGGING_TOPIC);

        return buildTopicLoggerParams(loggerInitParams, topicParams);
    }

    /**
     * Builds the debug logger parameters of the specified central logger.
     */
    private TopicLoggerParams buildDebugLoggerParams(CentralLoggerConfigurationBean loggerConfig) {

        LoggingSelection loggingSelection = loggerConfig.getLoggingSelection();
        // The debug logger exists only in debug builds and only when file logging is selected. It
        // is the only logger that uses the debug formatter settings.
        if (!Flags.DBG || loggingSelection.equals(LoggingSelection.SYSLOG)) {
            return null;
        }

        FormatterParams formatterParams = buildFormatterParams(true);
        DailyFileHandlerParams fileHandlerParams = buildDailyFileHandlerParams(DEBUG_LOG_NAME,
            loggerConfig.getDirectoryLocation(), formatterParams,
            getNumDaysToKeepLogs(loggerConfig));

        LoggerInitParams loggerInitParams = buildLoggerInitParams(DEBUG_LOGGER_NAME,
            DEBUG_MINIMUM_LOG_LEVEL, DEBUG_INITIAL_LOG_LEVEL,
            new HandlerParams[] { fileHandlerParams });

        TopicParams topicParams = buildTopicParams(DEBUG_LOGGING_TOPIC);

        return buildTopicLoggerParams(loggerInitParams, topicParams);
    }

    /**
     * Builds the refresh logger parameters for the specified refresh logger.
     */
    private TopicLoggerParams buildRefreshLoggerParams(CentralLoggerConfigurationBean loggerConfig) {

        LoggingSelection loggingSelection = loggerConfig.getLoggingSelection();

        // Unlike the error and debug loggers, the refresh logger always gets a daily file handler,
        // even when the selection is SYSLOG.
        FormatterParams formatterParams = buildFormatterParams(false);
        DailyFileHandlerParams fileHandlerParams = buildDailyFileHandlerParams(REFRESH_LOG_NAME,
            loggerConfig.getDirectoryLocation(), formatterParams,
            getNumDaysToKeepLogs(loggerConfig));

        LoggerInitParams loggerInitParams = buildLoggerInitParams(REFRESH_LOGGER_NAME,
            REFRESH_MINIMUM_LOG_LEVEL, REFRESH_INITIAL_LOG_LEVEL,
            new HandlerParams[] { fileHandlerParams });

        TopicParams topicParams = buildTopicParams(REFRESH_LOGGING_TOPIC);

        return buildTopicLoggerParams(loggerInitParams, topicParams);
    }

    /**
     * Builds a TopicLoggerParams object from the specified logger and topic parameters.
     */
    private TopicLoggerParams buildTopicLoggerParams(LoggerInitParams loggerInitParams,
        TopicParams topicParams) {

        // A topic logger pairs the logger init parameters ("topiclogger.logger") with the topic it
        // listens on ("topiclogging.topic").
        TopicLoggerParams topicLoggerParams = new TopicLoggerParams();

        topicLoggerParams.setParameter("topiclogger.logger",
            loggerInitParams);

        topicLoggerParams.setParameter("topiclogging.topic", topicParams);

        return topicLoggerParams;
    }

    /**
     * Builds a TopicParams object from the specified topic name.
     */
    private TopicParams buildTopicParams(String loggingTopicName) {
        TopicParams topicParams = new TopicParams();
        topicParams.setParameter("name", loggingTopicName);
        return topicParams;
    }

    /**
     * Builds a SyslogHandlerParams object for intializing a Syslog handler object.
     */
    private SyslogHandlerParams buildSyslogHandlerParams(String serverName, int serverPort,
        String facility, FormatterParams formatterParams) {

        SyslogHandlerParams syslogHandlerParams = new SyslogHandlerParams();

        syslogHandlerParams.setParameter("syslog.serverName",
            serverName);

        syslogHandlerParams.setIntParameter("syslog.serverPort",
            serverPort);

        syslogHandlerParams.setParameter("syslog.facility", facility);

        syslogHandlerParams.setParameter("logger.Handler.formatter",
            formatterParams);

        return syslogHandlerParams;
    }

    /**
     * Builds a LoggerInitParams object for initializing a logger object.
     */
    private LoggerInitParams buildLoggerInitParams(String loggerName, Level minimumLogLevel,
        Level initialLogLevel, HandlerParams[] handlerParams) {

        // Precondition: at least one handler must be passed. It is checked only when assertions
        // are enabled.
        assert handlerParams.length > 0;

        LoggerInitParams loggerInitParams = new LoggerInitParams();

        // Logger name

        loggerInitParams.setParameter("logger.name", loggerName);

        // Logger minimum log level

        loggerInitParams.setParameter("logger.minimumLogLevel",
            minimumLogLevel);

        // Logger initial log level

        loggerInitParams.setParameter("logger.initialLogLevel",
            initialLogLevel);

        // Logger handlers, the first of which is the main file

        for (int i = 0; i < handlerParams.length; i++) {
            // Handlers are added one at a time under "logger.handlers" in array order, so the
            // caller's ordering is kept.
            HandlerParams params = handlerParams[i];
            loggerInitParams.addParameter("logger.handlers", params);
        }

        return loggerInitParams;
    }

    /**
     * Builds a DailyFileHandlerParams object from the specified parameters.
     */
    private DailyFileHandlerParams buildDailyFileHandlerParams(String logFile,
        String logDirectory, FormatterParams formatterParams, int maximumOldLogs) {

        DailyFileHandlerParams fileHandlerParams = new DailyFileHandlerParams();

        String logFilePath = null;

        // The file name is resolved against the directory and then made canonical. For example,
        // directory "/var/log/../logs" with file "audit" becomes "/var/logs/audit".
        File directory = new File(logDirectory);
        File fullPath = new File(directory, logFile);
        try {
            logFilePath = fullPath.getCanonicalPath();
        } catch (IOException e) {
            // not good to throw an exception. Log message and return null
            Object[] args = { logFile, logDirectory, e.getLocalizedMessage() };
            // The warning is logged with three arguments (file name, directory and the I/O
            // message), and null is returned in place of a handler.
            Log.audit.log(Level.WARNING, "SYS_MGR_COULD_NOT_CONSTRUCT_LOG_PATH_3", args);
            return null;
        }

        // The log prefix comes from the registry singleton, not from the registry object passed to
        // build.
        SystemManagerRegistryFacade registry = SystemManagerRegistryFacade.getInstance();
        fileHandlerParams.setLogPrefix(registry.getLogPrefix());

        fileHandlerParams.setParameter("logger.DailyFileHandler.baseLogName",
            logFilePath);

        fileHandlerParams.setBooleanParameter("logger.DailyFileHandler.append",
            APPEND_DEFAULT);

        fileHandlerParams.setParameter("logger.Handler.formatter",
            formatterParams);

        // A value of -1 comes from getNumDaysToKeepLogs when the configuration says not to delete
        // old logs.
        fileHandlerParams.setNumDaysToKeepOldLogs(maximumOldLogs);

        return fileHandlerParams;
    }

    /**
     * Builds a FormatterParams object for the specified parameters.
     */
    private FormatterParams buildFormatterParams(boolean isDebug) {

        FormatterParams formatterParams = new FormatterParams();

        // isDebug switches on both method output and minimal output together. File and GUID output
        // are always off.
        formatterParams.setBooleanParameter("logger.formatter.outputMethod",
            isDebug);

        formatterParams.setBooleanParameter("logger.formatter.outputFile", false);

        formatterParams.setBooleanParameter("logger.formatter.outputGUID", false);

        formatterParams.setBooleanParameter("logger.formatter.outputMinimal",
            isDebug);

        return formatterParams;
    }

    /**
     * Determines the number of days to keep logs based on registry information.
     * Returns -1 when old logs are never deleted.
     */
    private int getNumDaysToKeepLogs(CentralLoggerConfigurationBean loggerConfig) {
        // For example, with deleteOldLogs set and 7 days configured, 7 is returned; with
        // deleteOldLogs unset, the configured days are ignored.
        if (loggerConfig.getDeleteOldLogs()) {
            return loggerConfig.getDaysToKeepOldLogs();
        } else {
            return -1;
        }
    }
}
