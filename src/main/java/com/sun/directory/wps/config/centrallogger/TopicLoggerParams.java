package com.sun.directory.wps.config.centrallogger;

import com.sun.directory.wps.config.Parameters;
import com.sun.directory.wps.config.connector.agent.TopicParams;

/**
 * The settings of one topic logger: the topic it listens on and the logger it logs to.
 */
public class TopicLoggerParams extends Parameters {

    private static final long serialVersionUID = 1L;

    /** @return the topic the records arrive on, or null */
    public TopicParams getTopicParams() {
        // Both casts throw ClassCastException when a value of another type sits under the key.
        return (TopicParams) getParameter("topiclogging.topic");
    }

    /** @return the settings of the logger the records go to, or null */
    public LoggerInitParams getLoggerParams() {
        return (LoggerInitParams) getParameter("topiclogger.logger");
    }
}
