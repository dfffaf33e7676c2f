package com.sun.directory.wps.manager;

import com.sun.directory.wps.manager.events.RefreshContinuation;

/**
 * Event handler for the <code>RefreshContinuation</code> event.
 */
class RefreshContinuationHandler extends RefreshHandler {

    /**
     * Create a RefreshContinuationHandler.
     * 
     * @param refreshManager
     *            the single RefreshManager on which to operate.
     */
    public RefreshContinuationHandler(RefreshManager refreshManager) {
        super(refreshManager);
        // Registering the event class lets this handler receive RefreshContinuation events.
        addHandledEvent(RefreshContinuation.class);
    }

    /**
     * Handles the RefreshContinuation event.
     * 
     * @param event
     *            the RefreshContinuation wrapping the message for the
     *            Continuation to be handled
     */
    public Object handleEvent(Object event) {
        // With assertions off, a wrong event type fails at the cast with a ClassCastException
        // instead.
        assert event instanceof RefreshContinuation;

        RefreshContinuation refreshContinuation = (RefreshContinuation) event;
        getRefreshManager().handle(refreshContinuation);

        // Always returns null, because the work is done by RefreshManager.
        return null;
    }

}
