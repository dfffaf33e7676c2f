/*
 * Routes ConnectorParamsRequest events to the connector manager. The constructor registers that
 * class as handled, and handleEvent casts each event and forwards it.
 */
package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.connector.agent.ConnectorParamsRequest;

class ConnectorParamsRequestHandler extends ConnectorHandler {

    public ConnectorParamsRequestHandler(ConnectorManager connectorManager) {

        super(connectorManager);

        addHandledEvent(ConnectorParamsRequest.class);
    }
    /**
    * Process this event.
    */
    public Object handleEvent(Object event) {

        // This check runs only with assertions enabled; without them, a wrong event type fails at
        // the cast instead.
        assert(event instanceof ConnectorParamsRequest);

        getConnectorManager().handle((ConnectorParamsRequest) event);

        return null;
    }
}
