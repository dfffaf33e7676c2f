package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.connector.agent.ResetAcknowledgement;

/**
 * This handler handles reset acknowledgement event received by the connector manager.
 */
class ResetAcknowledgementHandler extends ConnectorHandler {

    /**
     * Creates a new ResetAcknowledgementHandler.
     * 
     * @param connectorManager The ConnectorManager.
     */
    public ResetAcknowledgementHandler(final ConnectorManager connectorManager) {
        // The base class holds the manager returned by getConnectorManager().
        super(connectorManager);
        addHandledEvent(ResetAcknowledgement.class);
    }

    /**
     * Dispatches the reset acknowledgement event to connector manager.
     */
    public Object handleEvent(Object event) {
        // Only ResetAcknowledgement is registered, so other event types are unexpected here.
        assert event instanceof ResetAcknowledgement;
        getConnectorManager().handle((ResetAcknowledgement)event);
        // Always returns null; the outcome is handled inside the connector manager.
        return null;
    }

}
