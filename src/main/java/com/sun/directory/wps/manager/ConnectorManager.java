package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.connector.ConnectorConfigObj;
import com.sun.directory.wps.config.connector.ConnectorStatus;
import com.sun.directory.wps.config.connector.accessor.SubcomponentStatus;
import com.sun.directory.wps.config.connector.agent.ConnectorParamsAcknowledgement;
import com.sun.directory.wps.config.connector.agent.ConnectorParamsRequest;
import com.sun.directory.wps.config.connector.agent.ResetAcknowledgement;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.manager.events.CheckConnectorHeartbeat;
import com.sun.directory.wps.manager.events.ConnectorResetEvent;
import com.sun.directory.wps.manager.events.ResetInactiveConnector;
import com.sun.directory.wps.manager.events.SendConnectorHeartbeatRequest;
import com.sun.directory.wps.registry.messages.ConsoleConnectorRequestMessageToManager;
import com.sun.directory.wps.registry.messages.ConsoleConnectorRequestResult;
import com.sun.directory.wps.registry.messages.MigrateToNewConnectorLoggerConfig;
import com.sun.directory.wps.registry.messages.StartSynchronization;
import com.sun.directory.wps.registry.messages.StopSynchronization;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

/**
 * The class which manages the Connectors
 */
class ConnectorManager extends SubManager {
    
    ////////////////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////////////////

    /**
     * List of connections to the installed connectors
     */
    private ConnectorInfoList m_connectorInfoList = new ConnectorInfoList();
    
    /**
     * True when we are in the process of opening a new active configuration.  Used to prevent
     * multiple open requests from occurring simultaneously (i.e. We get back in the readActiveConfiguration
     * call and another open is needed).
     */
    private boolean m_openConfigurationInProgress = false;

    ////////////////////////////////////////////////////////////////////////////
    // Initialization
    ////////////////////////////////////////////////////////////////////////////

    /** 
     * Construct the instance.
     */
    public ConnectorManager(SystemManagerTask systemManager) {
        super(systemManager);
        registerEventHandlers();
    }

    /**
     * Register the Event handlers which the SystemManager can initiate.
     */
    private void registerEventHandlers() {
        getSystemManager().registerEventHandler(new ConnectorParamsRequestHandler(this));
        getSystemManager().registerEventHandler(new ConnectorParamsAcknowledgementHandler(this));
        getSystemManager().registerEventHandler(new ConnectorStatusHandler(this));
        getSystemManager().registerEventHandler(new ResetAcknowledgementHandler(this));
        getSystemManager().registerEventHandler(new SendConnectorHeartbeatRequestHandler(this));
        getSystemManager().registerEventHandler(new CheckConnectorHeartbeatHandler(this));
        getSystemManager().registerEventHandler(new ResetInactiveConnectorHandler(this));
        getSystemManager().registerEventHandler(new SubcomponentStatusHandler(this));
        getSystemManager().registerEventHandler(new MigrateToNewConnectorLoggerConfigHandler(this));
        getSystemManager().registerEventHandler(new DumpConnectorConfigHandler(this));
    }

    ////////////////////////////////////////////////////////////////////////////
    // Public Methods
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Get the string representation of this object
     */
    public String toString() {
        return toString("");
    }

    /**
     * Get the string representation of this object
     */
    public String toString(String linePrefix) {
        String strValue = "";

        strValue += linePrefix + super.toString() + "\n";
        strValue += m_connectorInfoList.toString(linePrefix + "  ");
        return strValue;
    }

    /**
     * Get the active configuration from the registry.
     */
    public synchronized void openActiveConfigurationIfNecessary() throws RegistryFacadeException {
        openActiveConfiguration(false);
    }

    synchronized void reopenActiveConfiguration() throws RegistryFacadeException {
        openActiveConfiguration(true);
    }

    /**
     * Reentrancy guard: readActiveConfiguration can raise an event that calls back into this
     * method on the same thread, and synchronized does not block that re-entry, so the flag is
     * what stops a nested open.
     */
    private synchronized void openActiveConfiguration(boolean forceRead) throws RegistryFacadeException {

        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Opening a new active connector configuration");
        }

        // If the open call is triggered by an event from an outstanding open call (so the registry
        // realizes the configuration is stale), we should not do anything.
        if (openConfigurationInProgress()) {

            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Skipping opening the active configuration because "
                        + "there is an open in progress.");
            }

            return;
        }
        
        setOpenConfigurationInProgress();
        // The flag is set before this try so the finally clears it on every exit from here on,
        // including the early return when the configuration is not stale and any
        // RegistryFacadeException from the read; a missed clear would make every later open a
        // silent no-op.
        try {
            SystemManagerRegistryFacade registry = getSystemManager().getRegistryFacade();

            // If we're not forcing the reload of the configuration (which happens when mq
            // reconnects), and the configuration is not stale, don't read the new configuration.
            if (!forceRead && !registry.isConfigurationStale()) {
                // The early return still passes through the finally, so the in-progress flag is
                // cleared even when nothing is read.
                return;
            }

            registry.readActiveConfiguration();
            // Populate runs only after a successful read, so a failed read leaves the previous
            // connector list in place.
            m_connectorInfoList.populate(this, registry);

            // Reset any connectors that we are talking with.
            for (Iterator connectorIter = m_connectorInfoList.connectorIterator(); connectorIter.hasNext(); ) {

                ConnectorInfo connectorInfo = (ConnectorInfo)connectorIter.next();
                connectorInfo.sendReset();
            }
        } finally {
            clearOpenConfigurationInProgress();
        }
    }

    private boolean openConfigurationInProgress() {
        return m_openConfigurationInProgress;
    }

    /**
     * Callers must check openConfigurationInProgress first; the assert catches a second set
     * without a matching clear.
     */
    private void setOpenConfigurationInProgress() {
        assert !openConfigurationInProgress();
        m_openConfigurationInProgress = true;
    }

    /**
     * Only called from the finally block, which pairs it with exactly one preceding set.
     */
    private void clearOpenConfigurationInProgress() {
        assert openConfigurationInProgress();
        m_openConfigurationInProgress = false;
    }

    /**
     * Resets the list of connectors.
     */
    void reset() {
        m_connectorInfoList.reset();
    }
    
    /**
     * Called when a connector requests its configuration
     */
    void handle(ConnectorParamsRequest connectorParamsRequest) {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Handling " + connectorParamsRequest);
        }

        // A failed registry read is swallowed so a connector's parameter request is still answered
        // from whatever configuration is already loaded.
        try {
            openActiveConfigurationIfNecessary();
        } catch (RegistryFacadeException e) {
            // Ignored; the request is still handled with the current configuration
        }

        ConnectorInfo connectorInfo = getConnectorInfo(connectorParamsRequest);
        
        // An unknown connector ID is audited and dropped; no reply is sent and no notification
        // check runs.
        if (connectorInfo == null) {
            Log.audit.log(Level.WARNING, "SYS_MGR_CONFIG_REQUEST_BAD_ID_1", connectorParamsRequest.getConnectorID());
            return;
        }

        connectorInfo.handle(connectorParamsRequest);
        checkForSystemManagerNotifications();
    }

    void handle(ResetAcknowledgement resetAcknowledgement) {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Handling " + resetAcknowledgement);
        }

        ConnectorInfo connectorInfo = getConnectorInfo(resetAcknowledgement);
        
        if (connectorInfo == null) {
            Log.audit.log(Level.WARNING, "SYS_MGR_CONNECTOR_RESET_ACK_BAD_ID_1", resetAcknowledgement.getConnectorID());
            return;
        }

        connectorInfo.handle(resetAcknowledgement);
        checkForSystemManagerNotifications();
    }
    
    /**
     * Called when a connector acknowledges its configuration
     */
    void handle(ConnectorParamsAcknowledgement connectorParamsAcknowledgement) {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Handling " + connectorParamsAcknowledgement);
        }

        ConnectorInfo connectorInfo = getConnectorInfo(connectorParamsAcknowledgement);
        
        if (connectorInfo == null) {
            Log.audit.log(Level.WARNING, "SYS_MGR_CONNECTOR_CONFIG_ACK_BAD_ID_1", 
                connectorParamsAcknowledgement.getConnectorID());
            return;
        }

        connectorInfo.handle(connectorParamsAcknowledgement);
        checkForSystemManagerNotifications();
    }

    /**
     * Returns the IDs of connectors to process for the 
     * <code>ConsoleConnectorRequestMessageToManager</code> message, given the message.
     *
     * @param connectorRequest the <code>ConsoleConnectorRequestMessageToManager</code>
     * @return a <code>Collection</code> of connector IDs for which this
     *         message applies
     */
    private Collection getConnectorsToProcess(ConsoleConnectorRequestMessageToManager connectorRequest) {
        
        // For all connectors, only those in an installed state are targeted; an explicit list is
        // used as given, so it may name IDs that are not installed or not known.
        if(connectorRequest.appliesToAllConnectors()) {
            return getInstalledConnectorIDs(getConnectorIDs());
        } else {
            return connectorRequest.getConnectorIDs();
        }
    }


    /**
     * Called when the Console sends a message asking that synchronization begin.  
     * Synchronization here applies only to connectors.
     */
    void handle(StartSynchronization startSynchronization) {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Handling " + startSynchronization);
        }

        // Send the StartSynchronizationResponse to indicate success, failure, etc.
        ConsoleConnectorRequestResult result = new ConsoleConnectorRequestResult();

        // Start is refused as a whole when any installed connector requires user linking, when
        // none are installed, or when the system manager refuses; no connector is touched in that
        // case.
        if (canStartSyncing()) {

            Log.audit.log(Level.INFO, "SYS_MGR_STARTING_CONNECTOR_SYNCHRONIZATION");

            Collection connectorsToProcess = getConnectorsToProcess(startSynchronization);
            
            for (Iterator connectorIDIter = connectorsToProcess.iterator(); connectorIDIter.hasNext(); ) {

                String connectorID = (String) connectorIDIter.next();
                // IDs with no ConnectorInfo are skipped here but remain in connectorsToProcess, so
                // they count as not syncing below and turn the result into a partial success.
                ConnectorInfo connectorInfo = getConnectorInfo(connectorID);
                if (connectorInfo != null) {
                    connectorInfo.handle(startSynchronization);
                }
            }
            
            // Log whether all the connectors are now syncing
            if (connectorsAreSyncing(connectorsToProcess)) {
                Log.audit.log(Level.INFO, "SYS_MGR_STARTED_ALL_REQUESTED_CONNECTORS_1", connectorsToProcess);
            } else {
                // This holds the requested IDs that are not syncing, which the
                // error message reports as the failures. For example, requested {a, b, c} with {a,
                // c} syncing leaves {b}.
                Collection notStartedConnectors = new Vector(connectorsToProcess);
                notStartedConnectors.removeAll(getSyncingConnectorIDs(connectorsToProcess));

                Log.audit.log(Level.WARNING, "SYS_MGR_FAILED_TO_START_CONNECTORS_2", 
                  new Object[] {connectorsToProcess, notStartedConnectors});

                result.setErrorCode(ErrorID.SYSMGR_START_PARTIALLY_SUCCESSFUL_2);
                // The message arguments are directory source names, not connector IDs; unknown
                // connectors add no names to either list.
                result.setErrorMessageArgs(
                  new Object[] {
                    getDirectorySourceNames(connectorsToProcess), 
                    getDirectorySourceNames(notStartedConnectors)});
            }
        } else {
            Log.audit.log(Level.WARNING, "SYS_MGR_FAILED_TO_START_SYNCHRONIZATION");
            // This may be null when the refusal came from the system manager's own check rather
            // than from linking or installation.
            result.setErrorCode(getStartSyncingErrorCode());
        }

        // The response is sent on every path, so the Console always gets a result for a start
        // request.
        getSystemManager().sendStartSynchronizationResponse(result);
        checkForSystemManagerNotifications();
    }

    /**
     * Called when the Console sends a message asking that synchronization end.  
     * Synchronization here applies only to connectors.
     */
    void handle(StopSynchronization stopSynchronization) {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Handling " + stopSynchronization);
        }

        Log.audit.log(Level.INFO, "SYS_MGR_STOPPING_CONNECTOR_SYNCHRONIZATION");

        
        // Unlike start, stop has no precondition check and always attempts every requested
        // connector.
        Collection connectorsToProcess = getConnectorsToProcess(stopSynchronization);

        for (Iterator connectorIDIter = connectorsToProcess.iterator(); connectorIDIter.hasNext(); ) {

            String connectorID = (String) connectorIDIter.next();
            ConnectorInfo connectorInfo = getConnectorInfo(connectorID);

            if (connectorInfo != null) {
                
                // Send a message to the connector telling it to stop (disconnect)                
                connectorInfo.handle(stopSynchronization);
            }
        }
        
        // Report to Console whether all connectors were stopped or not
        ConsoleConnectorRequestResult result = new ConsoleConnectorRequestResult();

        // An empty request counts as all stopped, because containsAll of an empty collection is
        // true.
        if (connectorsAreStopped(connectorsToProcess)) {
            Log.audit.log(Level.INFO, "SYS_MGR_STOPPED_ALL_REQUESTED_CONNECTORS_1", connectorsToProcess);
        } else {
            
            // Holds the requested IDs that are not in a stopped state, including IDs with no
            // ConnectorInfo.
            Collection notAlreadyStoppedConnectors = new Vector(connectorsToProcess);
            notAlreadyStoppedConnectors.removeAll(getStoppedConnectorIDs(connectorsToProcess));

            Log.audit.log(Level.WARNING, "SYS_MGR_FAILED_TO_STOP_CONNECTORS_2",
                        new Object[] {connectorsToProcess, notAlreadyStoppedConnectors});

            result.setErrorCode(ErrorID.SYSMGR_STOP_PARTIALLY_SUCCESSFUL_2);
            result.setErrorMessageArgs(
              new Object[] {
                    getDirectorySourceNames(connectorsToProcess),
                    getDirectorySourceNames(notAlreadyStoppedConnectors)});
        }

        getSystemManager().sendStopSynchronizationResponse(result);
        checkForSystemManagerNotifications();
    }    

    /**
     * Called when a connector sends a status message
     */
    void handle(ConnectorStatus connectorStatus) {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Handling " + connectorStatus);
        }

        ConnectorInfo connectorInfo = getConnectorInfo(connectorStatus);

        if (connectorInfo == null) {
            Log.audit.log(Level.WARNING, "SYS_MGR_CONNECTOR_STATUS_BAD_ID_1", 
                connectorStatus.getConnectorID());
            return;
        }

        connectorInfo.handle(connectorStatus);
        checkForSystemManagerNotifications();
    }

    /**
     * Called when a connector sends a subcomponent status message
     */
    void handle(SubcomponentStatus subcomponentStatus) {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Handling " + subcomponentStatus);
        }

        ConnectorInfo connectorInfo = getConnectorInfo(subcomponentStatus);

        if (connectorInfo == null) {
            Log.audit.log(Level.WARNING, "SYS_MGR_CONNECTOR_STATUS_BAD_ID_1", 
                subcomponentStatus.getConnectorID());
            return;
        }

        connectorInfo.handle(subcomponentStatus);
        checkForSystemManagerNotifications();
    }

    /**
     * Called when we should send a heartbeat request to all connectors.
     */
    void handle(SendConnectorHeartbeatRequest sendConnectorHeartbeatRequest) {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Handling " + sendConnectorHeartbeatRequest);
        }

        // Heartbeat, check, reset, migrate and dump events fan out to every connector in the list,
        // not just installed ones, and each connector decides what to do.
        for (Iterator connectorIter = m_connectorInfoList.connectorIterator(); connectorIter.hasNext(); ) {
            ConnectorInfo connectorInfo = (ConnectorInfo)connectorIter.next();
            connectorInfo.handle(sendConnectorHeartbeatRequest);
        }

        checkForSystemManagerNotifications();
    }

    /**
     * Called when we should check whether connectors have responded to our heartbeat
     */
    void handle(CheckConnectorHeartbeat checkConnectorHeartbeat) {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Handling " + checkConnectorHeartbeat);
        }

        for (Iterator connectorIter = m_connectorInfoList.connectorIterator(); connectorIter.hasNext(); ) {
            ConnectorInfo connectorInfo = (ConnectorInfo)connectorIter.next();
            connectorInfo.handle(checkConnectorHeartbeat);
        }

        checkForSystemManagerNotifications();
    }

    /**
     * Called when we should reset a connector that is inactive.
     */
    void handle(ResetInactiveConnector resetInactiveConnector) {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Handling " + resetInactiveConnector);
        }

        for (Iterator connectorIter = m_connectorInfoList.connectorIterator(); connectorIter.hasNext(); ) {
            ConnectorInfo connectorInfo = (ConnectorInfo)connectorIter.next();
            connectorInfo.handle(resetInactiveConnector);
        }

        checkForSystemManagerNotifications();
    }

    /**
     * Called when all connectors should perform logging migration.
     */
    void handle(MigrateToNewConnectorLoggerConfig migrateToNewConnectorLoggerConfig) {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Handling " + migrateToNewConnectorLoggerConfig);
        }

        for (Iterator connectorIter = m_connectorInfoList.connectorIterator(); connectorIter.hasNext(); ) {
            ConnectorInfo connectorInfo = (ConnectorInfo)connectorIter.next();
            connectorInfo.handle(migrateToNewConnectorLoggerConfig);
        }

        checkForSystemManagerNotifications();
    }

    /**
     * Called when all connectors should dump their configuration.
     */
    void handle(DumpConnectorConfig dumpConnectorConfig) {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Handling " + dumpConnectorConfig);
        }

        for (Iterator connectorIter = m_connectorInfoList.connectorIterator(); connectorIter.hasNext(); ) {
            ConnectorInfo connectorInfo = (ConnectorInfo)connectorIter.next();
            connectorInfo.dumpConfiguration();
        }

        checkForSystemManagerNotifications();
    }

    /**
     * Called when the System Manager's MQ connection is established.
     */
    void mqConnectionEstablished() {
        try {
            // A new MQ connection forces a full reread even when the registry does not report the
            // configuration as stale, and every connector is reset; a failure is only audited.
            reopenActiveConfiguration();
        } catch (RegistryFacadeException exc) {
            Log.audit.log(Level.WARNING, "SYS_MGR_READING_CONNECTOR_CONFIG_FAILED_1", exc.getFullLocalizedMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Private Methods
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Checks to verify that the connectors set contains the given set of IDs.  
     *
     * This is used to check that all the installed connectors' IDs are in the set 
     * that have been configured
     */
    private boolean connectorSetContains(Set connectors, Collection connectorIDs) {
        // True for an empty ID collection, so each connectorsAreX check below passes vacuously
        // when given no IDs.
        return connectors.containsAll(connectorIDs);
    }

    private boolean connectorsAreInstalled(Collection connectorIDs) {
        // Checks whether every given ID is known and in an installed state.
        return connectorSetContains(getInstalledConnectorIDs(connectorIDs), connectorIDs);
    }

    boolean connectorsAreConfigured(Collection connectorIDs) {
        return connectorSetContains(getConfiguredConnectorIDs(connectorIDs), connectorIDs);
    }

    private boolean connectorsAreStopped(Collection connectorIDs) {
        return connectorSetContains(getStoppedConnectorIDs(connectorIDs), connectorIDs);
    }

    private boolean connectorsAreSyncing(Collection connectorIDs) {
        return connectorSetContains(getSyncingConnectorIDs(connectorIDs), connectorIDs);
    }
    
    /**
     * Obtains the set of connectors having one of the specified states.
     */
    private Set getConnectorIDsInState(Collection connectorIDs, ConnectorInfo.ConnectorStateSet stateSet) {
        
        // A HashSet, so duplicate IDs in the input collapse, and IDs with no ConnectorInfo are
        // left out.
        Set connectors = new HashSet();

        for (Iterator connectorIDIter = connectorIDs.iterator(); connectorIDIter.hasNext(); ) {
        
            String connectorID = (String)connectorIDIter.next();
            ConnectorInfo connectorInfo = getConnectorInfo(connectorID);
            if ((connectorInfo != null) && connectorInfo.isInState(stateSet)) {
                connectors.add(connectorID);
            }
        }        
        return connectors;
    }
    
    /**
     * Gets a set of connectors based upon whether their states are installed.
     */
    private Set getInstalledConnectorIDs(Collection connectorIDs) {
        return getConnectorIDsInState(connectorIDs, ConnectorInfo.INSTALLED_CONNECTOR_STATES);
    }

    /**
     * Gets a set of connectors based upon whether their states are configured.
     */
    private Set getConfiguredConnectorIDs(Collection connectorIDs) {
        return getConnectorIDsInState(connectorIDs, ConnectorInfo.CONFIGURED_CONNECTOR_STATES);
    }

    /**
     * Gets a set of connectors based upon whether their states are stopped.
     */
    private Set getStoppedConnectorIDs(Collection connectorIDs) {
        return getConnectorIDsInState(connectorIDs, ConnectorInfo.STOPPED_CONNECTOR_STATES);
    }

    /**
     * Gets a set of connectors that are currently synchronizing
     */
    private Set getSyncingConnectorIDs(Collection connectorIDs) {
        return getConnectorIDsInState(connectorIDs, ConnectorInfo.SYNCING_CONNECTOR_STATES);
    }

    /**
     * Check whether all the installed connectors are configured.
     */
    void checkForAllConfigured() {
        // Restricting to installed IDs first means connectors that are not installed do not block
        // the all-configured notice.
        Collection connectorIDs = getInstalledConnectorIDs(getConnectorIDs());
            
        // Report to Console when all connectors are configured
        if (connectorsAreConfigured(connectorIDs)) {

            ConsoleConnectorRequestResult result = new ConsoleConnectorRequestResult();

            getSystemManager().sendMigrateToNewConnectorConfigResponse(result);
        }
    }

    /**
     * Every handler calls this after changing connector state, so any new condition is noticed
     * right away.
     */
    void checkForSystemManagerNotifications() {
        checkForAllConfigured();
    }

    /**
     * Called by a connector if it needs to be reset.
     */
    void resetNotification(ConnectorInfo connector) {
        // The reset goes through the system manager as an event rather than being done on the
        // connector directly.
        ConnectorResetEvent connectorResetEvent = new ConnectorResetEvent(connector.getConnectorID());
        getSystemManager().handle(connectorResetEvent);
    }

    /**
     * Send a serialized object to the connector.  Convenience method calls the system manager.
     */
    public boolean sendObject(Serializable objectToSend, ConnectorInfo connectorInfo) {
        return getSystemManager().sendObject(objectToSend, connectorInfo.getTopic());
    }

    /**
     * Send multiple objects to the connector.
     */
    public boolean sendObjects(Collection objectsToSend, ConnectorInfo connectorInfo) {
        boolean success = true;

        for (Iterator objectIter = objectsToSend.iterator(); objectIter.hasNext(); ) {
            Serializable objectToSend = (Serializable)objectIter.next();

            // Try to send the object.  If any of the objects fail to be sent,
            // the whole result becomes false
            success = sendObject(objectToSend, connectorInfo) && success;
        }

        return success;
    }

    /**
     * Check to see if any installed connectors require user linking.  We cannot start synchronization
     * if any installed connectors require user linking.
     */
    public synchronized boolean installedConnectorRequiresUserLinking() {
        
        for (Iterator connectorIter = m_connectorInfoList.connectorIterator(); connectorIter.hasNext(); ) {

            ConnectorInfo connectorInfo = (ConnectorInfo)connectorIter.next();

            // Only installed connectors block synchronization; a connector that is not installed
            // but requires linking is ignored.
            if (connectorInfo.isInstalled() && connectorInfo.requiresUserLinking()) {
                if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                    Log.debug.log(Level.FINE, "Cannot start synchronization because connector=" + 
                        connectorInfo.getConnectorID() + " requires user linking (i.e. ILODE).");
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if we can start synchronization of connectors
     */
    public synchronized boolean canStartSyncing() {
        // The local checks are evaluated first, so the system manager is consulted only when they
        // pass.
        return !installedConnectorRequiresUserLinking() && areAnyConnectorsInstalled() && getSystemManager().canStartSyncing();
    }

    /**
     * Checks if any connectors are installed.
     */
    private boolean areAnyConnectorsInstalled() {

        Collection connectorIDs = getConnectorIDs();
        Collection installedConnectorIDs = getInstalledConnectorIDs(connectorIDs);
        return !installedConnectorIDs.isEmpty();
    }

    /**
     * Get the error code that we need to report to the console if we cannot start sync'ing
     * the directory source.
     */
    private ErrorID getStartSyncingErrorCode() {

        // Check reasons why we cannot start synchronization.
        if (installedConnectorRequiresUserLinking()) {
            return ErrorID.SYSMGR_RESULT_CONNECTOR_REQUIRES_USER_LINKING;
        }

        if (!areAnyConnectorsInstalled()) {
            return ErrorID.SYSMGR_NO_CONNECTORS_ARE_INSTALLED;
        }

        // Other error codes need to be handled by system manager
        return null;
    }

    long getConnectorNoResponseIntervalMS() throws RegistryFacadeException {
        return getSystemManager().getConnectorNoResponseIntervalMS();
    }

    long getConnectorHeartbeatAlertIntervalMS() throws RegistryFacadeException {
        return getSystemManager().getConnectorHeartbeatAlertIntervalMS();
    }

    ////////////////////////////////////////////////////////////////////////////
    // Methods which access the ConnectorInfoList
    ////////////////////////////////////////////////////////////////////////////

    private Collection getConnectorIDs() {
        return m_connectorInfoList.getConnectorIDs();
    }

    /**
     * Gets connector info of the specified connector.
     *
     * @param connectorID The connector ID.
     *
     * @return The connector info, or null if the requested connector does not exist.
     */
    private ConnectorInfo getConnectorInfo(String connectorID) {
        return (ConnectorInfo)m_connectorInfoList.getConnectorInfo(connectorID);
    }

    /**
     * Gets the names of directory sources for the specified connector.
     *
     * @param connectorID The connector ID.
     *
     * @return A collection of directory source names, or an empty collection if the connector
     *         doesn't exist or if there are no directory sources.
     */
    private Collection getDirectorySourceNames(String connectorID) {
        ConnectorInfo connectorInfo = getConnectorInfo(connectorID);
        if (connectorInfo == null) {
            // A new empty Vector is returned so callers may addAll from it without a null check.
            return new Vector();
        }
        return connectorInfo.getDirectorySourceNames();
    }

    /**
     * Gets the names of directory sources for the specified connectors.
     *
     * @param connectorIDs The connector IDs.
     *
     * @return A list of directory source names, or an empty list if the connectors
     *         don't exist or if there are no directory sources.
     */
    private Collection getDirectorySourceNames(Collection connectorIDs) {
        // A Vector keeps order and duplicates, so a directory source shared by two connectors is
        // listed twice.
        Collection directorySourceNames = new Vector();
        for (Iterator connectorIter = connectorIDs.iterator(); connectorIter.hasNext();) {
            String connectorID = (String)connectorIter.next();
            directorySourceNames.addAll(getDirectorySourceNames(connectorID));
        }
        return directorySourceNames;
    }

    /**
     * Get the connector info for the message, if possible
     */
    public ConnectorInfo getConnectorInfo(ConnectorConfigObj message) {        
        return (ConnectorInfo)m_connectorInfoList.getConnectorInfo(message);
    }
}
