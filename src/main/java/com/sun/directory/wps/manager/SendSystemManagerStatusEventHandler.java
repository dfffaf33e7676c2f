package com.sun.directory.wps.manager;

import com.sun.directory.wps.manager.events.SendSystemManagerStatusEvent;

/**
 * This class handles a request to send a system manager status event.
 */
class SendSystemManagerStatusEventHandler extends SystemManagerHandler {
    /*
     * Create a new SendSystemManagerStatusEventHandler.
     * 
     * @param systemManager the SystemManager to which the request will be dispatched.
     */
    public SendSystemManagerStatusEventHandler(final SystemManagerTask systemManager) {
        // The base class keeps the task returned by getSystemManager().
        super(systemManager);
        addHandledEvent(SendSystemManagerStatusEvent.class);
    }
    
    /**
     * Dispatches incoming SendSystemManagerStatusEvent events to the SystemManager.
     */
    public Object handleEvent(Object event) {
        // Only SendSystemManagerStatusEvent is registered, so the cast below relies on dispatch by
        // that type.
        assert event instanceof SendSystemManagerStatusEvent;
        getSystemManager().handle((SendSystemManagerStatusEvent) event);
        // Always returns null; the status event is sent by the system manager.
        return null;
    }

}
