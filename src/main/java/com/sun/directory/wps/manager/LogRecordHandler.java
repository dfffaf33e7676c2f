/*
 * Forwards LogRecord events from the EventDispatcher to the SystemManagerTask given at
 * construction. The constructor declares LogRecord as the handled class, and handleEvent casts the
 * event and calls the manager's handle. It returns null, so dispatch returns null to its caller.
 */
package com.sun.directory.wps.manager;

import com.sun.directory.wps.logging.LogRecord;

/**
 * The event handler for LogRecord messages.
 */
class LogRecordHandler extends SystemManagerHandler {

    ////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////

    public LogRecordHandler(SystemManagerTask systemManager) {
        super(systemManager);

        addHandledEvent(LogRecord.class);
    }

    ////////////////////////////////////////////////////////////////////////////
    // EventHandler Implementation
    ////////////////////////////////////////////////////////////////////////////

    // @see com.sun.directory.wps.manager.EventHandler#handleEvent
    public Object handleEvent(Object event) {
        // Active only under -ea; without it, any other type fails at the cast with
        // ClassCastException.
        assert (event instanceof LogRecord);

        LogRecord record = (LogRecord) event;

        getSystemManager().handle(record);

        return null;
    }

}
