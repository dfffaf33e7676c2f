package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.connector.ConnectorConfigObj;
import com.sun.directory.wps.config.connector.controller.DestinationRefreshStatus;
import com.sun.directory.wps.config.connector.controller.RefreshParamsAcknowledgement;
import com.sun.directory.wps.config.connector.controller.RefreshStatus;
import com.sun.directory.wps.config.connector.controller.SourceRefreshStatus;
import com.sun.directory.wps.flags.Flags;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Class to hold information about a connector involved in a refresh operation.
 */
class RefreshConnectorInfo extends BasicConnectorInfo {
    // the refresh operation associated with this connector
    private RefreshOperationInfo m_refreshOperation = null;

    // Data structures for keeping track of pending items
    // SULs for which this connector has not yet completed as a source
    private PendingList m_pendingSourceSULs;
    // SULs for which this connector has not yet completed as a destination
    private PendingList m_pendingDestinationSULs;
    // UIDs of configuration objects still awaiting an acknowledgement
    private PendingList m_pendingConfigObjAcks;
    // source configuration objects, cleared in sendSourceConfiguration
    private PendingList m_pendingSourceConfigObjs;
    // destination configuration objects, cleared in
    // sendDestinationConfiguration
    private PendingList m_pendingDestinationConfigObjs;

    /**
     * The type strings only label debug log messages; they do not affect which list an ID lands
     * in.
     */
    private static final String PENDING_SOURCE_SUL_TYPE = "pending SOURCE SUL";
    private static final String PENDING_DESTINATION_SUL_TYPE = "pending DESTINATION SUL";
    private static final String PENDING_CONFIG_OBJ_ACKS_TYPE = "pending configuration object acks";
    private static final String PENDING_SOURCE_CONFIG_OBJ_TYPE = "pending SOURCE configuration objects";
    private static final String PENDING_DESTINATION_CONFIG_OBJS_TYPE = "pending DESTINATION configuration objects";

    /**
     * Create a RefreshConnectorInfo instance.
     * 
     * @param refreshOperationInfo
     *            the object that collects all of the information about this
     *            particular refresh operation.
     * @param connectorID
     *            the ID of the connector this object holds information for.
     */
    RefreshConnectorInfo(RefreshOperationInfo refreshOperationInfo,
            String connectorID) {
        super(connectorID);
        m_refreshOperation = refreshOperationInfo;
        // Every list gets a back reference to this object so its log lines can name the connector
        // and refresh IDs.
        m_pendingSourceSULs = new PendingList(this, PENDING_SOURCE_SUL_TYPE);
        m_pendingDestinationSULs =
                new PendingList(this, PENDING_DESTINATION_SUL_TYPE);
        m_pendingConfigObjAcks =
                new PendingList(this, PENDING_CONFIG_OBJ_ACKS_TYPE);
        m_pendingSourceConfigObjs =
                new PendingList(this, PENDING_SOURCE_CONFIG_OBJ_TYPE);
        m_pendingDestinationConfigObjs =
                new PendingList(this, PENDING_DESTINATION_CONFIG_OBJS_TYPE);
    }

    /**
     * Gets the refresh ID of the refresh operation this object holds info for.
     * 
     * @return the refresh ID of the operation this holds info for.
     */
    long getRefreshId() {
        return getRefreshOperation().getRefreshId();
    }

    private RefreshOperationInfo getRefreshOperation() {
        return m_refreshOperation;
    }

    /**
     * Determines whether the refresh operation has finished sending all of the
     * updates for SULs for which this connector functions as a source.
     * 
     * @return indicates whether or not the connector has finished sending
     *         updates for all SULs for which it is a source.
     */
    public boolean isFinishedAsSource() {
        return m_pendingSourceSULs.isEmpty();
    }

    /**
     * Determines whether the refresh operation has finished sending all of the
     * updates for SULs for which this connector functions as a destination.
     * 
     * @return indicates whether or not the connector has finished sending
     *         updates for all SULs for which it is a destination.
     */
    public boolean isFinishedAsDestination() {
        return m_pendingDestinationSULs.isEmpty();
    }

    /**
     * Determines whether the refresh operation is finished sending all of the
     * updates related to this connector.
     * 
     * @return whether the refresh operation has completed all data transfers.
     */
    public boolean isFinished() {
        return isFinishedAsSource() && isFinishedAsDestination();
    }

    /**
     * Determines if there are any pending configuration object acks.
     * 
     * @return true if there are pending configuration object acks, false
     *         otherwise.
     */
    public boolean configurationAcksArePending() {
        return !m_pendingConfigObjAcks.isEmpty();
    }

    /**
     * Sends all of the source configuration objects related to this refresh
     * operation to the connector.
     * 
     * @return true if all of the configuration objects were successfully sent,
     *         false otherwise.
     */
    public boolean sendSourceConfiguration() {
        // Every object is attempted even after a failure, so the result reports whether any send
        // failed, not where sending stopped.
        boolean success = sendObjects(m_pendingSourceConfigObjs.getAll());
        // The list is cleared whether or not sending succeeded, so a second call sends nothing;
        // the configuration must be re-added to resend it.
        m_pendingSourceConfigObjs.reset();
        return success;
    }

    /**
     * Sends all of the destination configuration objects related to this
     * refresh operation to the connector.
     * 
     * @return true if all of the configuration objects were successfully sent,
     *         false otherwise.
     */
    public boolean sendDestinationConfiguration() {
        // Same rule as the source side: the list is cleared even on failure, so a repeat call
        // sends nothing.
        boolean success = sendObjects(m_pendingDestinationConfigObjs.getAll());
        m_pendingDestinationConfigObjs.reset();
        return success;
    }

    /**
     * Sends a collection of objects to the connector.
     * 
     * @param objectsToSend
     *            the objects to be sent
     * @return true if all of the objects were successfully sent, false
     *         otherwise.
     */
    public boolean sendObjects(Collection objectsToSend) {
        // An empty collection yields true, since nothing failed.
        boolean success = true;
        boolean currentSuccess = true;
        Iterator toSendIter = objectsToSend.iterator();
        while (toSendIter.hasNext()) {
            // Every element must be Serializable; anything else throws ClassCastException here and
            // stops the loop.
            Serializable objectToSend = (Serializable) toSendIter.next();
            // The result of each send is read before being combined, so a false result never skips
            // the remaining sends.
            currentSuccess = getRefreshOperation().sendObject(objectToSend,
                    this);
            success = success && currentSuccess;
        }
        return success;
    }

    /**
     * Adds a configuration object to the source side configuration.
     * 
     * @param configObj
     *            the object to be added to the source configuration.
     * @param requiresAck
     *            indicates if the SystemManager needs to wait for an
     *            acknowledgement for this object.
     */
    public synchronized void addToSourceConfiguration(
            ConnectorConfigObj configObj, boolean requiresAck) {
        // Source and destination objects share one ack list, so configurationAcksArePending
        // reports on both sides together.
        m_pendingSourceConfigObjs.add(configObj);
        if (requiresAck) {
            m_pendingConfigObjAcks.add(configObj.getUID());
        }
    }

    /**
     * Adds a configuration object to the destination side configuration.
     * 
     * @param configObj
     *            the object to be added to the destination configuration.
     * @param requiresAck
     *            indicates if the SystemManager needs to wait for an
     *            acknowledgement for this object.
     */
    public synchronized void addToDestinationConfiguration(
            ConnectorConfigObj configObj, boolean requiresAck) {
        // Acks are tracked by UID in the shared list, so an ack for either side clears the same
        // entry.
        m_pendingDestinationConfigObjs.add(configObj);
        if (requiresAck) {
            m_pendingConfigObjAcks.add(configObj.getUID());
        }
    }

    public String toStringShort() {
        return SystemManager.getPackageLessClassName(this) //
                + "@" + hashCode() //
                + " [(ConnID, RefreshID)=(" //
                + getConnectorID() //
                + ", " //
                + getRefreshId() //
                + ")]";
    }

    public String toString() {
        return toString("");
    }

    /**
     * The prefix goes on every line so the dump can be nested inside a larger dump. The pending
     * configuration object lists are left out; only the SULs and the ack UIDs are shown.
     */
    public String toString(String linePrefix) {
        String strValue = "";

        strValue += linePrefix + toStringShort() + "\n";

        strValue +=
                linePrefix + "  " + "Pending SRC SULs:" + m_pendingSourceSULs
                        + "\n";

        strValue +=
                linePrefix + "  " + "Pending DST SULs:"
                        + m_pendingDestinationSULs + "\n";

        strValue +=
                linePrefix + "  " + "Pending ConfigObjs:"
                        + m_pendingConfigObjAcks + "\n";

        return strValue;
    }

    /**
     * Handles a RefreshStatus object from this connector.
     * 
     * @param refreshStatus
     *            the RefreshStatus object from the connector.
     */
    void handle(RefreshStatus refreshStatus) {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE))
            Log.debug.log(Level.FINE, toStringShort() //
                    + " handling " //
                    + refreshStatus);

        // An acknowledgement only clears one ack UID and never counts as SUL completion, so it
        // returns before the SUL check.
        if (refreshStatus instanceof RefreshParamsAcknowledgement) {
            m_pendingConfigObjAcks.remove(refreshStatus.getUID());
            return;
        }

        String sulID = refreshStatus.getSULID();
        // Partial progress reports leave the SUL pending; only a status whose refresh is complete
        // removes it.
        if (!refreshStatus.getRefreshComplete()) {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, toStringShort() //
                        + " skipping " //
                        + refreshStatus //
                        + " because the refresh isn't complete.");

            return;
        } else if (refreshStatus instanceof DestinationRefreshStatus) {
            m_pendingDestinationSULs.remove(sulID);
        } else if (refreshStatus instanceof SourceRefreshStatus) {
            m_pendingSourceSULs.remove(sulID);
        }
    }

    /**
     * Handles a received configuration object.
     * 
     * @param configObj
     *            the configuration object from a connector
     */
    void handle(ConnectorConfigObj configObj) {
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE))
            Log.debug.log(Level.FINE, toStringShort() //
                    + " handling " //
                    + configObj);

        // A received configuration object adds its UID to the awaited acks, so
        // configurationAcksArePending stays true until a matching acknowledgement arrives.
        m_pendingConfigObjAcks.add(configObj.getUID());
    }

    /**
     * Adds a SULID to the source pending list. That is, the connector has
     * announced intention to source this SULID for the refresh operation and it
     * should respond with any source updates.
     * 
     * @param sulID
     *            the SULID for which the connector will be a source .
     */
    void addSourcePendingSUL(String sulID) {
        // Duplicates are kept, because the list is a Vector. A SUL added twice needs two
        // completions before isFinishedAsSource turns true.
        m_pendingSourceSULs.add(sulID);
    }

    /**
     * Adds a SULID to the destination pending list. That is, the connector has
     * announced intention to recieve via the refresh operation for this SULID.
     * 
     * @param sulID
     *            the SULID for which the connector will be a destination.
     */
    void addDestinationPendingSUL(String sulID) {
        m_pendingDestinationSULs.add(sulID);
    }

    /**
     * Adds all of the SULIDS in the Collection to the source pending list.
     * 
     * @param sulIDs
     *            Collection of SULIDs to be added to the the source pending
     *            list.
     */
    void addSourcePendingSULs(Collection sulIDs) {
        // Each element must be a String, or a ClassCastException is thrown part way through,
        // leaving the earlier IDs already added.
        Iterator sulIDIter = sulIDs.iterator();
        while (sulIDIter.hasNext()) {
            String sulID = (String) sulIDIter.next();
            addSourcePendingSUL(sulID);
        }
    }

    /**
     * Adds all of the SULIDS in the Collection to the destination pending list.
     * 
     * @param sulIDs
     *            Collection of SULIDs to be added to the the destination
     *            pending list.
     */
    void addDestinationPendingSULs(Collection sulIDs) {
        Iterator sulIDIter = sulIDs.iterator();
        while (sulIDIter.hasNext()) {
            String sulID = (String) sulIDIter.next();
            addDestinationPendingSUL(sulID);
        }
    }

    /**
     * Backed by a synchronized Vector, so single add and remove calls are thread safe;
     * Vector.remove drops only the first equal entry.
     */
    private static class PendingList {
        // The list itself
        private List m_pending;

        // Variables for informational messages
        private RefreshConnectorInfo m_connectorInfo;
        private String m_typeStr;

        public PendingList(RefreshConnectorInfo connectorInfo, String typeStr) {
            m_pending = new Vector();
            m_connectorInfo = connectorInfo;
            m_typeStr = typeStr;
        }

        public void add(Object objectID) {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINER))
                Log.debug.log(Level.FINER, //
                        "Adding ID=" + objectID //
                                + " to the " //
                                + getType() //
                                + " list for connectorID=" //
                                + getConnectorInfo().getConnectorID() //
                                + " refreshID=" //
                                + getConnectorInfo().getRefreshId() //
                                + ". List=" //
                                + this);

            m_pending.add(objectID);
        }

        public void remove(Object objectID) {
            m_pending.remove(objectID);

            if (Flags.DBG && Log.debug.isLoggable(Level.FINER))
                Log.debug.log(Level.FINER, //
                        "Removed ID=" + objectID //
                                + " from the " //
                                + getType() //
                                + " list for connectorID=" //
                                + getConnectorInfo().getConnectorID() //
                                + " refreshID=" //
                                + getConnectorInfo().getRefreshId() //
                                + ". List=" //
                                + this);
        }

        /**
         * The view is read-only but live: later adds show through it, and sendObjects iterates it
         * directly.
         */
        public Collection getAll() {
            return Collections.unmodifiableCollection(m_pending);
        }

        public void reset() {
            m_pending.clear();
        }

        public boolean isEmpty() {
            return m_pending.isEmpty();
        }

        public String toString() {
            return m_pending.toString();
        }

        private String getType() {
            return m_typeStr;
        }

        private RefreshConnectorInfo getConnectorInfo() {
            return m_connectorInfo;
        }
    }
}
