/*
 * Delivers MigrateToNewCentralLoggerConfig messages from the EventDispatcher to the
 * CentralLoggerManager given at construction. The constructor names that message class as handled.
 * handleEvent casts the event and forwards it to the manager's handle. It returns null, so
 * dispatch returns null to its caller.
 */
package com.sun.directory.wps.manager;

import com.sun.directory.wps.registry.messages.MigrateToNewCentralLoggerConfig;

/**
 * The event handler for MigrateToNewCentralLoggerConfig messages.
 */
class MigrateToNewCentralLoggerConfigHandler extends CentralLoggerHandler {

    ////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////

    public MigrateToNewCentralLoggerConfigHandler(
            CentralLoggerManager centralLoggerManager) {
        super(centralLoggerManager);

        // The dispatcher keeps one handler per event class, so registering another handler for
        // this class replaces this one.
        addHandledEvent(MigrateToNewCentralLoggerConfig.class);
    }

    ////////////////////////////////////////////////////////////////////////////
    // EventHandler Implementation
    ////////////////////////////////////////////////////////////////////////////

    // @see com.sun.directory.wps.manager.EventHandler#handleEvent
    public Object handleEvent(Object event) {
        // Checked only with assertions enabled; otherwise a mismatched event fails at the cast
        // below.
        assert (event instanceof MigrateToNewCentralLoggerConfig);

        MigrateToNewCentralLoggerConfig message = 
                (MigrateToNewCentralLoggerConfig) event;

        getCentralLoggerManager().handle(message);

        return null;
    }

}
