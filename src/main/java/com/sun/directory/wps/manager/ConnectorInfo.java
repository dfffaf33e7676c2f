package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.connector.ConnectorConfigObj;
import com.sun.directory.wps.config.connector.ConnectorStatus;
import com.sun.directory.wps.config.connector.accessor.SubcomponentStatus;
import com.sun.directory.wps.config.connector.agent.ConnectorParamsAcknowledgement;
import com.sun.directory.wps.config.connector.agent.ConnectorParamsRequest;
import com.sun.directory.wps.config.connector.agent.ResetAcknowledgement;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.config.logging.LoggingParams;
import com.sun.directory.wps.config.manager.ResetRequest;
import com.sun.directory.wps.config.manager.StartAdapterMessage;
import com.sun.directory.wps.config.manager.StatusRequest;
import com.sun.directory.wps.config.manager.StopAdapterMessage;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.configfactories.FullConnectorParamsFactory;
import com.sun.directory.wps.manager.configfactories.LoggingParamsFactory;
import com.sun.directory.wps.manager.configfactories.ResetRequestFactory;
import com.sun.directory.wps.manager.configfactories.StartAdapterMessageFactory;
import com.sun.directory.wps.manager.configfactories.StatusRequestFactory;
import com.sun.directory.wps.manager.configfactories.StopAdapterMessageFactory;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.manager.events.CheckConnectorHeartbeat;
import com.sun.directory.wps.manager.events.ResetInactiveConnector;
import com.sun.directory.wps.manager.events.SendConnectorHeartbeatRequest;
import com.sun.directory.wps.registry.enum_.StatusState;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.messages.MigrateToNewConnectorLoggerConfig;
import com.sun.directory.wps.registry.messages.StartSynchronization;
import com.sun.directory.wps.registry.messages.StopSynchronization;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
*
* Keeps track of information about connectors.  Each information object is synchronized so that it
* is only communicating with other components about itself one at a time.
*
*/
class ConnectorInfo extends BasicConnectorInfo
{

    /**
     *  Keep track of which config objects have received acknowledgements
     */

    private Map m_unacknowledgedConfigObjects = new HashMap();


    /**
     * The last reset ID sent to the connector.
     */

    private String m_resetID = null;


    /**
     * The current state of the connector.
     */

    private ConnectorState m_connectorState;


    /**
     *
     * The topic of the connector.
     */

    private TopicParams m_connectorTopic = null;


    /**
     *
     * The connector manager.
     */

    private final ConnectorManager m_connectorManager;


    /**
     *
     * The connector bean.
     */

    private final ConnectorBean m_connectorBean;


    /**
     * The subcomponents that this connector is dependent on.
     */

    private final RequiredSubComponentList m_requiredSubComponentList;


    /**
     * The time of the last connector down alert (as a time in milliseconds).
     */

    private long m_timeOfLastConnectorDownAlert = 0;

    /**
     * CONNECTOR_STATES lists every state that setState(String) can map a registry status string
     * back to; a new state must be added here or stored strings for it will not be recognised.
     */
    private static final ConnectorStateSet CONNECTOR_STATES =
        new ConnectorStateSet(new ConnectorState[] {UninstalledConnectorState.getInstance(),
                                                InstalledConnectorState.getInstance(),
                                                ConfiguringConnectorState.getInstance(),
                                                ReadyConnectorState.getInstance(),
                                                SyncingConnectorState.getInstance()});

    /**
     * States in which a connector is considered to be installed.
     */

    static final ConnectorStateSet INSTALLED_CONNECTOR_STATES =
        new ConnectorStateSet(new ConnectorState[] {InstalledConnectorState.getInstance(),
                                                ConfiguringConnectorState.getInstance(),
                                                ReadyConnectorState.getInstance(),
                                                SyncingConnectorState.getInstance()});

    /**
     * States in which a connector is considered to be configured.
     */

    static final ConnectorStateSet CONFIGURED_CONNECTOR_STATES =
        new ConnectorStateSet(new ConnectorState[] {ReadyConnectorState.getInstance(),
                                                SyncingConnectorState.getInstance()});

    /**
     * States in which a connector is syncing data.
     */

    static final ConnectorStateSet SYNCING_CONNECTOR_STATES =
        new ConnectorStateSet(new ConnectorState[] {SyncingConnectorState.getInstance()});

    /**
     * States in which a connector is stopped.
     */

    static final ConnectorStateSet STOPPED_CONNECTOR_STATES =
        new ConnectorStateSet(new ConnectorState[] {UninstalledConnectorState.getInstance(),
                                                InstalledConnectorState.getInstance(),
                                                ConfiguringConnectorState.getInstance(),
                                                ReadyConnectorState.getInstance()});


    /**
     * This is usually set to '0' but could also be null.
     */

    private static final String DEFAULT_TIMESTAMP_VALUE= "0";


    /**
     * Instead of returning a date, return 'NEVER' when the default timestamp value is found.
     */

    private static final String DEFAULT_TIMESTAMP_REPLACEMENT_VALUE = "NEVER";


    /**
     * Instead of returning a date, return 'INVALID TIMESTAMP' when there is a invalid timestamp value.
     */

    private static final String INVALID_TIMESTAMP_REPLACEMENT_VALUE = "INVALID TIMESTAMP";


    /**
    *
    * Creates an object that holds info about a connector.
    *
    * @param connectorManager The connector manager.
    * @param connectorBean the connector bean.
    * @throws RegistryFacadeException if there is an exception reading from the registry.
    */

    public ConnectorInfo(final ConnectorManager connectorManager, final ConnectorBean connectorBean)
    throws RegistryFacadeException
    {
        super(connectorBean.getConnectorID());

        m_connectorManager = connectorManager;
        m_connectorBean = connectorBean;
        final Collection requiredSubComponentIDs =
            getRegistry().getRequiredSubComponentIDs(connectorBean);
        m_requiredSubComponentList = new RequiredSubComponentList(requiredSubComponentIDs);

        // Set up synchronization state

        try {
            // The initial state is read from the registry status, and then changeState to
            // Installed forces a reset. If the registry says uninstalled (or there is no status),
            // changeState returns at once because that state cannot transition, so no reset is
            // sent.
            setState(connectorBean);
            // If the stored state was already INSTALLED, this call is a no-op (same state), so the
            // constructor does not reset a connector found in that state; a stored READY or
            // SYNCING state moves to Installed and sends a reset.
            changeState(InstalledConnectorState.getInstance());
        }
        catch (RegistryFacadeException e) {
            Log.audit.log(Level.WARNING, "SYS_MGR_COULD_NOT_SET_STATE_FOR_CONNECTOR_2",
                          new Object[] { m_connectorBean.getConnectorID(),
                                         e.getFullLocalizedMessage() } );
            throw e;
        }

        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Created a new ConnectorInfo object=" + this);
        }
    }



    /**
     *
     * Return the ConnectorManager object.
     *
     * @return The ConnectorManager object.
     */

    private ConnectorManager getConnectorManager()
    {
        return m_connectorManager;
    }



    /**
     * Reads the status from the current registry. Refreshes the bean.
     *
     * @return the status bean, or null if the connector has no status.
     */

    private StatusBean getStatus() {
        // The cached status bean is re-read from the registry first; if the re-read fails, the
        // possibly stale bean is still returned after a warning.
        try {
            getRegistry().rereadStatus(m_connectorBean.getStatus());
        }
        catch (RegistryFacadeException e) {
            Log.audit.log(Level.WARNING, "SYS_MGR_COULD_NOT_READ_STATUS_FOR_CONNECTOR_2",
                          new Object[] { m_connectorBean.getConnectorID(),
                                         e.getFullLocalizedMessage() } );
        }
        final StatusBean connectorStatus = m_connectorBean.getStatus();
        if (connectorStatus == null) {
            Log.audit.log(Level.WARNING, "SYS_MGR_CONNECTOR_STATUS_NULL_1",
                          new Object[] { m_connectorBean.getConnectorID() } );
        }
        return connectorStatus;
    }


    public String toStringShort()
    {
        return super.toString() + "(ConnID=" + getConnectorID() + ")";
    }


    public String toString()
    {
        return toString("");
    }


    public String toString(final String linePrefix)
    {
        String strValue = "";
        final StatusBean status = getStatus();

        strValue += linePrefix + toStringShort() + "\n";
        strValue += linePrefix + "  State: " + getConnectorState() + "\n";

        if (status != null) {
            strValue += linePrefix + "  " + (status.getActive() ? "" : "NOT ") + "active\n";
            strValue += linePrefix + "  Last status: " + getTimestampStr(status.getTimestamp()) + "\n";
            strValue += linePrefix + "  Should " + (status.getAutoStartSyncing() ? "" : "NOT ") + "be syncing\n";
            strValue += linePrefix + "  Does " + (status.getRequiresUserLinking() ? "" : "NOT ") + "require user linking\n";
        }

        strValue += linePrefix + "  Reset ID: " + m_resetID + "\n";

        strValue += linePrefix + "  Unack'ed config objs: " + m_unacknowledgedConfigObjects + "\n";

        strValue += linePrefix + "  Subcomponents: " + m_requiredSubComponentList + "\n";

        return strValue;
    }


    private String getTimestampStr(final String timestamp) {

        // Null or "0" (any case) mean no heartbeat was ever recorded, and are shown as NEVER
        // rather than the epoch date.
        if ((timestamp == null) || timestamp.equalsIgnoreCase(DEFAULT_TIMESTAMP_VALUE)) {
            return DEFAULT_TIMESTAMP_REPLACEMENT_VALUE;
        }
        else {
            long timestampValue = 0;
            try {
                timestampValue = new Long(timestamp).longValue();
            } catch (NumberFormatException e) {
                return INVALID_TIMESTAMP_REPLACEMENT_VALUE;
            }

            final Date d = new Date();
            d.setTime(timestampValue);
            final SimpleDateFormat timeFormat =
            (SimpleDateFormat)DateFormat.getInstance();
            timeFormat.applyPattern("yyyy/MM/dd  HH:mm:ss.SSS");

            return timeFormat.format(d);
        }
    }


    /**
     *
     * Return the ConnectorBean object.
     *
     * @return The ConnectorBean object.
     */

    private ConnectorBean getConnectorBean()
    {
        return m_connectorBean;
    }



    /**
     *
     * Return the SystemManagerRegistryFacade object.
     *
     * @return The SystemManagerRegistryFacade object.
     */

    private SystemManagerRegistryFacade getRegistry()
    {
        return getConnectorManager().getSystemManager().getRegistryFacade();
    }


    /**
     *
     * Returns whether the resetID passed in matches the one expected.
     *
     * @return returns whether the resetID passed in matches the one expected.
     */

    private boolean isExpectedResetID(final String resetID)
    {
        // No reset is pending while m_resetID is null, so every acknowledgement is rejected until
        // a reset has been sent.
        return ((m_resetID != null) && m_resetID.equals(resetID));
    }


    /*
     * Clears the resetID expected.
     */

    private void clearResetID()
    {
        m_resetID = null;
    }


    /**
     * Returns the connector topic with this object.
     *
     * @return the connector topic with this object.
     */

    public TopicParams getTopic()
    {
        // The topic is looked up from the registry once and cached for the life of this object; a
        // registry change will not be seen.
        if (m_connectorTopic == null) {
            m_connectorTopic = getRegistry().getConnectorTopic(getConnectorBean());
        }
        return m_connectorTopic;
    }


    /**
     * Return whether the connector is in any of the states passed in.
     *
     * @param statesToCheck connector states to check.
     * @return whether the connector is in any of the states passed in.
     */

    public boolean isInState(final ConnectorStateSet statesToCheck)
    {
        return statesToCheck.isInSet(getConnectorState());
    }


    /**
     * Returns whether this connector is installed.
     *
     * @return whether this connector is installed.
     */

    public boolean isInstalled()
    {
        return isInState(INSTALLED_CONNECTOR_STATES);
    }


    /**
     * Returns whether this connector is configured.
     *
     * @return whether this connector is configured.
     */

    public boolean isConfigured()
    {
        return isInState(CONFIGURED_CONNECTOR_STATES);
    }


    /**
     * Returns whether this connector is stopped.
     *
     * @return whether this connector is stopped.
     */

    public boolean isStopped()
    {
        return isInState(STOPPED_CONNECTOR_STATES);
    }


    /**
     * Returns whether this connector is syncing.
     *
     * @return whether this connector is syncing.
     */

    public boolean isSyncing()
    {
        return isInState(SYNCING_CONNECTOR_STATES);
    }


    /**
     * Returns whether the connector requires user linking.
     *
     * @return whether the connector requires user linking.
     */

    public boolean requiresUserLinking() {
        final StatusBean status = getStatus();
        return (status == null) ? false : status.getRequiresUserLinking();
    }


    /**
     * Takes note of when we last alerted connector down (since the last time
     * the connector was up).
     */

    private void updateTimeOfLastConnectorDownAlert() {
        m_timeOfLastConnectorDownAlert = System.currentTimeMillis();
    }


    /**
     * Clears the time of the last connector down alert.
     */

    private void clearTimeOfLastConnectorDownAlert() {
        m_timeOfLastConnectorDownAlert = 0;
    }


    /**
     * Returns the time of the last connector down alert.
     *
     * @return the time of the last connector down alert.
     */

    private long getTimeOfLastConnectorDownAlert() {
        return m_timeOfLastConnectorDownAlert;
    }


    /**
     * Returns the names of directory sources.
     *
     * @return the names of directory sources.
     */

    public Collection getDirectorySourceNames(){
        return getRegistry().getDirectorySourceNames(getConnectorBean());
    }



     /**
      * Sets the unacknowledged config objects.
      *
      * @param configObjects the unacknowledged config objects.
      */

    private synchronized void setUnacknowledgedConfigObjects(final Collection configObjects) {
        // A fresh map is made on every send, so acknowledgements for an older config batch no
        // longer count toward the current one.
        m_unacknowledgedConfigObjects = new HashMap();

        for (Iterator configObjectIter = configObjects.iterator();
             configObjectIter.hasNext(); ) {
            final ConnectorConfigObj configObj =
                (ConnectorConfigObj)configObjectIter.next();
            // UIDs are expected to be unique within one batch; a duplicate would overwrite the
            // earlier entry, and then one acknowledgement would clear both.
            assert !m_unacknowledgedConfigObjects.containsKey(configObj.getUID());

            m_unacknowledgedConfigObjects.put(configObj.getUID(), configObj);

            if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
                Log.debug.log(Level.FINER, "Adding unacknowledged config obj, connID=" + getConnectorID() +
                              " configObjUID=" +
                              configObj.getUID());
            }
        }
    }


    /**
     * Returns the number of unacknowledged config objects.
     *
     * @return the number of unacknowledged config objects.
     */

    private synchronized int getNumUnacknowledgedConfigObjects() {
        return m_unacknowledgedConfigObjects.size();
    }


    /**
     * Returns whether all unacknowledged config objects have been acknowledged.
     *
     * @return whether all unacknowledged config objects have been acknowledged.
     */

    private synchronized boolean allConfigurationHasBeenAcknowledged() {
        return getNumUnacknowledgedConfigObjects() == 0;
    }


    /**
     * Updates the current configuration objects to denote that it has now been acknowledged.
     *
     * @param acknowledgement the connector params acknowledgement object.
     */

    public synchronized void configObjectAcknowledged(final ConnectorParamsAcknowledgement acknowledgement) {
        final String configObjUID = acknowledgement.getUID();
        if (m_unacknowledgedConfigObjects.containsKey(configObjUID)) {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
                Log.debug.log(Level.FINER, "Configuration object acknowledged, connID=" + getConnectorID() +
                              " configObjUID=" +
                              configObjUID);
            }
            if (Log.audit.isLoggable(Level.FINER)) {
                Log.audit.log(Level.FINER, "SYS_MGR_CONNECTOR_ACKED_CONFIG_MSG_2",
                              new Object []
                              {getConnectorID(), configObjUID});
            }
            m_unacknowledgedConfigObjects.remove(configObjUID);
        } else {
            if (Log.audit.isLoggable(Level.FINER)) {
                Log.audit.log(Level.FINER, "SYS_MGR_UNRECOGNIZED_CONNECTOR_CONFIG_ACK_2",
                              new Object []
                              {getConnectorID(), configObjUID});
            }

        }
    }


    /**
     * Sends a start message to the connector.
     *
     * @return whether the start message was successfully sent.
     * @throws RegistryFacadeException if there was a problem reading the registry.
     */

    private synchronized boolean sendStart() throws RegistryFacadeException
    {
        boolean success = true;

        final AdapterBean [] adapters = getConnectorBean().getAdapterArray();
        for (int i = 0; i < adapters.length; ++i) {
            final AdapterBean adapter = adapters[i];
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "About to start (connector, adapter) = (" +
                              getConnectorID() +
                              ", " +
                              adapter.getAdapterID() +
                              ")");
            }
            // sendStart(adapter) is placed before && so that a failure in an earlier adapter does
            // not short-circuit and skip the remaining adapters.
            success = sendStart(adapter) && success;

            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Started (connector, adapter) = (" +
                              getConnectorID() +
                              ", " +
                              adapter.getAdapterID() +
                              ")");
            }
        }
        return success;
    }


    /**
     * Sends a start message (for the specified adapter).
     *
     * @param adapter the adapter bean.
     * @return whether the start for the specified adapter was sent successfully.
     * @throws RegistryFacadeException if there was a problem reading from the registry.
     */

    private synchronized boolean sendStart(final AdapterBean adapter) throws RegistryFacadeException
    {
        final StartAdapterMessage startAdapterMessage =
            StartAdapterMessageFactory.getInstance().build(getRegistry(), adapter);
        return sendObject(startAdapterMessage);
    }


    /**
     * Sends a stop message to the connector.
     *
     * @return whether the stop message was successfully sent.
     * @throws RegistryFacadeException if there was a problem reading from the registry.
     */

    private synchronized boolean sendStop() throws RegistryFacadeException
    {
        boolean success = true;

        if (Log.audit.isLoggable(Level.FINE)) {
            Log.audit.log(Level.FINE, "SYS_MGR_STOPPING_CONNECTOR_1", getConnectorID());
        }

        final AdapterBean [] adapters = getConnectorBean().getAdapterArray();
        for (int i = 0; i < adapters.length; ++i) {
            final AdapterBean adapter = adapters[i];
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "About to stop (connector, adapter) = (" +
                              getConnectorID() +
                              ", " +
                              adapter.getAdapterID() +
                              ")");
            }
            // sendStop(adapter) comes first in the && so that every adapter gets a stop even after
            // an earlier one has failed.
            success = sendStop(adapter) && success;

            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Stopped (connector, adapter) = (" +
                              getConnectorID() +
                              ", " +
                              adapter.getAdapterID() +
                              ")");
            }
        }

        if (success) {
            if (Log.audit.isLoggable(Level.FINE)) {
                Log.audit.log(Level.FINE, "SYS_MGR_STOPPED_CONNECTOR_1", getConnectorID());
            }
        } else {
            Log.audit.log(Level.WARNING, "SYS_MGR_FAILED_TO_STOP_CONNECTOR_1", getConnectorID());
        }

        return success;
    }


    /**
     * Sends a stop message (for the specified adapter).
     *
     * @param adapter the adapter bean.
     * @return whether the stop for the specified adapter was sent successfully.
     * @throws RegistryFacadeException if there was a problem reading from the registry.
     */

    private synchronized boolean sendStop(final AdapterBean adapter)
    throws RegistryFacadeException
    {
        final StopAdapterMessage stopAdapterMessage =
            StopAdapterMessageFactory.getInstance().build(getRegistry(), adapter);
        return sendObject(stopAdapterMessage);
    }


    /**
     * Sends a reset request to the connector.
     *
     * @throws RegistryFacadeException if there was a problem reading from the registry.
     */

    public synchronized void sendReset() throws RegistryFacadeException
    {
        Log.audit.log(Level.FINER, "SYS_MGR_SENDING_REST_TO_CONNECTOR_1", getConnectorID());
        final ResetRequest resetRequest =
            ResetRequestFactory.getInstance().build(getRegistry(), getConnectorBean());
        sendObject(resetRequest);
        // m_resetID is recorded even when sendObject reports failure, because its return value is
        // not checked here; only an acknowledgement carrying exactly this UID will be accepted
        // afterwards, so each new reset invalidates acks for earlier ones.
        m_resetID = resetRequest.getUID();
        Log.audit.log(Level.FINE, "SYS_MGR_SENT_RESET_TO_CONNECTOR_2",
                      new Object[] { getConnectorID(), m_resetID } );
    }


    /**
     * Sends a heartbeat request to the connector.
     *
     * @throws RegistryFacadeException if the status request could not be sent.
     */

    private synchronized void sendStatusRequest() throws RegistryFacadeException
    {
        Log.audit.log(Level.FINEST, "SYS_MGR_SENDING_STATUS_REQUEST_TO_CONNECTOR_1", getConnectorID());
        final StatusRequest statusRequest =
            StatusRequestFactory.getInstance().build(getRegistry(), getConnectorBean());
        sendObject(statusRequest);
        Log.audit.log(Level.FINEST, "SYS_MGR_SENT_STATUS_REQUEST_TO_CONNECTOR_1", getConnectorID());
    }


    /*
     * Sends the logger configuration object to the connector.
     */

    private synchronized void sendLoggerConfig() throws RegistryFacadeException
    {
        Log.audit.log(Level.FINER, "SYS_MGR_SENDING_LOGGER_CONFIGURATION_TO_CONNECTOR_1", getConnectorID());

        final LoggingParams loggingParams =
            LoggingParamsFactory.getInstance().build(getRegistry(), getConnectorBean());
        sendObject(loggingParams);
        Log.audit.log(Level.FINE, "SYS_MGR_SENT_LOGGER_CONFIGURATION_TO_CONNECTOR_1", getConnectorID());
    }


    /**
     * Updates the status of sub components after a heartbeat.
     *
     * @param subcomponentStatus the subcomponent status received a heartbeat.
     */

    private synchronized void updateSubComponentStatus(final SubcomponentStatus subcomponentStatus) {
        m_requiredSubComponentList.statusReported(subcomponentStatus.getSubcomponentID());
    }


    /**
     * Resets this connector.
     *
     * @throws RegistryFacadeException if the component cannot be reset.
     */

    synchronized void reset() throws RegistryFacadeException {
        sendReset();
        // The active subcomponent set is cleared on every reset, so each subcomponent must report
        // again before canStartSyncing can succeed.
        resetActiveSubComponentList();
        getConnectorManager().resetNotification(this);
    }


    /**
     * Resets the list of active subcomponents.
     */

    private synchronized void resetActiveSubComponentList() {
        m_requiredSubComponentList.resetActiveSubComponentList();
    }


    /**
     * Sends an object to the connector.
     *
     * @param objectToSend the object to send to the connector.
     * @return whether the object could be successfully sent.
     */

    private synchronized boolean sendObject(final Serializable objectToSend) {
        return getConnectorManager().sendObject(objectToSend, this);
    }


    /**
     * Sends objects to the connector.
     *
     * @param objectsToSend the objects to send to the connector.
     * @return whether all objects could be successfully sent.
     */

    private synchronized boolean sendObjects(final Collection objectsToSend) {
        return getConnectorManager().sendObjects(objectsToSend, this);
    }


    /**
     *
     * Sends new configuration info to the connector.
     *
     * @throws RegistryFacadeException if there was an error sending the configuration to the connector.
     */

    private void sendConfig() throws RegistryFacadeException
    {
        Log.audit.log(Level.FINER, "SYS_MGR_BUILDING_CONFIGURATION_FOR_CONNECTOR_1",
                      getConnectorID());

        final Collection configObjects =
            FullConnectorParamsFactory.getInstance().build(getConnectorManager().getSystemManager().getRegistryFacade(),
                                               getConnectorBean());

        Log.audit.log(Level.FINE, "SYS_MGR_BUILT_CONFIGURATION_FOR_CONNECTOR_2",
                      new Object[] { getConnectorID(), new Integer(configObjects.size()) });

        final boolean success = sendObjects(configObjects);

        if (! success) {
            Log.audit.log(Level.WARNING, "SYS_MGR_FAILED_TO_SEND_CONFIG_TO_CONNECTOR_1", getConnectorID());
        } else {
            Log.audit.log(Level.FINE, "SYS_MGR_SENT_CONFIG_TO_CONNECTOR_1", getConnectorID());
        }
        // The unacknowledged set is replaced only after sending, and is replaced whether or not
        // the send succeeded. An acknowledgement that arrives before this line is reached would
        // find its UID missing and be logged as unrecognised.
        setUnacknowledgedConfigObjects(configObjects);
    }


    /**
     * Handles a request for connector params from the connector.
     *
     * @param connectorParamsRequest the connector params request.
     */

    void handle(final ConnectorParamsRequest connectorParamsRequest)
    {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, connectorParamsRequest + " handled by " + toStringShort());
        }

        try {
            // The state is read once and that state object handles the message; all the handlers
            // below turn registry failures into an audit warning instead of letting them escape to
            // the dispatcher.
            getConnectorState().handle(this, connectorParamsRequest);
        }
        catch (RegistryFacadeException e) {
            Log.audit.log(Level.WARNING, "SYS_MGR_CONNECTOR_CONFIG_REQUEST_FAILED_2",
                          new Object[] {getConnectorID(),
                                        e.getFullLocalizedMessage() });
        }
    }


    /**
     * Handles an acknowledgement that a reset was successfully received.
     *
     * @param resetAcknowledgement the reset acknowledgement.
     */

    void handle(final ResetAcknowledgement resetAcknowledgement)
    {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, resetAcknowledgement + " handled by " + toStringShort());
        }

        try {
            getConnectorState().handle(this, resetAcknowledgement);
        }
        catch (RegistryFacadeException e) {
            Log.audit.log(Level.WARNING, "SYS_MGR_CONNECTOR_RESET_ACK_FAILED_2",
                          new Object[] {getConnectorID(),
                                        e.getFullLocalizedMessage()});
        }
    }


    /**
     * Handles an acknowledgement that config information was successfully received.
     *
     * @param connectorParamsAcknowledgement the connector params acknowledgement.
     */

    void handle(final ConnectorParamsAcknowledgement connectorParamsAcknowledgement)
    {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, connectorParamsAcknowledgement + " handled by " + toStringShort());
        }

        try {
            getConnectorState().handle(this, connectorParamsAcknowledgement);
        }
        catch (RegistryFacadeException e) {
            Log.audit.log(Level.WARNING, "SYS_MGR_CONNECTOR_CONFIG_ACK_FAILED_2",
                          new Object[] {getConnectorID(),
                                        e.getFullLocalizedMessage() });
        }
    }


    /**
     * Handles a message to start synchronization for the connector.
     *
     * @param startSynchronization the start synchronization.
     */

    void handle(final StartSynchronization startSynchronization)
    {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, startSynchronization + " handled by " + toStringShort());
        }

        try {
            getConnectorState().handle(this, startSynchronization);
        }
        catch (RegistryFacadeException e) {
            Log.audit.log(Level.WARNING, "SYS_MGR_CONNECTOR_START_SYNC_FAILED_2",
                          new Object[] {getConnectorID(),
                                        e.getFullLocalizedMessage() });
        }
    }


    /**
     * Handles a message to stop synchronization for the connector.
     *
     * @param stopSynchronization the stop synchronization.
     */

    void handle(final StopSynchronization stopSynchronization)
    {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, stopSynchronization + " handled by " + toStringShort());
        }

        try {
            getConnectorState().handle(this, stopSynchronization);
        }
        catch (RegistryFacadeException e) {
            Log.audit.log(Level.WARNING, "SYS_MGR_CONNECTOR_STOP_SYNC_FAILED_2",
                          new Object[] { getConnectorID(),
                                         e.getFullLocalizedMessage() });
        }
    }


    /**
     * Updates the time that the connector was last known to be alive.
     *
     * @param connectorStatus the ConnectorStatus message indicating the connector is alive.
     */

    void handle(final ConnectorStatus connectorStatus)
    {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, connectorStatus + " handled by " + toStringShort());
        }

        try {
            getConnectorState().handle(this, connectorStatus);
        } catch (RegistryFacadeException e) {
            Log.audit.log(Level.WARNING, "SYS_MGR_CONNECTOR_STATUS_FAILED_2",
                          new Object[] { getConnectorID(),
                                         e.getFullLocalizedMessage() });
        }
    }


    /**
     * Updates the status of a sub component.
     *
     * @param status the status of a sub component.
     */

    void handle(final SubcomponentStatus status) {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, status + " handled by " + toStringShort());
        }

        try {
            getConnectorState().handle(this, status);
        } catch (RegistryFacadeException e) {
            Log.audit.log(Level.WARNING, "SYS_MGR_CONNECTOR_STATUS_FAILED_2",
                          new Object[] { getConnectorID(),
                                         e.getFullLocalizedMessage() });
        }
    }


    /**
     * Sends a status request to the connector.
     *
     * @param sendConnectorHeartbeatRequest the request to send a status request to the connector.
     */

    void handle(final SendConnectorHeartbeatRequest sendConnectorHeartbeatRequest)
    {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, sendConnectorHeartbeatRequest + " handled by " + toStringShort());
        }

        try {
            getConnectorState().handle(this, sendConnectorHeartbeatRequest);
        }
        catch (RegistryFacadeException e) {
            Log.audit.log(Level.WARNING, "SYS_MGR_SENDING_CONNECTOR_STATUS_REQUEST_FAILED_2",
                          new Object[] { getConnectorID(),
                                         e.getFullLocalizedMessage() });
        }
    }


    /**
     * Marks the connector as dead if necessary.
     *
     * @param checkConnectorHeartbeat the request to mark connectors as dead.
     */

    void handle(final CheckConnectorHeartbeat checkConnectorHeartbeat)
    {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, checkConnectorHeartbeat + " handled by " + toStringShort());
        }

        try {
            getConnectorState().handle(this, checkConnectorHeartbeat);
        }
        catch (RegistryFacadeException e) {
            Log.audit.log(Level.WARNING, "SYS_MGR_CHECKING_CONNECTOR_STATUS_FAILED_2",
                          new Object[] { getConnectorID(),
                                         e.getFullLocalizedMessage() });
        }
    }


    /**
     * Sends a reset if the connector is inactive for too long.
     */

    void handle(final ResetInactiveConnector resetInactiveConnector)
    {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, resetInactiveConnector + " handled by " + toStringShort());
        }

        try {
            getConnectorState().handle(this, resetInactiveConnector);
        }
        catch (RegistryFacadeException e) {
            Log.audit.log(Level.WARNING, "SYS_MGR_COULD_NOT_SEND_RESET_1",
                          new Object[] {getConnectorID(),
                                        e.getFullLocalizedMessage() });
        }
    }


    /*
     * Handles a request to migrate the connector to a new logger configuration
     * by sending the connector its logger configuration.
     */

    void handle(final MigrateToNewConnectorLoggerConfig migrateToNewConnectorLoggerConfig)
    {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, migrateToNewConnectorLoggerConfig + " handled by " + toStringShort());
        }

        try {
            getConnectorState().handle(this, migrateToNewConnectorLoggerConfig);
        }
        catch (RegistryFacadeException e) {
            Log.audit.log(Level.WARNING, "SYS_MGR_SENDING_CONNECTOR_LOGGING_CONFIG_FAILED_2",
                          new Object[]{getConnectorID(), e.getFullLocalizedMessage()});
        }
    }



    /**
     * Sends the full configuration to the connector again.
     */

    void dumpConfiguration() {
        if (Flags.DBG && Log.debug.isLoggable(Level.INFO)) {
            Log.debug.log(Level.INFO, "Dumping all connectors configuration.");
        }

        try {
            sendConfig();
        }
        catch (RegistryFacadeException e) {
            if (Flags.DBG && Log.debug.isLoggable(Level.WARNING)) {
                Log.debug.log(Level.WARNING, "Couldn't dump all connector's configuration because, ex = " + e);
            }
        }
    }


    /**
     *
     * Returns the connector state object.
     *
     * @return the connector state object.
     */

    private synchronized ConnectorState getConnectorState()
    {
        return m_connectorState;
    }


    /**
     *
     * Set the state of the connector to the state passed in.
     *
     * @param connectorState The state to set this connector.
     * @throws RegistryFacadeException if there was an issue setting the state of the connector.
     */

    private synchronized void setState(final ConnectorState connectorState)
    throws RegistryFacadeException
    {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Connector State for " +
                          toStringShort() +
                          " changing: " +
                          getConnectorState() +
                          " => " +
                          connectorState);
        }
        Log.audit.log(Level.INFO, "SYS_MGR_CONNECTOR_IN_STATE_2",
                      new Object[]
        {getConnectorID(), connectorState.getStateStr()});
        m_connectorState = connectorState;
    }



    /**
     * Sets the state of the connector.
     *
     * @param connectorBean the connector bean
     * @throws RegistryFacadeException if there was a problem setting the state of the connector.
     */

    private synchronized void setState(final ConnectorBean connectorBean)
    throws RegistryFacadeException
    {
        // Get the state
        final StatusBean connectorStatus = getStatus();
        final StatusState statusState = (connectorStatus==null ? StatusState.UNINSTALLED
                                         : connectorStatus.getState());
        // Configuring and Installed both report StatusState.INSTALLED; setState(String) picks the
        // first matching entry in CONNECTOR_STATES order, so a stored INSTALLED string resolves to
        // Installed.
        setState(statusState.toString());
    }


    /**
     * Sets the state of the connector to the state corresponding to its status string.
     *
     * @param connectorStateStr the connector status string.
     * @throws RegistryFacadeException if there was a problem setting the state of the connector.
     */

    private synchronized void setState(final String connectorStateStr)
    throws RegistryFacadeException
    {
        final Collection connectorStates = CONNECTOR_STATES.getConnectorStates();
        for (Iterator connectorStateIter = connectorStates.iterator();
             connectorStateIter.hasNext(); ) {
            final ConnectorState connectorState = (ConnectorState)connectorStateIter.next();

            if (connectorState.getStateStr().equals(connectorStateStr)) {
                setState(connectorState);
                return;
            }
        }
        // A status string matching no known state leaves m_connectorState unchanged, which is null
        // on the constructor path; with assertions disabled, the next changeState would then fail
        // on the null state.
        assert false : "Unrecognized connector state " + connectorStateStr;
    }


    /**
     * Change the state of the connector.  The actions that occur while changing state to the new state are executed on this.
     *
     * @param connectorState The connector state.
     * @throws RegistryFacadeException if there was an error setting the state.
     */

    private synchronized void changeState(final ConnectorState connectorState)
    throws RegistryFacadeException
    {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "For connector=" + getConnectorID() +
                          " changing state from " +
                          getConnectorState() +
                          " to " +
                          connectorState);
        }

        if (!getConnectorState().canTransition()) {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Cannot transition from state " +
                              getConnectorState());
            }
            return;
        }

        if (getConnectorState().equals(connectorState)) {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Cannot transition from state " +
                              getConnectorState() +
                              " because it's the current state.");
            }
            return;
        }

        // The in-memory state is set before the registry write, so if the status write below
        // throws, this object is already in the new state while the registry still holds the old
        // one, and transition() is not run.
        setState(connectorState);
        try {
            final StatusBean connectorStatusBean = getStatus();
            if (connectorStatusBean == null)
                throw new RegistryFacadeException(ErrorID.CROM_FACADE_EXCEPTION);
            // A status already recorded as UNINSTALLED in the registry is never overwritten with
            // the new state string; only the timestamp and other fields go through updateStatus.
            if (!connectorStatusBean.getState().equals(StatusState.UNINSTALLED))
                connectorStatusBean.setState(getConnectorState().getStateStr());
            updateStatus(connectorStatusBean);
        }
        catch (WPSyncConfigurationException e) {
            throw new RegistryFacadeException(ErrorID.CROM_FACADE_EXCEPTION, e);
        }

        // transition() runs last, after the state and the registry both show the new state,
        // because transitions chain: Installed sends a reset, Configuring sends the config, and
        // Ready may send start and move straight on to Syncing inside this call.
        getConnectorState().transition(this);
    }


    /*
     * Updates the timestamp for the connector's status & ensures that the connector is active.
     */

    private synchronized void updateAliveStatus() throws RegistryFacadeException{
        final StatusBean connectorStatusBean = getStatus();
        if (connectorStatusBean == null) {
            return;
        }
        // The timestamp is stored as decimal epoch milliseconds; getTimeOfLastConnectorResponse
        // and getTimestampStr both parse it back with Long.
        connectorStatusBean.setTimestamp("" + System.currentTimeMillis());
        connectorStatusBean.setActive(true);
        updateStatus(connectorStatusBean);

        // Clear out the time of the last connector down alert since
        // the connector has responded.  This makes it easier to
        // throttle the number of messages.

        clearTimeOfLastConnectorDownAlert();
    }


    /**
     * Updates the connector status with the values from the status bean.
     *
     * @param connectorStatusBean the status bean holding the new values.
     * @throws RegistryFacadeException if the status could not be updated.
     */

    private synchronized void updateStatus(final StatusBean connectorStatusBean)
    throws RegistryFacadeException
    {
        getRegistry().updateStatus(connectorStatusBean);
    }


    /**
     * Changes whether the connector should be started.
     *
     * @param autoStartSyncing whether the connector should automatically start syncing.
     * @throws RegistryFacadeException if the status could not be updated.
     */

    private synchronized void setAutoStartSyncing(final boolean autoStartSyncing)
    throws RegistryFacadeException
    {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(Level.FINER, "For connector=" + getConnectorID() +
                          ", setting auto-start-syncing to " +
                          autoStartSyncing);
        }
        final StatusBean connectorStatusBean = getStatus();
        if (connectorStatusBean == null) {
            return;
        }
        // The registry is written only when the flag actually changes.
        if (connectorStatusBean.getAutoStartSyncing() != autoStartSyncing) {
            connectorStatusBean.setAutoStartSyncing(autoStartSyncing);
            updateStatus(connectorStatusBean);
        }
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "For connector=" + getConnectorID() +
                          ", set auto-start-syncing to " +
                          autoStartSyncing);
        }
    }


    /**
     * Sets whether the connector is active.
     *
     * @param active whether the connector is active.
     * @throws RegistryFacadeException if the connector could not be set to active.
     */

    private synchronized void setActive(final boolean active)
    throws RegistryFacadeException
    {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(Level.FINER, "For connector=" + getConnectorID() + ", setting Active to " +
                          active);
        }

        final StatusBean connectorStatusBean = getStatus();
        if (connectorStatusBean == null) {
            return;
        }

        // The registry is written only when the flag actually changes, which avoids a registry
        // write on every dead-check.
        if (connectorStatusBean.getActive() != active) {
            connectorStatusBean.setActive(active);
            updateStatus(connectorStatusBean);
        }
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "For connector=" + getConnectorID() + ", set Active to " +
                          active);
        }
    }


    /**
     * Return the time when the connector last responded.
     *
     * @return the time when the connector last responded.
     * @throws RegistryFacadeException if there was a problem reading the registry.
     */

    private synchronized long getTimeOfLastConnectorResponse() throws RegistryFacadeException
    {
        final StatusBean connectorStatus = getStatus();
        if (connectorStatus == null) {
            return 0;
        }

        String timestampStr = connectorStatus.getTimestamp();
        long lastHeartbeat = 0;
        if (timestampStr==null || timestampStr.equals("")) {
            if (Flags.DBG && Log.debug.isLoggable(Level.WARNING))
                Log.debug.log(Level.WARNING, "timestampStr=" + timestampStr);
        }
        else {
            // A timestamp that is not a number throws NumberFormatException here, which is not
            // caught on this path and propagates out of the heartbeat check; getTimestampStr, by
            // contrast, maps such a value to INVALID TIMESTAMP.
            lastHeartbeat = (new Long(timestampStr)).longValue();
        }
        return lastHeartbeat;
    }


    /**
     * Returns whether the connector is presumed dead.
     *
     * @return whether the connector is presumed dead.
     * @throws RegistryFacadeException if there was a problem reading the registry.
     */

    private synchronized boolean connectorIsDead() throws RegistryFacadeException {
        // Assume that if too much time has passed, there's a problem...

        final long lastHeartbeat = getTimeOfLastConnectorResponse();

        // A missing status (0), an empty timestamp, or the "0" default all count as dead. This
        // means a connector that has never sent a heartbeat is always treated as down.
        if (lastHeartbeat<=0) {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Connector " +
                              getConnectorID() +
                              " is dead because lastHeartbeat=" +
                              lastHeartbeat);
            }
            return true;
        }


        final long currentTime = System.currentTimeMillis();

        // Example: with a no-response interval of 60000 ms and now = 1000000, a heartbeat stamped
        // 939999 counts as dead and one stamped 940000 counts as alive.
        if (lastHeartbeat < currentTime - getConnectorManager().getConnectorNoResponseIntervalMS()) {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Connector " + getConnectorID() +
                              " is probably dead.  " + "It has not responded for " + (currentTime - lastHeartbeat) /
                              1000 + " seconds.");
            }
            return true;
        }
        else {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
                Log.debug.log(Level.FINER, "Connector " + getConnectorID() +
                              " is alive.  " + "Last responded " + (currentTime - lastHeartbeat) / 1000 +
                              " seconds ago.");
            }
            return false;
        }
    }



    /**
     * Returns whether enough time has passed since the last connector down alert to alert again.
     *
     * @return whether a connector down alert should be logged.
     */

    private boolean shouldAlertConnectorDown() {

        boolean shouldAlert = false;

        try {
            final long currentTime = System.currentTimeMillis();
            // The alert time starts at 0 and is reset to 0 by every heartbeat, so the first alert
            // after the connector comes back up always fires. Later alerts are throttled to one
            // per alert interval, e.g. an interval of 600000 ms allows at most one warning every
            // ten minutes.
            shouldAlert = (currentTime - getTimeOfLastConnectorDownAlert()) >
            getConnectorManager().getConnectorHeartbeatAlertIntervalMS();
        }
        catch (RegistryFacadeException e) {
            Log.audit.log(Level.INFO, "SYS_MGR_CHECKING_CONNECTOR_HEALTH_FAILED_2",
                          new Object[] { getConnectorID(), e.getFullLocalizedMessage() });
        }

        return shouldAlert;
    }

    /**
     * Checks whether a connector is healthy.
     *
     * @throws RegistryFacadeException if the status could not be checked.
     */

    private synchronized void checkStatus() throws RegistryFacadeException
    {
        if (connectorIsDead()) {

            if (shouldAlertConnectorDown()) {

                final long currentTime = System.currentTimeMillis();
                final long lastHeartbeat = getTimeOfLastConnectorResponse();
                // Integer division truncates, so 119999 ms of silence is reported as 1 minute.
                final long minutesUnresponsive = (currentTime - lastHeartbeat) / 60000;

                Log.audit.log(Level.WARNING, "SYS_MGR_CONNECTOR_NONRESPONSIVE_2",
                              new Object[] { getConnectorID(),
                                             new Long(minutesUnresponsive) } );

                updateTimeOfLastConnectorDownAlert();

            } else {
                if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                    Log.debug.log(Level.FINE, "Skipping logging a message about the connector being down.");
                }
            }

            // The state change and the inactive flag are applied on every dead check, whether or
            // not the alert is logged. Moving from a configured state to Installed sends a reset;
            // if already Installed, this is a no-op.
            changeState(InstalledConnectorState.getInstance());
            setActive(false);
        }
    }


    /**
     * Returns whether it is possible to start syncing for this connector.
     *
     * @return whether it is possible to start syncing for this connector.
     * @throws RegistryFacadeException if the status could not be checked.
     */

    private synchronized boolean canStartSyncing() throws RegistryFacadeException
    {
        final StatusBean connectorStatus = getStatus();
        if (connectorStatus == null) {
            return false;
        }

        if (!connectorStatus.getAutoStartSyncing()) {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
                Log.debug.log(Level.FINER, "Cannot start connector=" +
                              toStringShort() +
                              " because it is not set to auto start.");
            }
            return false;
        }

        // Subcomponent readiness is checked before the manager-wide check, so missing
        // subcomponents are logged at INFO on every failed attempt to start.
        if (!m_requiredSubComponentList.allRequiredSubComponentsAreConnected()) {
            final Collection missingSubcomponents =
                m_requiredSubComponentList.getInactiveSubcomponentIDs();
            Log.audit.log(Level.INFO, "SYS_MGR_SUBCOMP_NOT_REPORTED_STATUS_2",
                          new Object[] { getConnectorID(), missingSubcomponents });
                return false;
        }

        if (!getConnectorManager().canStartSyncing()) {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
                Log.debug.log(Level.FINER, "Cannot start connector=" +
                              toStringShort() +
                              " because another connector cannot be started.");
            }
            return false;
        }

        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Can start syncing for connector=" +
                          toStringShort());
        }

        return true;
    }


    /**
     *
     * States that a connector can be in.
     *
     */

    static abstract class ConnectorState
    {
        /**
         * Returns a String representation of the object.
         *
         * @return a String representation of the object.
         */

        public String toString()
        {
            return SystemManager.getPackageLessClassName(this);
        }


        /**
         * Return the state of the connector in String format.
         *
         * @return the state of the connector in String format.
         */

        public abstract String getStateStr();


        /**
         * Returns whether the state can transition to another one.
         *
         * @return whether the state can transition to another one.
         */

        boolean canTransition() {
            return true;
        }


        /**
         * Transitions to a new state.
         *
         * @param connectorInfo the connector state information.
         * @throws RegistryFacadeException if there was a problem reading the registry.
         */

        void transition(final ConnectorInfo connectorInfo) throws RegistryFacadeException
        {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Ignoring state transition for connector=" +
                              connectorInfo.toStringShort());
            }
        }


        /**
         * Handles a request from the connector to send it connector parameters.
         *
         * @param connectorInfo the connector state information.
         * @param connectorParamsRequest a request for connector params.
         * @throws RegistryFacadeException if there was a problem reading the registry.
         */

        void handle(final ConnectorInfo connectorInfo,
                    final ConnectorParamsRequest connectorParamsRequest)
        throws RegistryFacadeException
        {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Received " +
                              connectorParamsRequest +
                              " for " +
                              connectorInfo.toStringShort() +
                              " sending a reset.");
            }

            // The default reaction to a params request, in every state except Uninstalled, is to
            // send a reset and fall back to Installed. If already Installed, changeState is a
            // no-op, so the explicit sendReset here is what actually sends the reset.
            connectorInfo.updateAliveStatus();
            connectorInfo.sendReset();
            connectorInfo.changeState(InstalledConnectorState.getInstance());
        }


        /**
         * Handles a reset acknowledgement that a connector now is in the Reset state.
         *
         * @param connectorInfo the connector state information.
         * @param resetAcknowledgement the acknowledgement object.
         * @throws RegistryFacadeException if there was a problem reading the registry.
         */

        void handle(final ConnectorInfo connectorInfo, final ResetAcknowledgement resetAcknowledgement)
        throws RegistryFacadeException
        {
            final String resetID = resetAcknowledgement.getUID();
            connectorInfo.updateAliveStatus();
            if (connectorInfo.isExpectedResetID(resetID)) {
                Log.audit.log(Level.FINE, "SYS_MGR_CONNECTOR_RESET_1",
                              connectorInfo.getConnectorID());
                connectorInfo.clearResetID();
                connectorInfo.changeState(ConfiguringConnectorState.getInstance());
            } else {
                Log.audit.log(Level.FINE, "SYS_MGR_CONNECTOR_RESET_ACK_IGNORED_3",
                              new Object[]
                { connectorInfo.getConnectorID(),
                  resetID,
                  connectorInfo.m_resetID} );
            }
        }


        /**
         * Handles an acknowledgement received from the connector that it successfully received the config.
         *
         * @param connectorInfo the connector state information.
         * @param connectorParamsAcknowledgement the acknowledgement from the connector.
         * @throws RegistryFacadeException if there was a problem reading the registry.
         */

        void handle(final ConnectorInfo connectorInfo,
                    final ConnectorParamsAcknowledgement connectorParamsAcknowledgement)
        throws RegistryFacadeException
        {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Ignoring ConnectorParamsAcknowledgement from connector=" +
                              connectorInfo.toStringShort());
            }
        }


        /**
         * Handles a message to start synchronization for the connector.
         *
         * @param connectorInfo the connector state information.
         * @param startSynchronization the start synchronization.
         * @throws RegistryFacadeException if there was a problem reading the registry.
         */

        void handle(final ConnectorInfo connectorInfo, final StartSynchronization startSynchronization)
        throws RegistryFacadeException
        {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Handling StartSynchronization for connector=" +
                              connectorInfo.toStringShort());
            }

            connectorInfo.setAutoStartSyncing(true);
        }


        /**
         * Handles a message to stop synchronization for the connector.
         *
         * @param connectorInfo the connector state information.
         * @param stopSynchronization the stop synchronization.
         * @throws RegistryFacadeException if there was a problem reading the registry.
         */

        void handle(final ConnectorInfo connectorInfo,
                    final StopSynchronization stopSynchronization)
        throws RegistryFacadeException
        {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Handling StopSynchronization for connector=" +
                              connectorInfo.toStringShort());
            }

            // A temporary stop leaves the auto-start flag set, so the connector can be restarted
            // automatically later; a permanent stop clears it, and canStartSyncing then refuses to
            // start it.
            if (! stopSynchronization.isTemporary()) {
                connectorInfo.setAutoStartSyncing(false);
            }
        }


        /**
         * Handles an indication that a connector is alive.
         * <P>
         * This is used for a heartbeat indicating that a connector
         * is alive.
         *
         * @param connectorInfo the connector state information.
         * @param connectorStatus the connector status message.
         * @throws RegistryFacadeException if there was a problem reading the registry.
         */

        void handle(final ConnectorInfo connectorInfo,
                    final ConnectorStatus connectorStatus) throws RegistryFacadeException {
            connectorInfo.updateAliveStatus();
        }


        /**
         * Sends a connector status request to the connector.
         * <P>
         * This is used for a heartbeat for the connector.
         *
         * @param connectorInfo the connector state information.
         * @param sendConnectorHeartbeatRequest request to the send the heartbeat.
         * @throws RegistryFacadeException if there was a problem reading the registry.
         */

        void handle(final ConnectorInfo connectorInfo,
                    final SendConnectorHeartbeatRequest sendConnectorHeartbeatRequest)
        throws RegistryFacadeException
        {
            connectorInfo.sendStatusRequest();
        }


        /**
         * Handles a request to reset an inactive connector; ignored by default.
         *
         * @param connectorInfo the connector state information.
         * @param resetInactiveConnector request to reset the connector.
         * @throws RegistryFacadeException if there was a problem reading the registry.
         */

        void handle(final ConnectorInfo connectorInfo,
                    final ResetInactiveConnector resetInactiveConnector)
        throws RegistryFacadeException
        {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Ignoring ResetInactiveConnector from connector=" +
                              connectorInfo.toStringShort());
            }
        }


        /**
         * Checks that the connector status is valid.
         * <P>
         * This is used for a heartbeat to fix the connector state.
         *
         * @param connectorInfo the connector state information.
         * @param checkConnectorHeartbeat request to check the connector heartbeat status.
         * @throws RegistryFacadeException if there was a problem reading the registry.
         */

        void handle(final ConnectorInfo connectorInfo,
                    final CheckConnectorHeartbeat checkConnectorHeartbeat)
        throws RegistryFacadeException
        {
            connectorInfo.checkStatus();
        }

        /**
         * Sends the current logging config to the connector.
         *
         * @param connectorInfo the connector state information.
         * @param migrateToNewConnectorLoggerConfig request to migrate the connector to a new logging config.
         * @throws RegistryFacadeException if there was a problem reading the registry.
         */

        void handle(final ConnectorInfo connectorInfo,
               final MigrateToNewConnectorLoggerConfig migrateToNewConnectorLoggerConfig)
               throws RegistryFacadeException {
               connectorInfo.sendLoggerConfig();
        }


        /**
         * Records a status report from a subcomponent.
         *
         * @param connectorInfo the connector state information.
         * @param subcomponentStatus the status reported by the subcomponent.
         * @throws RegistryFacadeException if there was a problem reading the registry.
         */

        void handle(final ConnectorInfo connectorInfo,
                    final SubcomponentStatus subcomponentStatus)
        throws RegistryFacadeException
        {
            connectorInfo.updateSubComponentStatus(subcomponentStatus);
        }
    }



    /**
     *
     * A class for tracking the subcomponents that are required to have reported
     * status for the connector to be properly functioning.  Unless every
     * subcomponent of at least one of the sufficient sets has reported,
     * the connector will not be started.
     *
     */

    private class RequiredSubComponentList
    {
        private final List m_requiredSubComponentIDsSets;
        private final Set m_allRequiredSubComponentIDs;

        private Set m_activeSubComponentIDs = new HashSet();


        /**
         * Constructor.
         *
         * @param allSubComponentIDs the sets of subcomponent IDs, each of which is sufficient.
         */

        public RequiredSubComponentList(final Collection allSubComponentIDs)
        {
            m_requiredSubComponentIDsSets =
                Collections.unmodifiableList(new ArrayList(allSubComponentIDs));

            m_allRequiredSubComponentIDs = new HashSet();
            for (Iterator idSetIter = m_requiredSubComponentIDsSets.iterator();
                 idSetIter.hasNext(); ) {
                final Set sufficientSubcomponentIDSet = (Set)idSetIter.next();

                m_allRequiredSubComponentIDs.addAll(sufficientSubcomponentIDSet);
            }

            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "For connector=" + ConnectorInfo.this.getConnectorID() +
                              ", setting required subcomponents = " +
                              m_requiredSubComponentIDsSets);
            }
        }


        /**
         * Marks a required subcomponent as active.
         *
         * @param subComponentID the subcomponent ID.
         */

        public synchronized void statusReported(final String subComponentID)
        {
            // Reports from subcomponents outside every sufficient set are dropped, so only IDs
            // from the sets can make allRequiredSubComponentsAreConnected true.
            if (m_allRequiredSubComponentIDs.contains(subComponentID)) {
                m_activeSubComponentIDs.add(subComponentID);
                if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                    Log.debug.log(Level.FINE, "For connector=" + ConnectorInfo.this.getConnectorID() +
                                  ", subcomponent=" +
                                  subComponentID +
                                  " is connected.");
                }
            } else {
                if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                    Log.debug.log(Level.FINE, "For connector=" + ConnectorInfo.this.getConnectorID() +
                                  ", skipping subcomponent=" +
                                  subComponentID +
                                  "'s report that it's active because it is not a required subcomponent.");
                }
            }
        }


        /**
         * Reset so that all components are not in the list of active components.
         */

        private synchronized void resetActiveSubComponentList() {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Resetting the list of active subcomponents for connector=" +
                              ConnectorInfo.this.getConnectorID());
            }
            m_activeSubComponentIDs.clear();
        }


        /**
         * Returns true if all subcomponents of at least one sufficient set are active.
         *
         * @return true if all required subcomponents are connected.
         */

        public synchronized boolean allRequiredSubComponentsAreConnected()
        {
            // Any one sufficient set being fully active is enough; e.g. with sets {A,B} and {C},
            // either A and B together, or C alone, qualifies. An empty list of sets never
            // qualifies, but an empty set inside the list always does.
            for (Iterator idSetIter = m_requiredSubComponentIDsSets.iterator();
                 idSetIter.hasNext(); ) {
                final Set sufficientSubcomponentIDSet = (Set)idSetIter.next();
                if (m_activeSubComponentIDs.containsAll(sufficientSubcomponentIDSet)) {
                    return true;
                }
            }
            return false;
        }


        /**
         * String representation of the object.
         *
         * @return string representation of the object.
         */

        public String toString() {
            return "Required: " +
            m_requiredSubComponentIDsSets +
            ", Active: " +
            m_activeSubComponentIDs;
        }


        /**
         * Returns an unmodifiable set of all required subcomponent IDs.
         *
         * @return An unmodifiable set of all required subcomponent IDs.
         */

        private Set getAllRequiredSubcomponentIDs() {
            return Collections.unmodifiableSet(m_allRequiredSubComponentIDs);
        }


        /**
         * Returns an unmodifiable set of the IDs of all active subcomponents.
         *
         * @return an unmodifiable set of the IDs of all active subcomponents.
         */

        public Set getActiveSubcomponentIDs() {
            return Collections.unmodifiableSet(m_activeSubComponentIDs);
        }


        /**
         * Returns the unmodifiable set of IDs of all inactive subcomponents.
         *
         * @return the unmodifiable set of IDs of all inactive subcomponents.
         */

        public Set getInactiveSubcomponentIDs() {
            // The result is the union of all sets minus the active IDs; with sets {A,B},{C} and A
            // active, this returns {B,C} even though only one set needs completing.
            final Set inactiveSubcomponents = new HashSet(getAllRequiredSubcomponentIDs());
            inactiveSubcomponents.removeAll(getActiveSubcomponentIDs());
            return Collections.unmodifiableSet(inactiveSubcomponents);
        }
    }


    /**
     * A set of connector states.
     */

    static class ConnectorStateSet
    {

        private Set m_connectorStateSet;

        /**
         * States are singletons without equals overrides, so membership is decided by identity.
         * The set iterates in the order given.
         */
        ConnectorStateSet(final ConnectorState [] connectorStates) {
            m_connectorStateSet = new LinkedHashSet(Arrays.asList(connectorStates));
        }

        boolean isInSet(final ConnectorState connectorState)
        {
            return m_connectorStateSet.contains(connectorState);
        }

        Collection getConnectorStates() {
            return Collections.unmodifiableSet(m_connectorStateSet);
        }
    }


    /**
     *
     * State that connectors are in when they are still not installed.
     *
     */

    private static class UninstalledConnectorState extends ConnectorState
    {

        private static UninstalledConnectorState s_instance =
                new UninstalledConnectorState();

        public static UninstalledConnectorState getInstance()
        {
            return s_instance;
        }

        public String getStateStr()
        {
            return StatusState.UNINSTALLED.toString();
        }

        boolean canTransition() {
            return false;
        }

        void handle(final ConnectorInfo connectorInfo,
                    final ConnectorParamsRequest connectorParamsRequest)
        throws RegistryFacadeException
        {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Received " +
                              connectorParamsRequest +
                              " in state " +
                              this +
                              " reopening the active configuration");
            }

            // Uninstalled cannot transition, so a params request here never resets the connector;
            // it only asks the manager to reopen the active configuration.
            connectorInfo.getConnectorManager().openActiveConfigurationIfNecessary();
        }

        void handle(final ConnectorInfo connectorInfo,
                    final SendConnectorHeartbeatRequest sendConnectorHeartbeatRequest)
        {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Ignoring " +
                              sendConnectorHeartbeatRequest +
                              " in state " +
                              this);
            }
        }

        void handle(final ConnectorInfo connectorInfo,
                    final CheckConnectorHeartbeat checkConnectorHeartbeat)
        throws RegistryFacadeException
        {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Ignoring " +
                              checkConnectorHeartbeat +
                              " in state " +
                              this);
            }
        }

       void handle(final ConnectorInfo connectorInfo,
                   final MigrateToNewConnectorLoggerConfig migrateToNewConnectorLoggerConfig) {
              if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                 Log.debug.log(Level.FINE,
                        "Ignoring " + migrateToNewConnectorLoggerConfig + " in state " + this);
          }
       }

        void handle(final ConnectorInfo connectorInfo,
                    final StartSynchronization startSynchronization)
        throws RegistryFacadeException
        {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Ignoring StartSynchronization for connector=" +
                              connectorInfo.toStringShort());
            }

            Log.audit.log(Level.WARNING, "SYS_MGR_CANNOT_START_UNINSTALLED_CONNECTOR_1",
                          connectorInfo.getConnectorID());
        }

        void handle(final ConnectorInfo connectorInfo,
                    final StopSynchronization stopSynchronization)
        throws RegistryFacadeException
        {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Ignoring StopSynchronization for connector=" +
                              connectorInfo.toStringShort());
            }
        }
    }


    /**
     *
     * State that connectors are in when they are installed.
     *
     */

    private static class InstalledConnectorState extends ConnectorState
    {

        private static InstalledConnectorState s_instance =
                new InstalledConnectorState();

        public static InstalledConnectorState getInstance()
        {
            return s_instance;
        }


        public String getStateStr()
        {
            return StatusState.INSTALLED.toString();
        }

        void transition(final ConnectorInfo connectorInfo) throws RegistryFacadeException
        {
            // Entering Installed always resets the connector, clears active subcomponents and
            // notifies the manager.
            connectorInfo.reset();
        }

        void handle(final ConnectorInfo connectorInfo,
                    final ResetInactiveConnector resetInactiveConnector)
        throws RegistryFacadeException
        {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Just to be safe, sending reset to " +
                              connectorInfo.toStringShort() +
                              " because it has been in the " +
                              getStateStr() +
                              " state for a long time.");
            }

            // The periodic reset sends a new reset ID without changing state, which replaces any
            // expected reset ID from an earlier reset.
            connectorInfo.sendReset();
        }

        void handle(final ConnectorInfo connectorInfo,
                    final StartSynchronization startSynchronization)
        throws RegistryFacadeException
        {
            super.handle(connectorInfo, startSynchronization);

            Log.audit.log(Level.WARNING, "SYS_MGR_CANNOT_START_CONNECTOR_BECAUSE_NOT_READY_2",
                          new Object[] {connectorInfo.getConnectorID(), getStateStr()});
        }
    }


    /**
     *
     * State that connectors are in when they are being set up.
     *
     */

    private static class ConfiguringConnectorState extends ConnectorState
    {

        private static ConfiguringConnectorState s_instance =
                new ConfiguringConnectorState();

        public static ConfiguringConnectorState getInstance()
        {
            return s_instance;
        }


        public String getStateStr()
        {
            // Configuring is stored in the registry as INSTALLED; there is no separate persisted
            // configuring state.
            return StatusState.INSTALLED.toString();
        }


        void transition(final ConnectorInfo connectorInfo)
        throws RegistryFacadeException
        {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                 Log.debug.log(Level.FINE, "Upon transition to " +
                              this +
                              ", sending configuration to " +
                              connectorInfo.toStringShort());
            }

            connectorInfo.sendConfig();
        }


        void handle(final ConnectorInfo connectorInfo,
                    final ConnectorParamsAcknowledgement connectorParamsAcknowledgement)
        throws RegistryFacadeException
        {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Received an acknowledgement from connector " +
                              connectorInfo.toStringShort() +
                              " for configObjID=" +
                              connectorParamsAcknowledgement.getUID() + " " +
                              connectorInfo.getNumUnacknowledgedConfigObjects() +
                              " unacknowledged objects before processing the acknowledgement.");
            }

            connectorInfo.configObjectAcknowledged(connectorParamsAcknowledgement);
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Processed acknowledgement from connector " +
                              connectorInfo.toStringShort() +
                              " for configObjID=" +
                              connectorParamsAcknowledgement.getUID() + " " +
                              connectorInfo.getNumUnacknowledgedConfigObjects() +
                              " unacknowledged objects after processing the acknowledgement.");
            }

            // The move to Ready happens on the acknowledgement that empties the map. With an empty
            // config batch no ack ever arrives, so the connector stays in Configuring until some
            // other event moves it.
            if (connectorInfo.allConfigurationHasBeenAcknowledged()) {
                connectorInfo.changeState(ReadyConnectorState.getInstance());
            }
        }


        void handle(final ConnectorInfo connectorInfo,
                    final StartSynchronization startSynchronization)
        throws RegistryFacadeException
        {
            super.handle(connectorInfo, startSynchronization);
            Log.audit.log(Level.WARNING, "SYS_MGR_CANNOT_START_CONNECTOR_BEING_CONFIGURED_1",
                          connectorInfo.getConnectorID());
        }
    }


    /**
     *
     * State that connectors are in when they have been set up but are not syncing.
     *
     */

    private static class ReadyConnectorState extends ConnectorState
    {

        private static ReadyConnectorState s_instance =
                new ReadyConnectorState();

        public static ReadyConnectorState getInstance()
        {
            return s_instance;
        }


        public String getStateStr()
        {
            return StatusState.READY.toString();
        }

        void transition(final ConnectorInfo connectorInfo)
        throws RegistryFacadeException
        {
            startConnectorIfPossible(connectorInfo);
        }

        void handle(final ConnectorInfo connectorInfo,
                    final SubcomponentStatus subcomponentStatus)
        throws RegistryFacadeException
        {
            // The report is recorded first, so the start check sees the new subcomponent.
            super.handle(connectorInfo, subcomponentStatus);

            startConnectorIfPossible(connectorInfo);
        }


        void handle(final ConnectorInfo connectorInfo,
                    final StartSynchronization startSynchronization)
        throws RegistryFacadeException
        {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Handling " +
                              startSynchronization +
                              " in " +
                              this +
                              " for " +
                              connectorInfo.toStringShort());
            }

            super.handle(connectorInfo, startSynchronization);

            startConnectorIfPossible(connectorInfo);
        }


        private void startConnectorIfPossible(final ConnectorInfo connectorInfo)
        throws RegistryFacadeException
        {
            if (connectorInfo.canStartSyncing()) {
                if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                    Log.debug.log(Level.FINE, "About to start connector=" +
                                  connectorInfo.toStringShort());
                }
                // Start messages are sent to all adapters even if an earlier one fails; success is
                // the AND of all of them, and the state changes to Syncing only if every send
                // succeeded.
                final boolean success = connectorInfo.sendStart();
                if (success) {
                    if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                        Log.debug.log(Level.FINE, "Started connector=" +
                                      connectorInfo.toStringShort());
                    }
                    connectorInfo.changeState(SyncingConnectorState.getInstance());
                } else {
                    if (Flags.DBG && Log.debug.isLoggable(Level.INFO)) {
                        Log.debug.log(Level.INFO, "Failed to start connector=" +
                                      connectorInfo.toStringShort());
                    }
                }
            } else {
                if (Flags.DBG && Log.debug.isLoggable(Level.INFO)) {
                    Log.debug.log(Level.INFO, "Wanted to start connector=" +
                                  connectorInfo.toStringShort() +
                                  " but couldn't.");
                }
            }
        }
    }


    /**
     *
     * State that connectors are in when they have been set up and are currently syncing.
     *
     */

    private static class SyncingConnectorState extends ConnectorState {

        private static SyncingConnectorState s_instance = new SyncingConnectorState();

        public static SyncingConnectorState getInstance() {
            return s_instance;
        }

        public String getStateStr() {
            return StatusState.SYNCING.toString();
        }


        void handle(final ConnectorInfo connectorInfo, final StopSynchronization stopSynchronization)
        throws RegistryFacadeException {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "Handling " +
                              stopSynchronization +
                              " in " +
                              this +
                              " for " +
                              connectorInfo.toStringShort() +
                              " sending stop.");
            }
            super.handle(connectorInfo, stopSynchronization);
            // The state returns to Ready only if every adapter accepted the stop; on a partial
            // failure it stays in Syncing.
            final boolean success = connectorInfo.sendStop();
            if (success) {
                // Ready's transition runs startConnectorIfPossible, so after a temporary stop
                // (auto-start still set) the connector may be started again straight away.
                connectorInfo.changeState(ReadyConnectorState.getInstance());
            }
        }
    }
}
