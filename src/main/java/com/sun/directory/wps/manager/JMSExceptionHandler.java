package com.sun.directory.wps.manager;

import javax.jms.JMSException;

/**
 * The event handler for the JMSExceptions that the MQ exception listener reports.
 */
class JMSExceptionHandler extends SystemManagerHandler {

    ////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////

    public JMSExceptionHandler(SystemManagerTask systemManager) {
        super(systemManager);

        // This handler receives only JMSException events.
        addHandledEvent(JMSException.class);
    }

    ////////////////////////////////////////////////////////////////////////////
    // EventHandler Implementation
    ////////////////////////////////////////////////////////////////////////////

    // @see com.sun.directory.wps.manager.EventHandler#handleEvent
    public Object handleEvent(Object event) {
        // The assert is checked only with assertions enabled. Otherwise another type fails at the
        // cast with a ClassCastException.
        assert (event instanceof JMSException);

        // The system manager closes the client and reconnects to the broker.
        getSystemManager().handle((JMSException) event);

        // The event yields no result.
        return null;
    }

}
