package com.sun.directory.wps.config.centrallogger;

import com.sun.directory.wps.config.Parameters;

import java.util.Vector;

/**
 * The configuration of the Central Logger: one TopicLoggerParams per topic it logs.
 */
public class CentralLoggerParams extends Parameters {

    private static final long serialVersionUID = 1L;

    /**
     * @return the TopicLoggerParams of every topic logger (an empty Vector if none)
     */
    public Vector getTopicLoggerParams() {
        // All topic loggers share this one key, and the Vector holds one TopicLoggerParams per
        // value.
        return getParameters("centrallogger.topiclogger");
    }
}
