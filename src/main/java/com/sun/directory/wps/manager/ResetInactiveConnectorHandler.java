package com.sun.directory.wps.manager;

import com.sun.directory.wps.manager.events.ResetInactiveConnector;

/**
 * This handler handles the reset inactive connector event received by the connector manager.
 */
class ResetInactiveConnectorHandler extends ConnectorHandler {

    /**
     * Creates a new ResetInactiveConnectorHandler.
     * 
     * @param connectorManager The ConnectorManager.
     */
    public ResetInactiveConnectorHandler(final ConnectorManager connectorManager) {
        // The base class holds the manager returned by getConnectorManager().
        super(connectorManager);
        addHandledEvent(ResetInactiveConnector.class);
    }

    /**
     * Dispatches the event to the connector manager.
     */
    public Object handleEvent(Object event) {
        // Registered only for ResetInactiveConnector, so any other event type is unexpected.
        assert event instanceof ResetInactiveConnector;
        getConnectorManager().handle((ResetInactiveConnector)event);
        // Always returns null; no result is sent back to the dispatcher.
        return null;
    }

}
