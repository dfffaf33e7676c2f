package com.sun.directory.wps.manager.events;

/**
 * ConnectorEvents are to be used for all events that are directed towards a specific connector.
 * They include the connector id of the intended recipient.
 */
public abstract class ConnectorEvent extends PerishablePeriodicEvent {

    /**
     * Fixed at construction; it may be null because the constructor does no check.
     */
    private final String m_connectorID;

    /**
     * @param connectorID
     *     The Connector ID of the recipient.
     */
    ConnectorEvent(String connectorID) {
        // Package-private, so only subclasses in this package can create connector events.
        m_connectorID = connectorID;
    }

    public String getConnectorID() {
        return m_connectorID;
    }

}
