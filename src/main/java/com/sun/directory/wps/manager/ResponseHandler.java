package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.manager.Response;

/**
 * This handler dispatches Response events to the system manager.
 */
class ResponseHandler extends SystemManagerHandler {

    /**
     * Creates a new ResponseHandler.
     * 
     * @param systemManager The SystemManager to which the response will be dispatched.
     */
    public ResponseHandler(final SystemManagerTask systemManager) {
        // The base class keeps the task returned by getSystemManager().
        super(systemManager);
        addHandledEvent(Response.class);
    }

    /**
     * Dispatch incoming Response events to SystemManager.
     */
    public Object handleEvent(Object event) {
        // Only Response is registered for this handler, so the cast below relies on it.
        assert event instanceof Response;
        getSystemManager().handle((Response)event);
        // Always returns null; the system manager processes the response.
        return null;
    }

}
