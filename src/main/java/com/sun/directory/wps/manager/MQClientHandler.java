/*
 * Passes MQClient events from the EventDispatcher to the SystemManagerTask given at construction.
 * The constructor declares MQClient as the handled class, and handleEvent casts the event and
 * calls the manager's handle. It returns null, so dispatch returns null to its caller.
 */
package com.sun.directory.wps.manager;

import com.sun.directory.wps.mq.MQClient;

/**
 * The event handler for MQClient messages.
 */
class MQClientHandler extends SystemManagerHandler {

    ////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////

    public MQClientHandler(SystemManagerTask systemManager) {
        super(systemManager);

        addHandledEvent(MQClient.class);
    }

    ////////////////////////////////////////////////////////////////////////////
    // EventHandler Implementation
    ////////////////////////////////////////////////////////////////////////////

    // @see com.sun.directory.wps.manager.EventHandler#handleEvent
    public Object handleEvent(Object event) {
        // Active only under -ea; without it, any other type fails at the cast with
        // ClassCastException.
        assert (event instanceof MQClient);

        MQClient client = (MQClient) event;

        getSystemManager().handle(client);

        return null;
    }

}
