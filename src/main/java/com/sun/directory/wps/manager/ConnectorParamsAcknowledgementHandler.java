/*
 * Forwards each ConnectorParamsAcknowledgement event to the connector manager's matching handle
 * overload. The constructor registers that class as the handled event type, and handleEvent
 * returns null once the manager has finished.
 */
package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.connector.agent.ConnectorParamsAcknowledgement;

class ConnectorParamsAcknowledgementHandler extends ConnectorHandler {

    public ConnectorParamsAcknowledgementHandler(ConnectorManager connectorManager) {
        super(connectorManager);

        addHandledEvent(ConnectorParamsAcknowledgement.class);
    }

    /**
     * Process this event.
     */
    public Object handleEvent(Object event) {
        assert(event instanceof ConnectorParamsAcknowledgement);

        getConnectorManager().handle((ConnectorParamsAcknowledgement) event);
        // No result goes back to the dispatcher, since all the work happens inside the manager.
        return null;
    }
}
