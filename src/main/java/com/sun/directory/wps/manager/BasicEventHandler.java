package com.sun.directory.wps.manager;

import java.util.Vector;

/**
 * Collects the event classes a handler accepts; subclasses register them with addHandledEvent in
 * their constructors.
 */
abstract class BasicEventHandler implements EventHandler {
    
    private Vector m_handledEvents;
    
    public BasicEventHandler() {
        m_handledEvents = new Vector();
    }
    
    protected void addHandledEvent(Class eventType) {
        m_handledEvents.add(eventType);
    }
    
    /**
     * Returns an array of all the event classes that this handler handles
     */
    public final Class[] getHandledEvents() {
        // Returns a new array on each call, so callers cannot change the registered list.
        return (Class[])m_handledEvents.toArray(new Class[m_handledEvents.size()]);
    }
    
}
