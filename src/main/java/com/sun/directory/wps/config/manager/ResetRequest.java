package com.sun.directory.wps.config.manager;

import com.sun.directory.wps.config.connector.ConnectorConfigObj;

/**
 * Asks a connector to reset; it answers with a ResetAcknowledgement.
 */
public class ResetRequest extends ConnectorConfigObj {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
}
