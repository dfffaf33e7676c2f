package com.sun.directory.wps.registry.model;

/**
 * A message broker and the flow control settings of the agents that use it.
 */
public class MQBrokerConfigurationBean {

    /** The broker's host */
    private String m_brokerHost;

    /** The broker's port */
    private int m_brokerPort;

    /** The maximum number of outbound actions in process */
    private int m_maxInprocessOutboundActions;

    /** The flow control count */
    private int m_flowControlCount;

    /** The flow control limit */
    private int m_flowControlLimit;

    /** The interval of the outbound task in milliseconds */
    private long m_outboundTaskInterval;

    /**
     * @return the broker's host
     */
    public String getBrokerHost() {
        return m_brokerHost;
    }

    /**
     * @param brokerHost the broker's host
     */
    public void setBrokerHost(String brokerHost) {
        // Null until set.
        m_brokerHost = brokerHost;
    }

    /**
     * @return the broker's port
     */
    public int getBrokerPort() {
        return m_brokerPort;
    }

    /**
     * @param brokerPort the broker's port
     */
    public void setBrokerPort(int brokerPort) {
        // 0 until set and not range-checked, like the other numbers here.
        m_brokerPort = brokerPort;
    }

    /**
     * @return the maximum number of outbound actions in process
     */
    public int getMaxInprocessOutboundActions() {
        return m_maxInprocessOutboundActions;
    }

    /**
     * @param maxInprocessOutboundActions the maximum number of outbound actions in process
     */
    public void setMaxInprocessOutboundActions(int maxInprocessOutboundActions) {
        m_maxInprocessOutboundActions = maxInprocessOutboundActions;
    }

    /**
     * @return the flow control count
     */
    public int getFlowControlCount() {
        return m_flowControlCount;
    }

    /**
     * @param flowControlCount the flow control count
     */
    public void setFlowControlCount(int flowControlCount) {
        // Count and limit are separate values. Nothing here checks one against the other.
        m_flowControlCount = flowControlCount;
    }

    /**
     * @return the flow control limit
     */
    public int getFlowControlLimit() {
        return m_flowControlLimit;
    }

    /**
     * @param flowControlLimit the flow control limit
     */
    public void setFlowControlLimit(int flowControlLimit) {
        m_flowControlLimit = flowControlLimit;
    }

    /**
     * @return the interval of the outbound task in milliseconds
     */
    public long getOutboundTaskInterval() {
        return m_outboundTaskInterval;
    }

    /**
     * @param outboundTaskInterval the interval of the outbound task in milliseconds
     */
    public void setOutboundTaskInterval(long outboundTaskInterval) {
        // A long in milliseconds, e.g. 60000 is one minute. It is 0 until set and is not
        // range-checked.
        m_outboundTaskInterval = outboundTaskInterval;
    }
}
