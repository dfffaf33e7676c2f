package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.manager.SystemManagerBootParams;

/**
 * The purpose of this class is to handle an event for a SystemManagerBootParams
 * object.
 */
class SystemManagerBootParamsHandler extends SystemManagerHandler {

    /**
     * Constructor for the class.
     * 
     * @param systemManager
     *            The System Manager that this class will handle
     *            SystemManagerBootParams events for.
     */
    public SystemManagerBootParamsHandler(SystemManagerTask systemManager) {
        // The superclass keeps the task that receives the handled events.
        super(systemManager);

        // Only SystemManagerBootParams events are routed to this handler.
        addHandledEvent(SystemManagerBootParams.class);
    }

    /**
     * @see BasicEventHandler#handleEvent(java.lang.Object)
     */
    public Object handleEvent(Object obj) {
        // With assertions off, a wrong type fails at the cast instead.
        assert obj instanceof SystemManagerBootParams;
        getSystemManager().handle((SystemManagerBootParams) obj);
        // This handler never returns a result.
        return null;
    }

}
