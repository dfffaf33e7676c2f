/*
 * Shared base for event handlers that forward events to a CentralLoggerManager, which is fixed at
 * construction and exposed to subclasses.
 */
package com.sun.directory.wps.manager;

abstract class CentralLoggerHandler extends BasicEventHandler {
    private final CentralLoggerManager m_centralLoggerManager;
    
    public CentralLoggerHandler(CentralLoggerManager centralLoggerManager) {
        m_centralLoggerManager = centralLoggerManager;
    }
    
    protected CentralLoggerManager getCentralLoggerManager() {
        return m_centralLoggerManager;
    }
}
