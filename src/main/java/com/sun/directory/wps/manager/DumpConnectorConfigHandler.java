/*
 * Routes DumpConnectorConfig messages from the EventDispatcher to the ConnectorManager given at
 * construction. The constructor declares which message class this handler takes, and handleEvent
 * casts the event and forwards it. It returns null, so dispatch returns null to its caller.
 */
package com.sun.directory.wps.manager;

/**
 * The event handler for DumpConnectorConfig messages.
 */
class DumpConnectorConfigHandler extends ConnectorHandler {

    ////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////

    public DumpConnectorConfigHandler(ConnectorManager connectorManager) {
        super(connectorManager);

        addHandledEvent(DumpConnectorConfig.class);
    }

    ////////////////////////////////////////////////////////////////////////////
    // EventHandler Implementation
    ////////////////////////////////////////////////////////////////////////////

    // @see com.sun.directory.wps.manager.EventHandler#handleEvent
    public Object handleEvent(Object event) {
        // Checked only when assertions are enabled; otherwise an event of another type fails at
        // the cast below with ClassCastException.
        assert (event instanceof DumpConnectorConfig);

        DumpConnectorConfig message = (DumpConnectorConfig) event;

        getConnectorManager().handle(message);

        return null;
    }

}
