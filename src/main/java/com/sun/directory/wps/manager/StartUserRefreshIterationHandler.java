package com.sun.directory.wps.manager;

import com.sun.directory.wps.registry.messages.StartUserRefreshIteration;

/**
 * This handler handles a start user refresh operation event received by the ConsoleManager.
 */
class StartUserRefreshIterationHandler extends ConsoleHandler {

    /**
     * Creates a new StartUserRefreshIterationHandler.
     * 
     * @param consoleManager The ConsoleManager.
     */
    public StartUserRefreshIterationHandler(final ConsoleManager consoleManager) {
        // The base class holds the manager returned by getConsoleManager().
        super(consoleManager);
        addHandledEvent(StartUserRefreshIteration.class);
    }

    /**
     * Dispatches the start user refresh iteration event to the console manager.
     */
    public Object handleEvent(Object event) {
        // Only StartUserRefreshIteration is registered, so the cast below relies on dispatch by
        // that type.
        assert event instanceof StartUserRefreshIteration;
        getConsoleManager().handle((StartUserRefreshIteration)event);
        // Always returns null; the iteration is started by the console manager.
        return null;
    }

}
