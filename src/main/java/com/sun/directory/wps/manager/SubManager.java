package com.sun.directory.wps.manager;

/**
 * This class should be used by all the sub managers in the SystemManagerTask as a base class. This
 * class gives access to the SystemManagerTask.
 */
abstract class SubManager {

    /**
     * Final and set once at construction, so a sub manager never changes its owning task.
     */
    private final SystemManagerTask m_systemManager;

    /**
     * Constructor.
     * 
     * @param systemManager the SystemManagerTask which created the sub manager.
     */
    public SubManager(SystemManagerTask systemManager) {
        // Stored as given with no null check; a null here only fails later when getSystemManager()
        // is used.
        m_systemManager = systemManager;
    }

    /**
     * @return the system manager instance.
     */
    public SystemManagerTask getSystemManager() {
        return m_systemManager;
    }

}
