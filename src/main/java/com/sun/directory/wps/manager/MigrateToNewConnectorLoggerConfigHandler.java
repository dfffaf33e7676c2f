/*
 * Delivers MigrateToNewConnectorLoggerConfig messages from the EventDispatcher to the
 * ConnectorManager given at construction. The constructor names that message class as handled.
 * handleEvent casts the event and forwards it to the manager's handle. It returns null, so
 * dispatch returns null to its caller.
 */
package com.sun.directory.wps.manager;

import com.sun.directory.wps.registry.messages.MigrateToNewConnectorLoggerConfig;

/**
 * The event handler for MigrateToNewConnectorLoggerConfig messages.
 */
class MigrateToNewConnectorLoggerConfigHandler extends ConnectorHandler {

    ////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////

    public MigrateToNewConnectorLoggerConfigHandler(
            ConnectorManager connectorManager) {
        super(connectorManager);

        // The dispatcher keeps one handler per event class, so registering another handler for
        // this class replaces this one.
        addHandledEvent(MigrateToNewConnectorLoggerConfig.class);
    }

    ////////////////////////////////////////////////////////////////////////////
    // EventHandler Implementation
    ////////////////////////////////////////////////////////////////////////////

    // @see com.sun.directory.wps.manager.EventHandler#handleEvent
    public Object handleEvent(Object event) {
        // Checked only with assertions enabled; otherwise a mismatched event fails at the cast
        // below with ClassCastException.
        assert (event instanceof MigrateToNewConnectorLoggerConfig);

        MigrateToNewConnectorLoggerConfig message = 
                (MigrateToNewConnectorLoggerConfig) event;

        getConnectorManager().handle(message);

        return null;
    }

}
