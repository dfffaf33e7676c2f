package com.sun.directory.wps.config.connector;

/**
 * The message a connector sends to the System Manager to tell that it is alive (the answer to a
 * StatusRequest); it carries the connector ID only.
 */
public class ConnectorStatus extends ConnectorConfigObj {

    /**
     * This class adds no values of its own; its UID and connector ID come from ConnectorConfigObj.
     */
    private static final long serialVersionUID = 1L;
}
