/*
 * Event handler for CheckConnectorHeartbeat events: it casts each event, passes it to the
 * ConnectorManager's handle method and returns null as its result.
 */
package com.sun.directory.wps.manager;

import com.sun.directory.wps.manager.events.CheckConnectorHeartbeat;

class CheckConnectorHeartbeatHandler extends ConnectorHandler {
    public CheckConnectorHeartbeatHandler(ConnectorManager connectorManager) {
        super(connectorManager);
        addHandledEvent(CheckConnectorHeartbeat.class);
    }

    public Object handleEvent(Object event) {
        assert event instanceof CheckConnectorHeartbeat;
        CheckConnectorHeartbeat checkConnectorHeartbeat = (CheckConnectorHeartbeat)event;

        getConnectorManager().handle(checkConnectorHeartbeat);

        return null;
    }
}
