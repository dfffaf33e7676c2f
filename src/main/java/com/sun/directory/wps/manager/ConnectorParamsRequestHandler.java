package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.connector.agent.ConnectorParamsRequest;

/**
 * Routes ConnectorParamsRequest events to the connector manager; returns no reply.
 */
class ConnectorParamsRequestHandler extends ConnectorHandler {

    public ConnectorParamsRequestHandler(ConnectorManager connectorManager) {

        super(connectorManager);

        // The request class is looked up lazily and cached statically; an absent class surfaces as
        // NoClassDefFoundError during construction.
        addHandledEvent(connectorParamsRequestClass == null ? (connectorParamsRequestClass =
                                loadClass("com.sun.directory.wps.config.connector.agent.ConnectorParamsRequest")) :
                       connectorParamsRequestClass);
    }
    /**
    * Process this event.
    */
    public Object handleEvent(Object event) {

        // Dispatch is by the registered class, so any other event type would fail the cast below.
        assert(event instanceof ConnectorParamsRequest);

        getConnectorManager().handle((ConnectorParamsRequest) event);

        return null;
    }

    static Class connectorParamsRequestClass; /* synthetic field */
    static Class connectorParamsRequestHandlerClass;

    /**
     * Loads the named class, failing with a NoClassDefFoundError if it is missing.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
