/*
 * Delivers MigrateToNewConnectorConfig messages from the EventDispatcher to the ConsoleManager
 * given at construction. The constructor names that message class as handled. handleEvent casts
 * the event and forwards it to the manager's handle. It returns null, so dispatch returns null to
 * its caller.
 */
package com.sun.directory.wps.manager;

import com.sun.directory.wps.registry.messages.MigrateToNewConnectorConfig;

/**
 * The event handler for MigrateToNewConnectorConfig messages.
 */
class MigrateToNewConnectorConfigHandler extends ConsoleHandler {

    ////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////

    public MigrateToNewConnectorConfigHandler(
            ConsoleManager consoleManager) {
        super(consoleManager);

        // The dispatcher keeps one handler per event class, so a later registration for this class
        // replaces this one.
        addHandledEvent(MigrateToNewConnectorConfig.class);
    }

    ////////////////////////////////////////////////////////////////////////////
    // EventHandler Implementation
    ////////////////////////////////////////////////////////////////////////////

    // @see com.sun.directory.wps.manager.EventHandler#handleEvent
    public Object handleEvent(Object event) {
        // Checked only with assertions enabled; otherwise a mismatched event fails at the cast
        // below.
        assert (event instanceof MigrateToNewConnectorConfig);

        MigrateToNewConnectorConfig message = (MigrateToNewConnectorConfig) event;

        getConsoleManager().handle(message);

        return null;
    }

}
