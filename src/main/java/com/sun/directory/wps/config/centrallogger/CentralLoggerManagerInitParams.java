package com.sun.directory.wps.config.centrallogger;

import com.sun.directory.wps.config.MQParams;
import com.sun.directory.wps.config.Parameters;
import com.sun.directory.wps.config.connector.agent.TopicParams;

/**
 * The settings the Central Logger reads at start.
 */
public class CentralLoggerManagerInitParams extends Parameters {

    private static final long serialVersionUID = 1L;

    /** @return the broker connection settings (a BasicMQParams) */
    public MQParams getMQParams() {
        // Null when the key has no value. A stored value that is not an MQParams makes the cast
        // throw ClassCastException.
        return (MQParams) getParameter("centrallogger.mqParams");
    }

    /** @return the interval between attempts to connect to the broker */
    public long getMQConnectRetryIntervalMS() {
        // 5000 ms (5 s) unless set. A stored text value is parsed as a long.
        return getLongParameter("centrallogger.mqConnectRetryIntervalMS", 5000L);
    }

    /** @return the interval between requests for the configuration */
    public long getConfigRequestIntervalMS() {
        return getLongParameter("centrallogger.configRequestIntervalMS", 10000L);
    }

    /** @return the topic the Central Logger listens on */
    public TopicParams getSelfTopicParams() {
        // Null when the key has no value.
        return (TopicParams) getParameter("centrallogger.selfTopic");
    }

    /** @return the topic of the System Manager */
    public TopicParams getSysMgrTopicParams() {
        return (TopicParams) getParameter("centrallogger.sysMgrTopic");
    }
}
