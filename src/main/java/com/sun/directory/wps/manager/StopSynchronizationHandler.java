package com.sun.directory.wps.manager;

import com.sun.directory.wps.registry.messages.StopSynchronization;

/**
 * This class handles a stop synchronization event received by the ConsoleManager.
 */
class StopSynchronizationHandler extends ConsoleHandler {

    /*
     * Create a new StopSynchronizationHandler.
     * 
     * @param consoleManager The ConsoleManager.
     */
    public StopSynchronizationHandler(final ConsoleManager consoleManager) {
        // The base class holds the manager returned by getConsoleManager().
        super(consoleManager);
        addHandledEvent(StopSynchronization.class);
    }

    /**
     * Dispatches the incoming StopSynchronization event to the console manager.
     */
    public Object handleEvent(Object event) {
        // Registered only for StopSynchronization, so the cast below relies on dispatch by that
        // type.
        assert event instanceof StopSynchronization;
        getConsoleManager().handle((StopSynchronization)event);
        // Always returns null; the console manager acts on the request.
        return null;
    }

}
