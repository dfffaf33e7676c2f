/*
 * Builds one TopicLogger for each topic entry in a CentralLoggerParams object that can be fully
 * set up, and keeps them until close(). For each entry, the constructor calls createTopicLogger,
 * which checks the params and calls createLogger. createLogger builds a Logger, sets its level and
 * adds handlers from createHandler, which picks a daily-file or syslog handler by params type and
 * gives it a formatter from createFormatter. A missing or unknown piece makes the chain return
 * null, and the constructor logs a warning and moves on to the next entry instead of failing.
 * close() shuts down the built loggers and drops the list, so a second close returns early.
 */
package com.sun.directory.wps.centrallogger;

import com.sun.directory.wps.config.centrallogger.CentralLoggerParams;
import com.sun.directory.wps.config.centrallogger.DailyFileHandlerParams;
import com.sun.directory.wps.config.centrallogger.FormatterParams;
import com.sun.directory.wps.config.centrallogger.HandlerParams;
import com.sun.directory.wps.config.centrallogger.LoggerInitParams;
import com.sun.directory.wps.config.centrallogger.SyslogHandlerParams;
import com.sun.directory.wps.config.centrallogger.TopicLoggerParams;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.logging.DailyFileHandler;
import com.sun.directory.wps.logging.LogConfig;
import com.sun.directory.wps.logging.Logger;
import com.sun.directory.wps.logging.syslog.SyslogHandler;
import com.sun.directory.wps.mq.MQClient;

import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;

/**
 * The CentralLogger's task is to read the logger configuration from the
 * CentralLogger's config object, and create 0 or more TopicLoggers, each of
 * which subscribes to an agent's topic.
 */
class CentralLogger {
    /**
     * Holds only loggers that were fully built. close() sets it to null, and that null is what
     * stops a repeated close.
     */
    private List topicLoggers = new Vector();
    public CentralLogger(CentralLoggerParams centralLoggerParams, MQClient mqClient) {
        assert mqClient != null;
        assert centralLoggerParams != null;
        // This check still runs when assertions are off, and it leaves the instance with an empty
        // list.
        if (centralLoggerParams == null) {
            return;
        }
        Log.audit.log(Level.INFO, "CLOGGER_STARTING_CENTRAL_LOGGER");
        Vector topicLoggerParams = centralLoggerParams.getTopicLoggerParams();
        for (int i=0; i<topicLoggerParams.size(); i++) {
            TopicLoggerParams loggerParams = (TopicLoggerParams) topicLoggerParams.elementAt(i);
            TopicLogger topicLogger = createTopicLogger(loggerParams, mqClient);
            if (topicLogger != null) {
                topicLoggers.add(topicLogger);
                Log.audit.log(Level.FINE, "CLOGGER_CREATED_TOPIC_LOGGER_1", loggerParams.getTopicParams().getTopicName());
            } else {
                TopicParams topicParams = loggerParams.getTopicParams();
                // createTopicLogger also returns null when the topic params are missing, so the
                // name lookup is guarded before logging.
                Log.audit.log(Level.WARNING, "CLOGGER_FAILED_TO_CREATE_TOPIC_LOGGER_1", topicParams == null ? null : topicParams.getTopicName());
            }
        }
    }

    public synchronized void close() {
        if (topicLoggers == null) {
            return;
        }
        Log.audit.log(Level.INFO, "CLOGGER_CLOSING_CENTRAL_LOGGER");
        ListIterator topicLoggerIterator = topicLoggers.listIterator();
        while (topicLoggerIterator.hasNext()) {
            TopicLogger topicLogger = (TopicLogger)topicLoggerIterator.next();
            if (Flags.DBG && Log.debug.isLoggable(Level.INFO)) {
                Log.debug.log(Level.INFO, this + " closing topicLogger " + topicLogger);
            }
            topicLogger.close();
        }
        // Nulling the list marks the instance as closed. The check at the top of this method then
        // makes any later call return without logging.
        topicLoggers = null;
    }

    private static TopicLogger createTopicLogger(TopicLoggerParams topicLoggerParams, MQClient mqClient) {
        assert topicLoggerParams != null;
        assert mqClient != null;
        // Returns null instead of throwing so that the constructor can log the failure and carry
        // on with the next topic.
        if (topicLoggerParams == null || mqClient == null) {
            return null;
        }
        LoggerInitParams loggerParams = topicLoggerParams.getLoggerParams();
        TopicParams topicParams = topicLoggerParams.getTopicParams();
        if (loggerParams == null || topicParams == null) {
            return null;
        }
        Logger logger = createLogger(loggerParams);
        if (logger == null) {
            return null;
        }
        // The logger and all its handlers are built first, so a handler failure never yields a
        // TopicLogger.
        return new TopicLogger(mqClient, topicParams, logger);
    }

    private static String getResourceBundle() {
        return LogConfig.getResourceBundle();
    }

    private static Logger createLogger(LoggerInitParams loggerParams) {
        // The minimum level goes to the constructor, and the initial level is applied separately
        // by setLevel.
        Logger logger = new Logger(loggerParams.getLoggerName(), getResourceBundle(), loggerParams.getMinimumLogLevel());
        logger.setLevel(loggerParams.getInitialLogLevel());
        Vector handlersParams = loggerParams.getHandlerParams();
        assert handlersParams != null;
        if (handlersParams == null) {
            // The logger is closed before null is returned, the same as on a handler failure
            // below.
            logger.close();
            return null;
        }
        for (int i=0; i<handlersParams.size(); i++) {
            HandlerParams handlerParams = (HandlerParams) handlersParams.elementAt(i);
            Handler handler = createHandler(handlerParams);
            // createHandler returns null for an unknown params type or a missing base path; the
            // logger is then closed and the topic treated as failed.
            if (handler == null) {
                logger.close();
                return null;
            }
            logger.addHandler(handler);
        }
        return logger;
    }

    private static Handler createHandler(HandlerParams handlerParams) {
        // The daily file handler receives its formatter in the constructor;
        // the syslog handler gets it set afterwards
        Handler handler = null;
        FormatterParams formatterParams = handlerParams.getFormatterParams();
        Formatter formatter = createFormatter(formatterParams);
        if (handlerParams instanceof DailyFileHandlerParams) {
            handler = createDailyFileHandler((DailyFileHandlerParams) handlerParams, formatter);
        } else if (handlerParams instanceof SyslogHandlerParams) {
            handler = createSyslogHandler((SyslogHandlerParams) handlerParams);
            // createSyslogHandler returns null only for null params, which the instanceof test has
            // already ruled out, so the handler here is not null.
            handler.setFormatter(formatter);
        } else {
            // Any HandlerParams subtype other than these two gives null, and createLogger treats
            // that as a failed topic.
            assert false;
            return null;
        }
        if (handler == null) {
            return null;
        }
        // Letting the handler accept every level leaves the filtering to the logger's own level,
        // set in createLogger.
        handler.setLevel(Level.ALL);
        return handler;
    }

    private static DailyFileHandler createDailyFileHandler(DailyFileHandlerParams handlerParams, Formatter formatter) {
        assert handlerParams != null;
        if (handlerParams == null) {
            return null;
        }
        String basePath = handlerParams.getBasePath();
        // A missing base path gives null, which makes the whole topic logger fail.
        if (basePath == null) {
            return null;
        }
        return new DailyFileHandler(basePath, handlerParams.getAppend(),
            handlerParams.getLogPrefix(), formatter, handlerParams.getNumDaysToKeepOldLogs());
    }

    private static SyslogHandler createSyslogHandler(SyslogHandlerParams handlerParams) {
        assert handlerParams != null;
        if (handlerParams == null) {
            return null;
        }
        return new SyslogHandler(handlerParams.getFacility(),
            handlerParams.getServerAddr(), handlerParams.getServerPort());
    }

    private static Formatter createFormatter(FormatterParams formatterParams) {
        assert formatterParams != null;
        // A missing formatter config gives null, and createHandler passes that null on to the
        // handler unchanged.
        if (formatterParams == null) {
            return null;
        }
        return new com.sun.directory.wps.logging.Formatter(
            formatterParams.getOutputMethod(),
            formatterParams.getOutputFile(),
            formatterParams.getOutputGUID(),
            formatterParams.getOutputMinimal());
    }
}
