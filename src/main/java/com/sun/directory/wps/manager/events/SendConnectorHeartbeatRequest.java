package com.sun.directory.wps.manager.events;

/**
 * Periodic event that causes the system manager to submit a connector heartbeat request to its
 * local connectors.
 */
public class SendConnectorHeartbeatRequest extends PerishablePeriodicEvent {

    /**
     * Constructor for the empty request. Requires no information for its
     * creation.
     */
    public SendConnectorHeartbeatRequest() {
    // Nothing to do.
    }
}
