package com.sun.directory.wps.manager;

import com.sun.directory.wps.registry.messages.StartSynchronization;

/**
 * This class handles a start synchronization  event received by the ConsoleManager.
 */
class StartSynchronizationHandler extends ConsoleHandler {

    /*
     * Create a new StartSynchronizationHandler.
     * 
     * @param consoleManager The ConsoleManager.
     */
    public StartSynchronizationHandler(final ConsoleManager consoleManager) {
        // The base class holds the manager returned by getConsoleManager().
        super(consoleManager);
        addHandledEvent(StartSynchronization.class);
    }

    /**
     * Dispatches the incoming StartSynchronization event to the console manager.
     */
    public Object handleEvent(Object event) {
        // Registered only for StartSynchronization, so the cast below relies on dispatch by that
        // type.
        assert event instanceof StartSynchronization;
        getConsoleManager().handle((StartSynchronization)event);
        // Always returns null; the console manager acts on the request.
        return null;
    }

}
