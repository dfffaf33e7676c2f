package com.sun.directory.wps.manager;

/**
 * Base for handlers that hand events on to one ConnectorManager.
 */
abstract class ConnectorHandler extends BasicEventHandler {
    private ConnectorManager m_connectorManager;
    
    public ConnectorHandler(ConnectorManager connectorManager) {
        m_connectorManager = connectorManager;
    }
    
    protected ConnectorManager getConnectorManager() {
        return m_connectorManager;
    }
}
