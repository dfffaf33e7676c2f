package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.config.connector.controller.RefreshIdentifiable;
import com.sun.directory.wps.config.connector.controller.RefreshStatus;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.logging.LogRecord;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.manager.events.ConnectorResetEvent;
import com.sun.directory.wps.manager.events.Continuation;
import com.sun.directory.wps.manager.events.RefreshContinuation;
import com.sun.directory.wps.registry.messages.CancelUserRefreshIteration;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperationList;
import com.sun.directory.wps.registry.messages.StartUserRefreshIteration;
import com.sun.directory.wps.registry.messages.UserRefreshProgress;
import com.sun.directory.wps.registry.messages.UserRefreshRequestResult;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

/**
 * The Refresh Manager looks after the internal management of refreshes. 
 * Each Refresh is modeled and maintained by a {@link com.sun.directory.wps.manager.RefreshOperationInfo}.
 */
class RefreshManager extends SubManager {

    /** 
     * List of refresh operation. 
     */
    private final RefreshOperationInfoList m_refreshOperationList = new RefreshOperationInfoList();

    /**
     *  This is the only constructor that a <code>RefreshManager</code> has.
     */
    public RefreshManager(final SystemManagerTask systemManager) {
        // Handlers are registered after super so getSystemManager is already set when they are
        // added.
        super(systemManager);
        registerEventHandlers();
    }


    /**
     * Register event handlers with the System Manager.
     */
    private void registerEventHandlers() {
        // Each handler holds this manager, so registration must happen only once per instance,
        // which the constructor guarantees.
        getSystemManager().registerEventHandler(new RefreshContinuationHandler(this));
        getSystemManager().registerEventHandler(new RefreshStatusHandler(this));
    }

    /**
     * Returns a list for processing refresh operations.
     * 
     * @return a list for processing refresh operations
     */
    private RefreshOperationInfoList getRefreshOperationInfoList() {
        return m_refreshOperationList;
    }

    /**
     * Report the contents of this Refresh Manager as an indented, multiple-line string representation on a 
     * zero-indented block.
     */
    public String toString() {
        return toString("");
    }

    /**
     * Report the contents of this Refresh Manager as an indented, multiple-line string representation on the indicated indented block.
     */
    public String toString(final String linePrefix) {
        String strValue = "";

        // The prefix is passed through so nested managers can indent this block under their own
        // output.
        strValue += getRefreshOperationInfoList().toString(linePrefix);

        return strValue;
    }

    /**
     * Handles the StartUserRefreshIteration operation.
     * When a StartUserRefreshIteration is received from the 
     * Registry Server it is validated and passes to the refresh manager.
     * A new user refresh based on the 
     * received input parameters is initiated by the refresh operation.
     * 
     * @param request      the StartUserRefreshIteration received from the Registry Server.
     */
    void handle(final StartUserRefreshIteration request) {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, this + " handling " + request);
        }

        // Get the list of refresh operations from the request.
        SULUserRefreshOperationList refreshOperationList = request.getSULUserRefreshOperationList();
        long refreshID = refreshOperationList.getRefreshId();
        // Validate the operation list.
        try {
            // Validation runs before any list checks, so an invalid request is rejected with the
            // registry error's own ID and arguments even if its refresh ID collides with a running
            // one.
            getRegistryFacade().validate(refreshOperationList);
        } catch (RegistryFacadeException e) {
            Log.audit.log(Level.WARNING, "SYS_MGR_CANNOT_PROCESS_REFRESH_OPERATION_1", e
                .getFullLocalizedMessage());

            // Let MessageAgent know the operation can not be run
            notifySystemManagerOperationHasFinished(e.getId(), e.getMessageArguments(), refreshID);
            return;
        }

        // The duplicate check comes before the single-active check so a repeated ID is reported as
        // an ID conflict rather than as "another is active".
        if (getRefreshOperationInfoList().get(refreshID) != null) {
            // A refresh operation with refresh ID == refreshID was created before. 
            // Skip new operation.
            Log.audit.log(Level.WARNING, "SYS_MGR_SKIPPING_REFRESH_OPERATION_1", refreshID
                + "");
            // Broadcast operation result and current status
            notifySystemManagerOperationHasFinished(
                ErrorID.SYSMGR_USER_LINKING_FAILED_REFRESH_OPERATION_ID_CONFLICT_1,
                new Object[] { refreshID + "" }, refreshID);
            return;
        }

        // At most one refresh may be in the list at a time; any entry, finished or not, blocks a
        // new start until it is removed in refreshOperationHasFinished.
        if (!getRefreshOperationInfoList().getRefreshIDs().isEmpty()) {
            // Another operation is pending. Skip our operation.
            Log.audit.log(
                Level.WARNING,
                "SYS_MGR_SKIPPING_REFRESH_OPERATION_ANOTHER_IS_ACTIVE_1", refreshID
                    + "");
            // Broadcast operation result and current status
            notifySystemManagerOperationHasFinished(
                ErrorID.SYSMGR_USER_LINKING_FAILED_ALREADY_ACTIVE_OPERATION, null, refreshID);
            return;
        }

        RefreshOperationInfo refreshOperation = null;
        try {
            // Create a new refresh operation and add it to the list of operations.
            refreshOperation = new RefreshOperationInfo(refreshOperationList.getRefreshId());
            // The operation is added before initialize so that events and log records raised
            // during initialization can find it by ID; on failure the abort below is expected to
            // take it out of the list again.
            getRefreshOperationInfoList().add(refreshOperation);
            // Initialize the refresh operation.
            refreshOperation.initialize(refreshOperationList, this);
        } catch (RegistryFacadeException e) {
            // Null only if the constructor itself threw, in which case nothing was added to the
            // list.
            if (refreshOperation != null) refreshOperation.abort(e);

            // Let MessageAgent know the operation can not be run
            notifySystemManagerOperationHasFinished(
                ErrorID.SYSMGR_USER_LINKING_FAILED_DUE_TO_REGISTRY_ERROR_2, new Object[] {
                        refreshID + "", e.getFullLocalizedMessage(), }, refreshID);
        }
    }

    /**
     * Handles the a user refresh cancelation request from the Registry Server.
     * Aborts the refresh operation with the requested refresh ID.
     * 
     * @param request      the CancelUserRefreshIteration received from the Registry Server.
     */
    void handle(final CancelUserRefreshIteration request) {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, this + " handling " + request);
        }

        long refreshID = request.getRefreshId();
        
        // Find the refresh operation that has to abort.
        RefreshOperationInfo refreshOperation = getRefreshOperationInfoList().get(refreshID);

        // Cancelling an unknown or already finished ID is answered with a failure on the cancel
        // channel, not the start channel.
        if (refreshOperation == null) {
            Log.audit.log(Level.WARNING, "SYS_MGR_CANNOT_CANCEL_REFRESH_OPERATION_1", refreshID
                + "");

            // Let MessageAgent know we can not to cancel the operation
            notifySystemManagerCancelOperationHasFinished(
                ErrorID.SYSMGR_USER_LINKING_CANCEL_FAILED_REFRESH_ID_NOT_FOUND_1,
                new Object[] { refreshID + "" }, refreshID);
            return;
        }

        // If the refresh operation was found do the abort operation on it.
        refreshOperation.abort(new WPSyncException(
            ErrorID.SYSMGR_USER_LINKING_CANCELED_BY_USER_1, refreshID + ""));

        // Broadcast cancelation result and new status
        notifySystemManagerCancelOperationHasFinished(null, null, refreshID);
    }

    /**
     * Handles the RefreshContinuation event.
     * Tells the refresh operation to continue in the current phase and
     * map and verify data.
     * 
     * @param continuationEvent      the continuation event resides in the
     *                               refresh manager event queue
     */
    void handle(final RefreshContinuation continuationEvent) {
        // Get refresh operation for the continuation.
        RefreshOperationInfo refreshOperation = getRefreshOperation(continuationEvent);
        // Events for a refresh that is no longer in the list are dropped silently, which covers
        // continuations and statuses arriving after completion or cancellation.
        if (refreshOperation == null) {
            return;
        }

        try {
            // Let the refresh operation handle the continuation.
            refreshOperation.handle(continuationEvent);
        } catch (RegistryFacadeException e) {
            // A registry failure while handling an event ends the whole refresh instead of
            // propagating into the event loop.
            refreshOperation.abort(e);
        }
    }

    /**
     * Handles the RefreshStatus event.
     * Informs the refresh operation about the progress on a
     * task the refresh operation has to take care of.
     * 
     * @param statusEvent      the status event resides in the
     *                         refresh manager event queue.
     */
    void handle(final RefreshStatus statusEvent) {
        // Get refresh operation for the status.
        RefreshOperationInfo refreshOperation = getRefreshOperation(statusEvent);
        if (refreshOperation == null) {
            return;
        }

        try {
            // Let the refresh operation handle the status.
            refreshOperation.handle(statusEvent);
        } catch (RegistryFacadeException e) {
            refreshOperation.abort(e);
        }
    }


    /**
     * Handles the ConnectorResetEvent.
     * Informs the refresh operation about that a Connector Agent has been reset.
     * 
     * @param resetEvent      the reset event resides either in the
     *                        system manager or its refresh manager's event queue
     */
    void handle(final ConnectorResetEvent resetEvent) {
        Iterator refreshOperationIter = getRefreshOperationInfoList().iterator();
        while (refreshOperationIter.hasNext()) {
            RefreshOperationInfo refreshOperationInfo = (RefreshOperationInfo) refreshOperationIter
                .next();
            // Every pending refresh is told about the reset, since any of them may depend on the
            // reset connector.
            if (refreshOperationInfo != null) refreshOperationInfo.handle(resetEvent);
        }
    }

    /**
     * Handles a LogRecord.
     * Informs the corresponding refresh operation about that there is a
     * new LogRecord related to its operation. Each LogRecord is associated 
     * with a refresh ID if it has been created for a refresh.
     * 
     * @param logRecord      the logRecord to pass to the refresh operation it refers to
     */
    void handle(final LogRecord logRecord) {
        // Only records tagged with object type "Refresh" in either slot are routed; everything
        // else is ignored here.
        if (!isRefreshLogMessage(logRecord)) {
            // Don't handle a LogRecord that does not refer to a refresh.
            return;
        }

        // Get refresh operation for the log record.
        long refreshID = getRefreshId(logRecord);
        RefreshOperationInfo refreshOperationInfo = getRefreshOperation(refreshID);
        if (refreshOperationInfo != null) {
            // Let the refresh operation handle the log record.
            refreshOperationInfo.handle(logRecord);
        }
    }

    private boolean isRefreshLogMessage(LogRecord logRecord) {
        return "Refresh".equals(logRecord.getObjectType())
            || "Refresh".equals(logRecord.getObjectType2());
    }

    private long getRefreshId(LogRecord logRecord) {
        // -1 is the fallback when the record names a refresh but carries no parseable ID; lookups
        // with -1 only find an operation if one was registered under that ID.
        long refreshID = -1;
        String refreshIDStr = refreshID + "";
        assert isRefreshLogMessage(logRecord);
        // The primary object type wins when both slots say "Refresh", so a record tagged as
        // Refresh/12 and Refresh/34 resolves to 12.
        if ("Refresh".equals(logRecord.getObjectType())) {
            refreshIDStr = logRecord.getObjectID();
        } else if ("Refresh".equals(logRecord.getObjectType2())) {
            refreshIDStr = logRecord.getObjectID2();
        }
        try {
            // A missing ID or one that is not a decimal long makes the constructor throw
            // NumberFormatException, which is caught below so the method returns -1 instead of
            // failing the log path.
            refreshID = new Long(refreshIDStr);
        } catch (NumberFormatException e) {
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.INFO)) {
                    Log.debug.log(Level.INFO, "The refreshID=" + refreshIDStr
                        + " is invalid for the LogRecord.");
                }
            }
            // return -1
        }
        return refreshID;
    }

    /**
     * This method is called right when the <code>SysteManager</code>
     * wants to reset the resources that this
     * <code>RefreshManager</code> has obtained so far.
     * Here it just resets the <code>RefreshOperationInfoList</code> that
     * keeps all the current refresh operations.
     */
    void reset() {
        // Reset the operation list.
        m_refreshOperationList.reset();
    }

    /**
     * Sends an object through the System Manager to the destinations
     * given by the topic parameters.
     *
     * @param object the object to be sent to the destination
     * @param connectorParams connector parameters specifying the connector(s)
     *       that the object should be sent to
     * @return the result reported by the System Manager
     */
    public boolean sendObject(final Serializable object, final TopicParams connectorParams) {
        return getSystemManager().sendObject(object, connectorParams);
    }

    SystemManagerRegistryFacade getRegistryFacade() {
        return getSystemManager().getRegistryFacade();
    }

    // shortcut function for stopping the main System Controller Task
    void stopSynchronization(final Continuation reason) {
        getSystemManager().stopSynchronization(reason);
    }

    // return the refresh operation for the refresh
    private RefreshOperationInfo getRefreshOperation(RefreshIdentifiable refresh) {
        return getRefreshOperation(refresh.getRefreshId());
    }

    // return the refresh operation for the refresh ID
    private RefreshOperationInfo getRefreshOperation(long refreshID) {
        return getRefreshOperationInfoList().get(refreshID);
    }

    boolean connectorsAreConfigured(Set connectorIDs) {
        return getSystemManager().connectorsAreConfigured(connectorIDs);
    }

    // synchronization can only start when no refresh operations are pending
    synchronized boolean canStartSyncing() {
        // Synchronized together with refreshOperationHasFinished so the emptiness check cannot
        // interleave with removal of the last operation.
        if (!getRefreshOperationInfoList().isEmpty()) {
            Set pendingRefreshOps = getRefreshOperationInfoList().getRefreshIDs();
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Cannot start synchronization because refresh operations "
                    + pendingRefreshOps + " are pending.");
            }
            return false;
        }
        return true;
    }

    // interface to the refresh operation
    synchronized void refreshOperationHasFinished(RefreshOperationInfo refreshOperation,
                                                  UserRefreshRequestResult status) {

        // Get the refresh ID as string.
        String refreshIDStr = refreshOperation.getRefreshIdStr();

        // Log the completed operation.
        Log.audit.log(Level.INFO, "SYS_MGR_REFRESH_OPERATION_COMPLETED_1", refreshIDStr);

        // Remove the refresh operation from list of pending operations.
        getRefreshOperationInfoList().remove(refreshIDStr);

        // Broadcast refresh result and new status
        notifySystemManagerOperationHasFinished(status);

        // Connectors are reset only after the last refresh leaves the list, and only after the
        // result has been broadcast.
        if (getRefreshOperationInfoList().isEmpty()) {
            // Reset all Connectors once no refresh operations remain.
            getSystemManager().resetConnectors(null);
        }
    }

    // interface to the refresh operation
    synchronized void refreshOperationProgress(UserRefreshProgress refreshOperationProgress) {
        // Broadcast refresh operation progress
        notifySystemManagerOperationProgress(refreshOperationProgress);
    }


    // interface to the system manager
    private void notifySystemManagerOperationHasFinished(ErrorID errorID, Object[] errorMsgArgs,
                                                         long refreshID) {
        // A null errorID means success, as in the cancel path that passes null, null.
        UserRefreshRequestResult result = new UserRefreshRequestResult(errorID, errorMsgArgs,
            refreshID);
        getSystemManager().sendStartUserRefreshIterationResponse(result);
    }

    // interface to the system manager
    private void notifySystemManagerCancelOperationHasFinished(ErrorID errorID,
                                                               Object[] errorMsgArgs,
                                                               long refreshID) {
        UserRefreshRequestResult result = new UserRefreshRequestResult(errorID, errorMsgArgs,
            refreshID);
        getSystemManager().sendCancelUserRefreshIterationResponse(result);
    }

    private void notifySystemManagerOperationHasFinished(UserRefreshRequestResult result) {
        getSystemManager().sendStartUserRefreshIterationResponse(result);
    }


    private void notifySystemManagerOperationProgress(UserRefreshProgress refreshOperationProgress) {
        // Progress goes out on the same start-response channel as the final result, so receivers
        // must tell the two apart by message type.
        getSystemManager().sendStartUserRefreshIterationResponse(refreshOperationProgress);
    }


    private void notifySystemManagerCancelOperationHasFinished(UserRefreshRequestResult result) {
        getSystemManager().sendCancelUserRefreshIterationResponse(result);
    }
}
