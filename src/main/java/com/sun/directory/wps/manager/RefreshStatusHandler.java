package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.connector.controller.RefreshStatus;

/**
 * This handler dispatches RefreshStatus events to the refresh manager.
 */
class RefreshStatusHandler extends RefreshHandler {
    /**
     * Creates a new RefreshStatusHandler.
     * 
     * @param refreshManager The RefreshManager to which the status will be dispatched.
     */
    public RefreshStatusHandler(final RefreshManager refreshManager) {
        // The base class holds the manager returned by getRefreshManager().
        super(refreshManager);
        addHandledEvent(RefreshStatus.class);
    }

    /**
     * Dispatch incoming RefreshStatus events to RefreshManager.
     */
    public Object handleEvent(Object event) {
        // Only RefreshStatus is registered, so any other event type breaks this contract.
        assert event instanceof RefreshStatus;
        getRefreshManager().handle((RefreshStatus)event);
        // Nothing is returned to the dispatcher; the result goes to the manager.
        return null;
    }

}
