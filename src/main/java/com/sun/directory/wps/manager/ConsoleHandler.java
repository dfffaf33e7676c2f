package com.sun.directory.wps.manager;

/**
 * This is the basic handler for events received from the naming service 
 * due to the console being active.
 */
abstract class ConsoleHandler extends BasicEventHandler {

    /**
     * Set once at construction; subclasses reach it through getConsoleManager.
     */
    private final ConsoleManager m_consoleManager;

    /**
     * The manager passed in receives every event handled by the subclass.
     */
    public ConsoleHandler(ConsoleManager consoleManager) {
        m_consoleManager = consoleManager;
    }

    protected ConsoleManager getConsoleManager() {
        return m_consoleManager;
    }
}
