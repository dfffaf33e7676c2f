package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.connector.agent.ConnectorParamsAcknowledgement;

/**
 * Routes ConnectorParamsAcknowledgement events to the connector manager.
 */
class ConnectorParamsAcknowledgementHandler extends ConnectorHandler {

    public ConnectorParamsAcknowledgementHandler(ConnectorManager connectorManager) {
        super(connectorManager);

        // The event class is resolved once and cached in a static field, so later instances reuse
        // it; a missing class fails construction with NoClassDefFoundError.
        addHandledEvent(connectorParamsAcknowledgementClass == null ? (connectorParamsAcknowledgementClass =
                                         loadClass("com.sun.directory.wps.config.connector.agent.ConnectorParamsAcknowledgement")) :
                                connectorParamsAcknowledgementClass);
    }

    /**
     * Process this event.
     */
    public Object handleEvent(Object event) {
        // Only ConnectorParamsAcknowledgement is registered for this handler, so the cast below
        // relies on dispatch by that class.
        assert(event instanceof ConnectorParamsAcknowledgement);

        // Always returns null; the manager does all the work and no reply object is produced here.
        getConnectorManager().handle((ConnectorParamsAcknowledgement) event);
        return null;
    }

    static Class connectorParamsAcknowledgementClass; /* synthetic field */
    static Class connectorParamsAcknowledgementHandlerClass;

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
