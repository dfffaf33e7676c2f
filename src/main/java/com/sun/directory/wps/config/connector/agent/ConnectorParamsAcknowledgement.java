package com.sun.directory.wps.config.connector.agent;

import com.sun.directory.wps.config.connector.ConnectorConfigObj;

/**
 * The message a connector sends to the System Manager once it has taken the configuration it was
 * sent.
 */
public class ConnectorParamsAcknowledgement extends ConnectorConfigObj {

    private static final long serialVersionUID = 1L;
}
