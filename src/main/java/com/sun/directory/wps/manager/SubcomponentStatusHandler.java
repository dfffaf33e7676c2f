package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.connector.accessor.SubcomponentStatus;

/**
 * The purpose of this class is to handle an event for a SubcomponentStatus
 * object.
 */
class SubcomponentStatusHandler extends ConnectorHandler {

    /**
     * Constructor for the class.
     * 
     * @param connectorManager
     *            The Connector Manager that this class will handle
     *            SubcomponentStatusEvents for.
     */
    public SubcomponentStatusHandler(ConnectorManager connectorManager) {
        // The superclass stores the manager before this handler registers the event class it
        // accepts.
        super(connectorManager);

        addHandledEvent(SubcomponentStatus.class);
    }

    /**
     * @see BasicEventHandler#handleEvent(java.lang.Object)
     */
    public Object handleEvent(Object obj) {
        // The cast below throws ClassCastException on any other type when assertions are disabled.
        assert obj instanceof SubcomponentStatus;
        getConnectorManager().handle((SubcomponentStatus) obj);
        // No reply object is produced for this event.
        return null;
    }

}
