package com.sun.directory.wps.manager.events;

/**
 * Periodic event for resetting an inactive connector.
 */
public class ResetInactiveConnector extends PerishablePeriodicEvent {

}
