package com.sun.directory.wps.manager;

/**
 * The purpose of this class is to provide a common base for simplifying the
 * task of SystemManagerTask event handlers.
 */
abstract class SystemManagerHandler extends BasicEventHandler {

    /**
     * Set once in the constructor and never replaced, so subclasses always see the same task.
     */
    private SystemManagerTask m_systemManager;

    /**
     * Constructor for the class
     * 
     * @param systemManager
     *            The SystemManagerTask that this class will handle events for.
     */
    public SystemManagerHandler(SystemManagerTask systemManager) {
        m_systemManager = systemManager;
    }

    /**
     * @return The SystemManagerTask that this class is handling events for.
     */
    protected SystemManagerTask getSystemManager() {
        return m_systemManager;
    }

}
