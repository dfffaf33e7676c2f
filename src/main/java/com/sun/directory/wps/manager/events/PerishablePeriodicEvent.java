package com.sun.directory.wps.manager.events;

/**
 * Base class for perishable events that are posted periodically.
 */
public abstract class PerishablePeriodicEvent extends PerishableEvent {

    /*
     * Empty.
     */

}
