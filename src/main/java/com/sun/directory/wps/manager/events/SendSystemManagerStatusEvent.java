package com.sun.directory.wps.manager.events;

/**
 * Periodic event for sending the system manager status.
 */
public class SendSystemManagerStatusEvent extends PerishablePeriodicEvent {

}
