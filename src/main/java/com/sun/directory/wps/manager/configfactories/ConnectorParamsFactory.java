package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.ConnectorConfigObj;
import com.sun.directory.wps.registry.model.ConnectorBean;

/**
 * Helper base class for factories that build connector configuration objects.
 */
abstract class ConnectorParamsFactory extends BasicParamsFactory {

    /**
     * The shared parameters are set first, then the connector ID is stamped onto the same config
     * object.
     */
    public void initialize(ConnectorBean connector, ConnectorConfigObj configObj) {
        initialize(configObj);
        configObj.setConnectorID(connector.getConnectorID());
    } 
}
