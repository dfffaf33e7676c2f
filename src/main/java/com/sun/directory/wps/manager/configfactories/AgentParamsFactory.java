package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.agent.AgentParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.MQBrokerConfigurationBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

/**
 * The purpose of this class is to construct the AgentParams object.
 */
class AgentParamsFactory extends ConnectorParamsFactory {

    /**
     * Eagerly built shared instance; the factory keeps no per-call state.
     */
    private static final AgentParamsFactory s_instance = new AgentParamsFactory();

    /**
     * Class method that returns the only instance of this class.
     * 
     * @return The only instance of this class.
     */
    public static AgentParamsFactory getInstance() {
        return s_instance;
    }

    /**
     * This class builds the agent params object given the cromal object.
     */
    public AgentParams build(SystemManagerRegistryFacade registry, ConnectorBean connector)
            throws RegistryFacadeException {

        // Instantiate AgentParams
        AgentParams agentParams = new AgentParams();

        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(Level.FINER,
                               "Starting" + // NOI18N
                                   " to build AgentParams = " + // NOI18N
                                   agentParams);
        }

        // Connector-level fields are set before the broker settings are copied in.
        initialize(connector, agentParams);

        // translate fields in MQBrokerConfigurationBean
        // to those in AgentParams
        MQBrokerConfigurationBean brokerConfig = registry.getMQBrokerConfigurationBean();

        // The four flow-control values come from the single registry-wide broker bean, so every
        // agent gets the same values.
        agentParams.setMaxInprocessOutboundActions(brokerConfig.getMaxInprocessOutboundActions());
        agentParams.setMQFlowControlCount(brokerConfig.getFlowControlCount());
        agentParams.setMQFlowControlLimit(brokerConfig.getFlowControlLimit());
        agentParams.setOutboundTaskInterval(brokerConfig.getOutboundTaskInterval());

        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(Level.FINER,
                               "Done building AgentParams = " + // NOI18N
                                   agentParams);
        }

        // Never null; a registry failure surfaces as RegistryFacadeException instead.
        return agentParams;
    }
}
