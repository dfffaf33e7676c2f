package com.sun.directory.wps.manager;

import com.sun.directory.wps.manager.events.ConsoleContinuation;

/**
 * This is the handler for console event responses. When this handler is called
 * expect some work to be done which is specific to the console manager.
 */
class ConsoleContinuationHandler extends ConsoleHandler {

    public ConsoleContinuationHandler(ConsoleManager consoleManager) {

        super(consoleManager);
        // Registers for ConsoleContinuation; subclasses such as StartUserRefreshConsoleContinuation
        // are handled only if dispatch matches subclasses.
        addHandledEvent(ConsoleContinuation.class);

    }

    /**
     * Process this event.
     */
    public Object handleEvent(Object event) {

        // Continuations created by ConsoleManager come back here so the acknowledgement is sent
        // from the manager's own event handling.
        assert(event instanceof ConsoleContinuation);

        // Always returns null; the console manager sends any acknowledgement itself.
        getConsoleManager().handle((ConsoleContinuation) event);
        return null;
    }
}
