package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.connector.ConnectorStatus;

/**
 * Routes ConnectorStatus events to the connector manager.
 */
class ConnectorStatusHandler extends ConnectorHandler {

    public ConnectorStatusHandler(ConnectorManager connectorManager) {
        super(connectorManager);

        // Lazily resolves and caches ConnectorStatus; a missing class makes construction throw
        // NoClassDefFoundError.
        addHandledEvent(connectorStatusClass == null ?
                    (connectorStatusClass = loadClass("com.sun.directory.wps.config.connector.ConnectorStatus")) :
                            connectorStatusClass);
    }

    /**
     * Process this event.
     */
    public Object handleEvent(Object event) {

        // Only ConnectorStatus events reach this handler, so the cast is expected to succeed.
        assert(event instanceof ConnectorStatus);

        getConnectorManager().handle((ConnectorStatus) event);

        return null;
    }

    static Class connectorStatusClass; /* synthetic field */
    static Class connectorStatusHandlerClass;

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
