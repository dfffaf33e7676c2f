package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.manager.SystemManagerBootParams;

/**
 * The purpose of this class is to handle an event for a SystemManagerBootParams
 * object.
 */
class SystemManagerBootParamsHandler extends SystemManagerHandler {

    // Cached SystemManagerBootParams class, looked up on first construction.
    private static Class s_systemManagerBootParamsClass;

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

        Class systemManagerBootParamsClass = null;
        if (s_systemManagerBootParamsClass == null) {
            try {
                systemManagerBootParamsClass = Class
                        .forName("com.sun.directory.wps.config.manager.SystemManagerBootParams");
                s_systemManagerBootParamsClass = systemManagerBootParamsClass;
            } catch (ClassNotFoundException e) {
                // The lookup failure is rethrown as an error, keeping the original exception as
                // its cause.
                throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
            }
        }
        // Only SystemManagerBootParams events are routed to this handler.
        addHandledEvent(s_systemManagerBootParamsClass);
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
