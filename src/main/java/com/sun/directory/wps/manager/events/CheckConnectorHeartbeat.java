package com.sun.directory.wps.manager.events;

/**
 * Periodic event that causes the local manager to check connector heartbeats.
 */
public class CheckConnectorHeartbeat extends PerishablePeriodicEvent {

}
