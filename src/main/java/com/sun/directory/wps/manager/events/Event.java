package com.sun.directory.wps.manager.events;

/**
 * Common root of all manager events; it carries no state.
 */
public abstract class Event {

    //
    // Instance data
    //
    // Empty.

    //
    // Constructor
    //
    // Empty.

    //
    // Server operations
    //
    // Empty.
}
