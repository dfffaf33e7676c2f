package com.sun.directory.wps.manager;

/**
 * The abstract superclass for all events handlers associated with the
 * RefreshManager.
 */
abstract class RefreshHandler extends BasicEventHandler {

    /**
     * The manager is final, so every subclass works on the one manager passed in at construction.
     */
    private final RefreshManager m_refreshManager;

    /**
     * Creates a RefreshHandler associated with the provided RefreshManager.
     * 
     * @param refreshManager
     *            the RefreshManager to be associated with the constructed
     *            RefreshHandler..
     */
    public RefreshHandler(RefreshManager refreshManager) {
        m_refreshManager = refreshManager;
    }

    //
    // Internal operations
    //

    protected RefreshManager getRefreshManager() {
        return m_refreshManager;
    }

}
