package com.sun.directory.wps.config.connector.agent;

import com.sun.directory.wps.config.connector.ConnectorConfigObj;

/**
 * The message a connector sends to the System Manager to ask for its configuration.
 */
public class ConnectorParamsRequest extends ConnectorConfigObj {

    private static final long serialVersionUID = 1L;
}
