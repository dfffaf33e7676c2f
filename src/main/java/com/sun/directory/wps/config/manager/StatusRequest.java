package com.sun.directory.wps.config.manager;

import com.sun.directory.wps.config.connector.ConnectorConfigObj;

/**
 * Asks a connector whether it is alive; it answers with a ConnectorStatus.
 */
public class StatusRequest extends ConnectorConfigObj {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
}
