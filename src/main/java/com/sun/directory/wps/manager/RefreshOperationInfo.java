/*
 * Tracks one user refresh operation across the connectors it involves, and moves it through a
 * fixed series of states in response to events that RefreshManager delivers. After initialize
 * builds the per-connector list, every continuation, status, reset and log record passes through a
 * handle method to the state object in m_refreshState. That state forwards the event to a
 * connector entry, moves the operation to another state, or ignores it. The normal path is:
 * initial (stop synchronization), configuring destinations, refreshing (source configuration),
 * then succeeded. A reset of an involved connector, an unready connector or an exception passed to
 * abort moves the operation to failed. Entering either final state sends a last progress report
 * and the request result back through RefreshManager.
 */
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
import com.sun.directory.wps.manager.events.RefreshContinuation;
import com.sun.directory.wps.manager.events.SynchronizationStoppedRefreshContinuation;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperationList;
import com.sun.directory.wps.registry.messages.UserRefreshProgress;
import com.sun.directory.wps.registry.messages.UserRefreshRequestResult;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.logging.Level;

/**
 * An object of this class contains information about user linking operations
 * This class is a Mediator as described in the GoF Design Patterns book
 */
class RefreshOperationInfo implements RefreshIdentifiable {

    /**
     * Supplied by the creator; it appears in every log line, in the continuation that stops
     * synchronization, and in the final result.
     */
    private final long m_refreshID;
    /**
     * Null until initialize populates it, so toString and every state that consults connectors
     * require initialize to have run first.
     */
    private RefreshConnectorInfoList m_refreshConnectorList = null;
    /**
     * Counts log messages and decides when a progress report is due; it is built in the
     * constructor, so it exists before initialize.
     */
    private final RefreshProgressTracker m_progressTracker;

    /**
     * Set only by initialize. Stopping synchronization, progress reports, the final result and
     * sends to connector topics all go through it.
     */
    private RefreshManager m_refreshManager = null;
    /**
     * Null until initialize calls changeState, which is why changeState accepts a null current
     * state. The handle methods call through this field, so they require initialize to have run.
     */
    private RefreshState m_refreshState = null;
    /**
     * Set once by initialize and checked only through the assert there.
     */
    private boolean m_initialized = false;
    /**
     * Non-null only after abort. refreshOperationHasFinished turns it into the error ID and
     * arguments of the result, so a null here yields a result with no error.
     */
    private WPSyncException m_abortCause = null;


    // Report progress at approximately every 20 updates or every 2 seconds,
    // whichever comes first. This is not configurable.
    private static final int MAX_UPDATES_BETWEEN_REPORTED_PROGRESS = 20;
    private static final long MAX_INTERVAL_BETWEEN_REPORTED_PROGRESS_MS = 2000;

    /**
     * The tracker receives the ID and the two reporting limits here; nothing else is set up until
     * initialize.
     */
    RefreshOperationInfo(long id) {
        m_refreshID = id;
        m_progressTracker = new RefreshProgressTracker(
            getRefreshId(),
            MAX_UPDATES_BETWEEN_REPORTED_PROGRESS,
            MAX_INTERVAL_BETWEEN_REPORTED_PROGRESS_MS );
    }

    /**
     * Must be called once, before any handle call. Builds the connector list from the request,
     * using the manager's registry facade, and then enters the initial state, whose transition at
     * once asks RefreshManager to stop synchronization. A RegistryFacadeException from populate
     * propagates before any state is set.
     */
    void initialize( final SULUserRefreshOperationList refreshOperationList,
                     final RefreshManager refreshManager )
        throws RegistryFacadeException {

        // okay to assert since this is used internally
        assert( ! m_initialized );
        m_initialized = true;
        m_refreshManager = refreshManager;

        m_refreshConnectorList = new RefreshConnectorInfoList( this );
        m_refreshConnectorList.populate(
            refreshOperationList, getRefreshManager().getRegistryFacade() );

        // Must come after the manager is stored and the list populated, because the initial
        // state's transition uses the manager straight away.
        changeState( InitialRefreshState.getInstance() );
    }


    public long getRefreshId() {
        return m_refreshID;
    }

    public String getRefreshIdStr() {
        // String form used as a message argument in audit logs and in the exceptions built for
        // aborts.
        return getRefreshId() + "";
    }

    public String toStringShort() {
        // Identity string used as a log prefix: package-less class name, hash code and refresh ID.
        return SystemManager.getPackageLessClassName( this ) + "@" + hashCode() +
               " (ID=" + getRefreshId() + ")";
    }

    public String toString() {
        return toString( "" );
    }

    /**
     * Multi-line dump in which each line starts with linePrefix and the connector details are
     * indented two more spaces. Calls into the connector list, so it needs initialize to have run.
     */
    public String toString( final String linePrefix ) {
        String strValue = "";
        strValue = strValue + linePrefix + toStringShort() + "\n";
        strValue = strValue + linePrefix + "  Refresh State: " +
            m_refreshState + "\n";
        strValue = strValue + linePrefix + "  Progress: " +
            m_progressTracker + "\n";
        strValue = strValue +
            m_refreshConnectorList.toString( linePrefix + "  " );

        return strValue;
    }

    RefreshManager getRefreshManager() {
        return m_refreshManager;
    }

    private void setAbortCause( final WPSyncException ex ) {
        m_abortCause = ex;
    }

    private WPSyncException getAbortCause() {
        return m_abortCause;
    }

    /**
     * Forwarded to the current state. Only the initial state acts on a continuation (the
     * synchronization-stopped notice); the base and final states log and ignore it. A
     * RegistryFacadeException from a resulting state change propagates to the caller.
     */
    void handle( final RefreshContinuation refreshContinuation )
        throws RegistryFacadeException {

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, toStringShort() + " handling " +
                refreshContinuation );
        }

        getRefreshState().handle( this, refreshContinuation );
    }

    /**
     * Forwarded to the current state. A non-final state passes the status to the matching
     * connector entry and may then advance the operation; exceptions propagate to the caller.
     */
    void handle( final RefreshStatus refreshStatus )
        throws RegistryFacadeException {

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, toStringShort() + " handling " +
                refreshStatus );
        }

        getRefreshState().handle( this, refreshStatus );
    }


    /**
     * Unlike the continuation and status handlers, this one does not pass a registry failure on;
     * it turns it into an abort of the operation.
     */
    void handle( final ConnectorResetEvent connectorResetEvent ) {

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, toStringShort() + " handling " +
                connectorResetEvent );
        }

        try {
            getRefreshState().handle( this, connectorResetEvent );
        } catch ( RegistryFacadeException e ) {
            abort( e );
        }
    }


    /**
     * Log records feed the progress tracker. A registry failure is only logged at debug level, so
     * it neither aborts the operation nor reaches the caller.
     */
    void handle( final LogRecord logRecord ) {

        if ( Flags.DBG && Log.debug.isLoggable(Level.FINER) ) {
            Log.debug.log( Level.FINER, toStringShort() + " handling " +
                logRecord );
        }

        try {
            getRefreshState().handle( this, logRecord );

        } catch ( RegistryFacadeException ex ) {
            if ( Flags.DBG && Log.debug.isLoggable(Level.WARNING) ) {
                Log.debug.log( Level.WARNING, toStringShort() +
                    " failed to handle " + logRecord + " because ex " +
                    ex.getFullLocalizedMessage() );
            }
        }
    }


    /**
     *  Send any {@link Serializable} object.
     *
     */
    public boolean sendObject( final Serializable objectToSend,
        final RefreshConnectorInfo connectorInfo ) {

        // On every call, looks up the connector's bean and then its topic from the registry, and
        // returns whatever RefreshManager reports for sending the object on that topic.
        final SystemManagerRegistryFacade registry =
            getRefreshManager().getRegistryFacade();
        final ConnectorBean connectorBean =
            registry.getConnector( connectorInfo.getConnectorID() );
        final TopicParams connectorTopic =
            registry.getConnectorTopic( connectorBean );

        return getRefreshManager().sendObject( objectToSend, connectorTopic );
    }


    /**
     * Stores the cause and moves to the failed state, whose transition reports the result. If the
     * current state is already final, changeState returns without a change, but the cause is still
     * stored and the warning still logged. A RegistryFacadeException raised while failing is only
     * logged, never rethrown.
     */
    void abort( final WPSyncException ex ) {
        Log.audit.log( Level.WARNING, "SYS_MGR_ABORTING_REFRESH_OPERATION_2",
            new Object[] { getRefreshIdStr(),
                           ex.getFullLocalizedMessage() } );

        try {
            // The cause must be stored before the state change. The failed state's transition
            // reads it during that same call, through refreshOperationHasFinished, to build the
            // error result.
            setAbortCause( ex );
            changeState( FailedRefreshState.getInstance() );

        } catch ( RegistryFacadeException e ) {
            Log.audit.log( Level.WARNING,
                "SYS_MGR_FAILED_TO_CLEANLY_ABORT_REFRESH_OPERATION_2",
                new Object[] { getRefreshIdStr(),
                               e.getFullLocalizedMessage() } );
        }
    }


    /**
     * Counts as involved only if the ID belongs to this operation and its entry is not finished. A
     * reset of an unknown or finished connector is therefore ignored.
     */
    private boolean connectorIsCurrentlyInvolved( final String connectorID ) {
        final RefreshConnectorInfo connectorInfo = getConnectorInfo( connectorID );
        if ( connectorInfo == null ) {
            return false;
        } else {
            return ! connectorInfo.isFinished();
        }
    }


    /**
     * Asks RefreshManager about the active connectors only, as the list reports them.
     */
    private boolean allInvolvedConnectorsAreConfigured() {
        return
            getRefreshManager().connectorsAreConfigured(
                m_refreshConnectorList.getAllActiveConnectors() );
    }


    /**
     * Returns null for a connector ID that is not part of this operation; callers rely on that to
     * drop such events.
     */
    private RefreshConnectorInfo getConnectorInfo(
        final String connectorID ) {

        return (RefreshConnectorInfo)
            m_refreshConnectorList.getConnectorInfo( connectorID );
    }


    private void stopSynchronization() {
        // Asks the RefreshManager to stop synchronization for the duration of
        // this refresh operation. Once it has stopped, this operation is
        // notified through a SynchronizationStoppedRefreshContinuation.

        final SynchronizationStoppedRefreshContinuation refreshContinuation =
            new SynchronizationStoppedRefreshContinuation( getRefreshId() );

        getRefreshManager().stopSynchronization( refreshContinuation );
    }


    /**
     * Sends destination configuration to every connector entry. applyPerConnectorOp runs the op on
     * each entry before combining, so one failed send does not stop sends to the rest. Any failure
     * becomes a single exception naming this refresh.
     */
    private void sendDestinationConfiguration()
        throws RegistryFacadeException {

        final boolean success = applyPerConnectorOp(
            new RefreshConnectorOp() {
                public boolean apply( final RefreshConnectorInfo connectorInfo )
                    throws RegistryFacadeException {
                    return connectorInfo.sendDestinationConfiguration();
                }
            } );

        if ( ! success ) {
            throw new RegistryFacadeException(
                ErrorID.SYSMGR_USER_LINKING_FAILED_DESTINATION_CONFIG_FAILED_1,
                getRefreshIdStr() );
        }
    }


    /**
     * Same pattern for source configuration. Called when the refreshing state is entered, so the
     * exception propagates out of that state change.
     */
    private void sendSourceConfiguration()
        throws RegistryFacadeException {

        final boolean success = applyPerConnectorOp(
            new RefreshConnectorOp() {
                public boolean apply( final RefreshConnectorInfo connectorInfo )
                    throws RegistryFacadeException {
                    return connectorInfo.sendSourceConfiguration();
                }
            } );

        if ( ! success ) {
            throw new RegistryFacadeException(
                ErrorID.SYSMGR_USER_LINKING_FAILED_SOURCE_CONFIG_FAILED_1,
                getRefreshIdStr() );
        }
    }



    /**
     * True once no connector entry has configuration acknowledgements pending; the
     * configuring-destinations state checks this after each status.
     */
    private boolean destinationConnectorsAreConfigured()
        throws RegistryFacadeException {

        return applyPerConnectorOp(
            new RefreshConnectorOp() {
                public boolean apply( final RefreshConnectorInfo connectorInfo )
                    throws RegistryFacadeException {
                    return ! connectorInfo.configurationAcksArePending();
                }
            } );
    }


    /**
     * True once every connector entry reports finished; the refreshing state checks this after
     * each status.
     */
    private boolean refreshIsFinished()
        throws RegistryFacadeException {

        return applyPerConnectorOp(
            new RefreshConnectorOp() {
                public boolean apply( final RefreshConnectorInfo connectorInfo )
                    throws RegistryFacadeException {
                    return connectorInfo.isFinished();
                }
            } );
    }


    /**
     * Apply an (read-only) operation to each of the involved connectors
     * ANDing the result of each application.
     */
    private boolean applyPerConnectorOp( final RefreshConnectorOp connectorOp )
        throws RegistryFacadeException {

        // Starting at true means an empty connector list makes every check pass.
        boolean result = true;

        final Iterator connectorIter = m_refreshConnectorList.connectorIterator();
        while ( connectorIter.hasNext() ) {

            final RefreshConnectorInfo connectorInfo =
                (RefreshConnectorInfo) connectorIter.next();

            // apply runs before the AND, so every entry is visited even after a false. For
            // example, results true, false, true give false, but all three ops have run. An
            // exception from apply ends the loop and propagates.
            final boolean intermediateResult = connectorOp.apply( connectorInfo );

            result = result && intermediateResult;
        }

        return result;
    }


    /**
     * Called from a final state's transition. With no abort, the error ID and arguments stay null;
     * otherwise they come from the stored cause. A final progress report is sent before the result
     * goes to RefreshManager.
     */
    void refreshOperationHasFinished() {
        // If there has been an abort then send the error message
        ErrorID errorID = null;
        Object[] errorMessageArgs = null;
        final WPSyncException abortCause = getAbortCause();
        if ( abortCause != null ) {
            errorID = getAbortCause().getId();
            errorMessageArgs = getAbortCause().getMessageArguments();
        }

        // Passed as true here and as its negation in updateProgressFromLogMessage, where the
        // tracker may return null.
        final boolean alwaysGenerateProgress = true;
        final UserRefreshProgress userRefreshProgress =
            m_progressTracker.getProgress( alwaysGenerateProgress );
        sendProgress( userRefreshProgress );

        final UserRefreshRequestResult result =
            new UserRefreshRequestResult( errorID, errorMessageArgs, getRefreshId() );

        // RefreshManager receives this operation together with the result.
        getRefreshManager().refreshOperationHasFinished( this, result );

        Log.audit.log( Level.INFO, "SYS_MGR_REFRESH_OPERATION_HAS_COMPLETED_2",
            new Object[] { getRefreshIdStr(), result } );
    }


    /**
     * Each message updates the tracker's counter. The tracker is then asked with false and may
     * return null, in which case no report is sent.
     */
    void updateProgressFromLogMessage( final String logMessage ) {

        m_progressTracker.updateLogMessageCounter( logMessage );

        final boolean alwaysGenerateProgress = true;
        final UserRefreshProgress userRefreshProgress =
            m_progressTracker.getProgress( ! alwaysGenerateProgress );

        if ( userRefreshProgress != null ) {
            sendProgress( userRefreshProgress );
        }
    }


    /**
     * Null reports are skipped; any other report goes to RefreshManager.
     */
    private void sendProgress( final UserRefreshProgress userRefreshProgress ) {
        if ( userRefreshProgress != null ) {
            if ( Flags.DBG && Log.debug.isLoggable(Level.FINER) ) {
                // Logged at FINER level because the progress can be large
                Log.debug.log( Level.FINER,
                    "For " + "refreshOperation=" + getRefreshId() +
                    " sending progress=" + userRefreshProgress );
                }
            getRefreshManager().refreshOperationProgress( userRefreshProgress );
        }
    }


    private RefreshState getRefreshState() {
        return m_refreshState;
    }


    private void setState( final RefreshState refreshState ) {
        m_refreshState = refreshState;
    }


    /**
     * Refuses to leave a state whose canTransition is false (the final states) and ignores a
     * change to the current state. As a result, once the operation enters a final state no later
     * change takes effect, and that state's transition, which reports the result, runs once. The
     * new state is stored before its transition runs, so a transition that calls changeState or
     * abort itself sees the new state as current. An example is configuring destinations aborting
     * on an unready connector. Java monitors are reentrant, so such nested calls on the same
     * thread do not block.
     */
    private synchronized void changeState( final RefreshState refreshState )
        throws RegistryFacadeException {

        final RefreshState currentState = getRefreshState();

        if ( Flags.DBG && Log.debug.isLoggable(Level.FINE) ) {
            Log.debug.log( Level.FINE, "For refreshOperation=" +
                getRefreshId() + " changing state from " +
                currentState + " to " + refreshState );
        }

        // The null case is the first call, from initialize, when there is no state to check.
        if ( currentState != null ) {
            if ( ! currentState.canTransition() ) {
                if ( Flags.DBG && Log.debug.isLoggable(Level.FINE) ) {
                    Log.debug.log( Level.FINE,
                        "Cannot transition from state " + currentState );
                }
                return;
            }

            if ( currentState.equals( refreshState ) ) {
                if ( Flags.DBG && Log.debug.isLoggable(Level.FINE) ) {
                    Log.debug.log( Level.FINE,
                        "Cannot transition from state " + currentState +
                        " because it's the current state." );
                }
                return;
            }
        }

        setState( refreshState );
        getRefreshState().transition( this );
    }



    /**
     * Callback for applyPerConnectorOp; each implementation checks or sends for one connector
     * entry and reports success as a boolean.
     */
    interface RefreshConnectorOp {
        public boolean apply( final RefreshConnectorInfo connectorInfo )
            throws RegistryFacadeException;
    }



    /**
     * Default behavior for the non-final states. The transition does nothing, statuses go to the
     * matching connector entry, and a reset of an involved connector aborts. Continuations are
     * ignored and log records update progress. Subclasses override only what differs.
     */
    private abstract static class RefreshState {
        public String toString() {
            return SystemManager.getPackageLessClassName( this );
        }

        boolean canTransition() { return true; }

        void transition( final RefreshOperationInfo refreshOperationInfo )
            throws RegistryFacadeException {

            if ( Flags.DBG && Log.debug.isLoggable( Level.FINE ) ) {
                Log.debug.log( Level.FINE,
                    this + " ignoring state transition for refresh operation=" +
                    refreshOperationInfo.toStringShort() );
            }
        }


        void handle( final RefreshOperationInfo refreshOperationInfo,
                     final RefreshStatus refreshStatus )
            throws RegistryFacadeException {

            if ( Flags.DBG && Log.debug.isLoggable( Level.FINE ) ) {
                Log.debug.log( Level.FINE,
                    this + " handling RefreshStatus for refresh operation=" +
                    refreshOperationInfo.toStringShort() );
            }

            // Statuses for a connector that is not part of this operation are dropped.
            final RefreshConnectorInfo connectorInfo =
                refreshOperationInfo.getConnectorInfo( refreshStatus.getConnectorID() );
            if ( connectorInfo == null ) {
                return;
            }
            connectorInfo.handle( refreshStatus );
        }


        void handle( final RefreshOperationInfo refreshOperationInfo,
                     final ConnectorResetEvent connectorResetEvent )
            throws RegistryFacadeException {

            if ( Flags.DBG && Log.debug.isLoggable( Level.FINE ) ) {
                Log.debug.log( Level.FINE,
                    this + " handling ConnectorResetEvent for refresh operation=" +
                    refreshOperationInfo.toStringShort() );
            }

            final String connectorID = connectorResetEvent.getConnectorID();
            // Only a connector that is part of this operation and not yet finished triggers the
            // abort.
            if ( refreshOperationInfo.connectorIsCurrentlyInvolved( connectorID ) ) {
                Log.audit.log( Level.WARNING,
                    "Refresh operation {0} failed because connector {1} was reset.",
                    new Object[] { refreshOperationInfo.getRefreshId() + "",
                                   connectorID } );
                refreshOperationInfo.abort(
                    new RegistryFacadeException(
                        ErrorID.SYSMGR_USER_LINKING_FAILED_CONNECTOR_RESET_2,
                        new Object[] { refreshOperationInfo.getRefreshId() + "",
                                       connectorID } ) );
            }
        }


        void handle( final RefreshOperationInfo refreshOperationInfo,
                     final RefreshContinuation refreshContinuation )
            throws RegistryFacadeException {

            if ( Flags.DBG && Log.debug.isLoggable( Level.FINE ) ) {
                Log.debug.log( Level.FINE,
                    this + " ignoring RefreshContinuation for refresh operation=" +
                    refreshOperationInfo.toStringShort() );
            }
        }


        void handle( final RefreshOperationInfo refreshOperationInfo,
                     final LogRecord logRecord )
            throws RegistryFacadeException {

            if ( Flags.DBG && Log.debug.isLoggable( Level.FINE ) ) {
                Log.debug.log( Level.FINE,
                    this + " handling LogRecord for refresh operation=" +
                    refreshOperationInfo.toStringShort() );
            }

            refreshOperationInfo.updateProgressFromLogMessage( logRecord.getMessage() );
        }
    }



    /**
     * First state. Entering it asks RefreshManager to stop synchronization, and the only event it
     * treats differently is the synchronization-stopped continuation, which starts destination
     * configuration.
     */
    private static class InitialRefreshState extends RefreshState {
        /**
         * States hold no per-operation data, so every operation shares this one instance.
         * changeState's equals check, which is not overridden here, compares these instances by
         * identity.
         */
        private static InitialRefreshState s_instance = new InitialRefreshState();
        public static InitialRefreshState getInstance() { return s_instance; }
        private InitialRefreshState() { super(); }

        void transition( final RefreshOperationInfo refreshOperationInfo )
            throws RegistryFacadeException {

            if ( Flags.DBG && Log.debug.isLoggable( Level.FINE ) ) {
                Log.debug.log( Level.FINE,
                    "Transitioning to " + this + " state for refresh operation=" +
                    refreshOperationInfo.toStringShort() );
            }

            refreshOperationInfo.stopSynchronization();
        }


        void handle( final RefreshOperationInfo refreshOperationInfo,
                     final RefreshContinuation refreshContinuation )
            throws RegistryFacadeException {

            if ( Flags.DBG && Log.debug.isLoggable( Level.FINE ) ) {
                Log.debug.log( Level.FINE,
                    this + " handling RefreshContinuation for refresh operation=" +
                    refreshOperationInfo.toStringShort() );
            }

            // Any other continuation type falls back to the base class, which ignores it.
            if ( refreshContinuation instanceof SynchronizationStoppedRefreshContinuation ) {

                refreshOperationInfo.changeState(
                    ConfiguringDestinationsRefreshState.getInstance() );

            } else {
                super.handle( refreshOperationInfo, refreshContinuation );
            }
        }
    }





    /**
     * Entering this state sends destination configuration only if RefreshManager reports all
     * active connectors configured, and aborts otherwise. The operation moves on to refreshing
     * once a status leaves no configuration acknowledgements pending.
     */
    private static class ConfiguringDestinationsRefreshState extends RefreshState {
        private static ConfiguringDestinationsRefreshState s_instance =
            new ConfiguringDestinationsRefreshState();
        public static ConfiguringDestinationsRefreshState getInstance() {
            return s_instance;
        }
        private ConfiguringDestinationsRefreshState() { super(); }

        void transition( final RefreshOperationInfo refreshOperationInfo )
            throws RegistryFacadeException {

            // When the connectors are not ready, abort moves straight to the failed state from
            // inside this transition.
            if ( refreshOperationInfo.allInvolvedConnectorsAreConfigured() ) {
                refreshOperationInfo.sendDestinationConfiguration();
            } else {
                refreshOperationInfo.abort(
                    new RegistryFacadeException(
                        ErrorID.SYSMGR_USER_LINKING_FAILED_CONNECTOR_NOT_READY_1,
                        refreshOperationInfo.getRefreshIdStr() ) );
            }
        }


        void handle( final RefreshOperationInfo refreshOperationInfo,
                     final RefreshStatus refreshStatus )
            throws RegistryFacadeException {

            // The status is applied to its connector first, so the acknowledgement check below
            // already reflects it.
            super.handle( refreshOperationInfo, refreshStatus );

            if ( refreshOperationInfo.destinationConnectorsAreConfigured() ) {
                refreshOperationInfo.changeState( RefreshingState.getInstance() );
            }
        }
    }


    /**
     * Entering sends source configuration to every connector. Each later status is applied to its
     * entry, and the operation succeeds once every entry reports finished.
     */
    private static class RefreshingState extends RefreshState {
        private static RefreshingState s_instance = new RefreshingState();
        public static RefreshingState getInstance() { return s_instance; }
        private RefreshingState() { super(); }

        void transition( final RefreshOperationInfo refreshOperationInfo )
            throws RegistryFacadeException {

            refreshOperationInfo.sendSourceConfiguration();
        }


        void handle( final RefreshOperationInfo refreshOperationInfo,
                     final RefreshStatus refreshStatus )
            throws RegistryFacadeException {

            super.handle( refreshOperationInfo, refreshStatus );

            if ( refreshOperationInfo.refreshIsFinished() ) {
                refreshOperationInfo.changeState( SucceededRefreshState.getInstance() );
            }
        }
    }


    /**
     * Terminal states. canTransition returns false, so changeState never leaves them, and entering
     * one reports the finished operation. Every event is ignored here, so resets, statuses,
     * continuations and log records that arrive after the end change nothing.
     */
    private abstract static class FinalRefreshState extends RefreshState {
        private FinalRefreshState() { super(); }

        boolean canTransition() { return false; }

        void transition( final RefreshOperationInfo refreshOperationInfo )
            throws RegistryFacadeException {

            refreshOperationInfo.refreshOperationHasFinished();
        }


        void handle( final RefreshOperationInfo refreshOperationInfo,
                     final ConnectorResetEvent connectorResetEvent )
            throws RegistryFacadeException {

            if ( Flags.DBG && Log.debug.isLoggable( Level.FINE ) ) {
                Log.debug.log( Level.FINE,
                    this + " ignoring ConnectorResetEvent for refresh operation=" +
                    refreshOperationInfo.toStringShort() );
            }
        }


        void handle( final RefreshOperationInfo refreshOperationInfo,
                     final RefreshStatus refreshStatus )
            throws RegistryFacadeException {

            if ( Flags.DBG && Log.debug.isLoggable( Level.FINE ) ) {
                Log.debug.log( Level.FINE,
                    this + " ignoring RefreshStatus for refresh operation=" +
                    refreshOperationInfo.toStringShort() );
            }
        }


        void handle( final RefreshOperationInfo refreshOperationInfo,
                     final RefreshContinuation refreshContinuation )
            throws RegistryFacadeException {

            if ( Flags.DBG && Log.debug.isLoggable( Level.FINE ) ) {
                Log.debug.log( Level.FINE,
                    this + " ignoring RefreshContinuation for refresh operation=" +
                    refreshOperationInfo.toStringShort() );
            }
        }


        void handle( final RefreshOperationInfo refreshOperationInfo,
                     final LogRecord logRecord )
            throws RegistryFacadeException {

            if ( Flags.DBG && Log.debug.isLoggable( Level.FINE ) ) {
                Log.debug.log( Level.FINE,
                    this + " ignoring LogRecord for refresh operation=" +
                    refreshOperationInfo.toStringShort() );
            }
        }
    }


    /**
     * Reports completion through the base transition, then writes the success message to the audit
     * log.
     */
    private static class SucceededRefreshState extends FinalRefreshState {
        private static SucceededRefreshState s_instance =
            new SucceededRefreshState();
        public static SucceededRefreshState getInstance() {
            return s_instance;
        }
        private SucceededRefreshState() { super(); }

        void transition(
            final RefreshOperationInfo refreshOperationInfo )
            throws RegistryFacadeException {

            super.transition( refreshOperationInfo );

            Log.audit.log( Level.INFO,
                "SYS_MGR_REFRESH_OPERATION_SUCCEEDED_1",
                refreshOperationInfo.getRefreshIdStr() );
        }
    }


    /**
     * Entered through abort. The stored abort cause supplies the error ID and arguments in the
     * result that the base transition sends.
     */
    private static class FailedRefreshState extends FinalRefreshState {
        private static FailedRefreshState s_instance =
            new FailedRefreshState();
        public static FailedRefreshState getInstance() {
            return s_instance;
        }
        private FailedRefreshState() { super(); }

        void transition(
            final RefreshOperationInfo refreshOperationInfo )
            throws RegistryFacadeException {

            super.transition( refreshOperationInfo );

            Log.audit.log( Level.INFO, "SYS_MGR_REFRESH_OPERATION_FAILED_1",
                refreshOperationInfo.getRefreshIdStr() );
        }
    }

}
