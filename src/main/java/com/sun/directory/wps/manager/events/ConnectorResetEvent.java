package com.sun.directory.wps.manager.events;

/**
 * This event tells the local manager that the specified connector should be reset.
 */
public class ConnectorResetEvent extends ConnectorEvent {

    public ConnectorResetEvent(String connectorID) {
        // Passes the connector ID through unchanged; this class adds no state of its own.
        super(connectorID);
    }

}
