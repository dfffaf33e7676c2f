package com.sun.directory.wps.manager;

/**
 * Handle an event.
 */
interface EventHandler {

    /**
     * Return an array of the classes this handler is interested in. The handler
     * will only receive events that have a corresponding class.
     * 
     * @return The classes this handler is interested in.
     */
    public Class[] getHandledEvents();

    /**
     * Handle the given event.
     * 
     * @param event The event.
     */
    public Object handleEvent(Object event);
}
