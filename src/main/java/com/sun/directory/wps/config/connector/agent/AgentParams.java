package com.sun.directory.wps.config.connector.agent;

import com.sun.directory.wps.config.connector.ConnectorConfigObj;

/**
 * The settings of a connector's agent, the part that talks to the message broker.
 */
public class AgentParams extends ConnectorConfigObj {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param maxInprocessOutboundActions the most outbound actions in process at once
     */
    public void setMaxInprocessOutboundActions(int maxInprocessOutboundActions) {
        // No bound is checked here, so zero or a negative limit is stored as given.
        setIntParameter("agent.maxInprocessOutboundActions", maxInprocessOutboundActions);
    }

    /**
     * @param mqFlowControlCount the message count of the broker flow control
     */
    public void setMQFlowControlCount(int mqFlowControlCount) {
        setIntParameter("agent.mqFlowControlCount", mqFlowControlCount);
    }

    /**
     * @param mqFlowControlLimit the message limit of the broker flow control
     */
    public void setMQFlowControlLimit(int mqFlowControlLimit) {
        setIntParameter("agent.mqFlowControlLimit", mqFlowControlLimit);
    }

    /**
     * @param outboundTaskInterval the interval in ms of the outbound task
     */
    public void setOutboundTaskInterval(long outboundTaskInterval) {
        // Kept as a long in milliseconds, unlike the int counts above.
        setLongParameter("agent.outboundTaskInterval", outboundTaskInterval);
    }
}
