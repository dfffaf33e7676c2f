package com.sun.directory.wps.manager.events;

/**
 * Base class for response events coming from connectors.
 */
public abstract class ConnectorResponseEvent extends BasicResponseEvent {

    //
    // Instance data.
    //
    // Empty.

    //
    // Server operations
    //
    // Empty.

}
