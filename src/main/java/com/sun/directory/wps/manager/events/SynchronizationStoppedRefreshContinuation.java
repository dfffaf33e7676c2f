package com.sun.directory.wps.manager.events;

/**
 * The SynchronizationStoppedRefreshContinuation just holds onto the necessary refresh ID, and has
 * the same result as a regular refresh continuation.
 */
public class SynchronizationStoppedRefreshContinuation extends RefreshContinuation {

    //
    // Constructor
    //
    public SynchronizationStoppedRefreshContinuation(long refreshID) {
        // Adds nothing to RefreshContinuation; the subclass exists so this case has its own type.
        super(refreshID);
    }

}
