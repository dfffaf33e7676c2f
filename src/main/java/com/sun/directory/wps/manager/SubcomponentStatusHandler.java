package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.connector.accessor.SubcomponentStatus;

/**
 * The purpose of this class is to handle an event for a SubcomponentStatus
 * object.
 */
class SubcomponentStatusHandler extends ConnectorHandler {

    // Cached SubcomponentStatus class, looked up on first construction.
    private static Class s_subcomponentStatusClass;

    /**
     * Constructor for the class.
     * 
     * @param connectorManager
     *            The Connector Manager that this class will handle
     *            SubcomponentStatusEvents for.
     */
    public SubcomponentStatusHandler(ConnectorManager connectorManager) {
        // The superclass stores the manager before this handler registers the event class it
        // accepts.
        super(connectorManager);

        Class subcomponentStatusClass = null;
        if (s_subcomponentStatusClass == null) {
            try {
                subcomponentStatusClass = Class
                        .forName("com.sun.directory.wps.config.connector.accessor.SubcomponentStatus");
                s_subcomponentStatusClass = subcomponentStatusClass;
            } catch (ClassNotFoundException e) {
                // A missing class is rethrown as an error with the original exception kept as its
                // cause, so construction never completes without a registered event class.
                throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
            }
        }
        // Every instance registers the cached class, so all handlers share one lookup.
        addHandledEvent(s_subcomponentStatusClass);
    }

    /**
     * @see BasicEventHandler#handleEvent(java.lang.Object)
     */
    public Object handleEvent(Object obj) {
        // The cast below throws ClassCastException on any other type when assertions are disabled.
        assert obj instanceof SubcomponentStatus;
        getConnectorManager().handle((SubcomponentStatus) obj);
        // No reply object is produced for this event.
        return null;
    }

}
