package com.sun.directory.wps.config.connector.agent;

import com.sun.directory.wps.config.connector.ConnectorConfigObj;

/**
 * The message a connector sends to the System Manager once it has done what a ResetRequest asked.
 */
public class ResetAcknowledgement extends ConnectorConfigObj {

    private static final long serialVersionUID = 1L;
}
