package com.sun.directory.wps.manager;

import com.sun.directory.wps.flags.Flags;

import java.util.ArrayList;
import java.util.Stack;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Dispatches events to their associated handlers. Events are objects and
 * handlers are objects implementing EventHandler.
 */
class EventDispatcher {

    ////////////////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////////////////

    /**
     * The event/handler map.
     */
    private ClassMap m_registeredEvents = new ClassMap();

    ////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////

    public EventDispatcher() {
    }

    ////////////////////////////////////////////////////////////////////////////
    // Implementation
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Register a handler. Each handler will be associated with the events that
     * it desires to handle. Only one handler can be associated with an event
     * type; if an attempt is made to register more than one, the old handler
     * will be lost.
     * 
     * @param handler The handler to register.
     */
    public synchronized void registerHandler(EventHandler handler) {

        // Each listed class becomes a key mapped to this handler, so a class already registered by
        // another handler is silently taken over; the last registration wins.
        Class[] handledEvents = handler.getHandledEvents();
        for (int i = 0; i < handledEvents.length; i++) {
            m_registeredEvents.put(handledEvents[i], handler);
        }

        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Registered a handler.  Handlers="
                    + toString());
        }
    }

    /**
     * Pass the specified event to its associated handler.
     * 
     * @param event The event to pass to its handler. Must not be null.
     * @return The result of the handler's processing.
     */
    public synchronized Object dispatch(Object event) {

        // With assertions disabled a null event fails on getClass() with a NullPointerException
        // instead.
        assert event != null;

        // Lookup uses the event's exact runtime class. Whether a subclass falls back to a handler
        // registered for a superclass depends on ClassMap, which the test below exercises with
        // Stack under Vector and Integer under Number.
        EventHandler handler = (EventHandler) m_registeredEvents.get(event
                .getClass());

        // An event with no registered handler is not an error: it is optionally logged and null is
        // returned, which callers cannot tell apart from a handler that itself returned null.
        if (handler != null) {

            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Dispatching " + event + " to "
                        + handler);
            }

            // The handler runs while this dispatcher's lock is held, so a slow handler blocks
            // other dispatches and registrations until it returns.
            return handler.handleEvent(event);
        }

        if (Flags.DBG && Log.debug.isLoggable(Level.WARNING)) {
            Log.debug.log(Level.WARNING, "No handler for event of type: "
                    + event.getClass() + " Event: " + event);
        }

        return null;
    }

    public String toString() {
        return super.toString() + " " + m_registeredEvents.toString();
    }

    ////////////////////////////////////////////////////////////////////////////
    // Tests
    ////////////////////////////////////////////////////////////////////////////

    private static class DummyEventHandler implements EventHandler {

        private Class m_event = null;

        public DummyEventHandler(Class event) {
            m_event = event;
        }

        // @see com.sun.directory.wps.manager.EventHandler#getHandledEvents
        public Class[] getHandledEvents() {
            return new Class[] { m_event };
        }

        // @see com.sun.directory.wps.manager.EventHandler#handleEvent
        public Object handleEvent(Object event) {
            System.out.println(this + " handling " + event);
            return null;
        }
    }

    private static void test() {

        EventDispatcher eventDispatcher = new EventDispatcher();

        try {

            System.out.println(eventDispatcher);

            // Registers both classes and their superclasses so the dispatches below show how
            // subclass events such as Stack and ArrayList are resolved.
            eventDispatcher.registerHandler(new DummyEventHandler(Class
                    .forName("java.util.Vector")));
            System.out.println(eventDispatcher);

            eventDispatcher.registerHandler(new DummyEventHandler(Class
                    .forName("java.util.AbstractCollection")));
            System.out.println(eventDispatcher);

            eventDispatcher.registerHandler(new DummyEventHandler(Class
                    .forName("java.util.AbstractList")));
            System.out.println(eventDispatcher);

            eventDispatcher.registerHandler(new DummyEventHandler(Class
                    .forName("java.util.Stack")));
            System.out.println(eventDispatcher);

            eventDispatcher.registerHandler(new DummyEventHandler(Class
                    .forName("java.lang.Float")));
            System.out.println(eventDispatcher);

            eventDispatcher.registerHandler(new DummyEventHandler(Class
                    .forName("java.lang.Number")));
            System.out.println(eventDispatcher);

            eventDispatcher.registerHandler(new DummyEventHandler(Class
                    .forName("java.lang.Integer")));
            System.out.println(eventDispatcher);

            eventDispatcher.dispatch(new Vector());
            eventDispatcher.dispatch(new Stack());
            eventDispatcher.dispatch(new ArrayList());
            eventDispatcher.dispatch(new Integer(1));
            // Long and Boolean have no handler of their own; Long extends Number, which is
            // registered, while Boolean extends neither, so it shows the unhandled path.
            eventDispatcher.dispatch(new Long(2));
            eventDispatcher.dispatch(new Boolean(true));

        } catch (ClassNotFoundException e) {
            // Every name above is a core library class, so a lookup failure is treated as
            // impossible.
            assert (false);
        }

        System.out.println(eventDispatcher);

    }

    public static void main(String[] args) {
        test();
    }
}
