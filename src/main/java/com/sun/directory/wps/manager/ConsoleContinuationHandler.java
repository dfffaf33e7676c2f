package com.sun.directory.wps.manager;

import com.sun.directory.wps.manager.events.ConsoleContinuation;

/**
 * This is the handler for console event responses. When this handler is called
 * expect some work to be done which is specific to the console manager.
 */
class ConsoleContinuationHandler extends ConsoleHandler {

    public ConsoleContinuationHandler(ConsoleManager consoleManager) {

        super(consoleManager);
        // Registers for ConsoleContinuation, resolved once and cached statically; subclasses such
        // as StartUserRefreshConsoleContinuation are handled only if dispatch matches subclasses.
        addHandledEvent(consoleContinuationClass == null ? (consoleContinuationClass =
                                loadClass("com.sun.directory.wps.manager.events.ConsoleContinuation")) :
                            consoleContinuationClass);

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
    
    static Class consoleContinuationClass; /* synthetic field */
    static Class consoleContinuationHandlerClass;

    /**
     * Loads the named class, failing with a NoClassDefFoundError if it is missing.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException ex) {

            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
