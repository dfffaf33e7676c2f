package com.sun.directory.wps.manager;

import com.sun.directory.wps.manager.events.SendConnectorHeartbeatRequest;

/**
 * This handler handles SendConnectorHeartbeatRequest messages and dispatches it to connector manager.
 */
class SendConnectorHeartbeatRequestHandler extends ConnectorHandler {

    /**
     * Creates a new SendConnectorHeartbeatRequestHandler.
     * 
     * @param connectorManager The ConnectorManager.
     */
    public SendConnectorHeartbeatRequestHandler(final ConnectorManager connectorManager) {
        // The base class holds the manager returned by getConnectorManager().
        super(connectorManager);
        addHandledEvent(SendConnectorHeartbeatRequest.class);
    }

    /**
     * Dispatches the incoming SendConnectorHeartbeatRequest  events to connector manager.
     */
    public Object handleEvent(Object event) {
        // Registered only for SendConnectorHeartbeatRequest, so the cast below relies on dispatch
        // by that type.
        assert event instanceof SendConnectorHeartbeatRequest;
        getConnectorManager().handle((SendConnectorHeartbeatRequest) event);
        // Always returns null; the heartbeat is sent by the connector manager.
        return null;
    }

}
