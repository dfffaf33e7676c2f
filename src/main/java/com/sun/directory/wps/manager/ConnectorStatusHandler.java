/*
 * Passes each ConnectorStatus event to the connector manager and returns null, after registering
 * ConnectorStatus as its handled event class.
 */
package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.connector.ConnectorStatus;

class ConnectorStatusHandler extends ConnectorHandler {

    public ConnectorStatusHandler(ConnectorManager connectorManager) {
        super(connectorManager);

        addHandledEvent(ConnectorStatus.class);
    }

    /**
     * Process this event.
     */
    public Object handleEvent(Object event) {

        assert(event instanceof ConnectorStatus);

        // The cast selects the ConnectorStatus overload of handle.
        getConnectorManager().handle((ConnectorStatus) event);

        return null;
    }
}
