/*
 * Keeps connector records in a map keyed by each record's connector id, filled through
 * addConnectorInfo. Lookups by id, or by a config message's id, return the record or null, and log
 * an audit warning when there is none. Reads and the text dump are synchronized on the list.
 * toString walks the keys and appends each record's own prefixed text, indented two spaces deeper
 * than the header.
 */
package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.connector.ConnectorConfigObj;
import com.sun.directory.wps.flags.Flags;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

/**
 * This class stores basic connector information, keyed by connectorID.
 */
class BasicConnectorInfoList {
    /**
     * The map from connector id to BasicConnectorInfo.
     */
    private Map m_connectorInfos = new HashMap();

    public String toStringShort() {
        return SystemManager.getPackageLessClassName(this) + "@" + hashCode();
    }

    public String toString() {
        return toString("");
    }

    public synchronized String toString(String linePrefix) {
        String strValue = "";
        strValue += (linePrefix + this.toStringShort() + "\n");

        strValue += (linePrefix + " Connector Infos:\n");

        Iterator connectorIter = m_connectorInfos.keySet().iterator();
        while (connectorIter.hasNext()) {
            BasicConnectorInfo connectorInfo = (BasicConnectorInfo) m_connectorInfos
                    .get(connectorIter.next());
            if (connectorInfo != null) {
                strValue += connectorInfo.toString(linePrefix + "  ");
            }
        }
        return strValue;
    }

    /**
     * Swaps in a fresh map rather than clearing the old one, so views already returned by
     * getConnectorIDs keep showing the old ids.
     */
    public void reset() {
        m_connectorInfos = new HashMap();
    }

    protected void addConnectorInfo(BasicConnectorInfo connectorInfo) {
        String connectorID = connectorInfo.getConnectorID();
        // The duplicate check runs only with assertions enabled; otherwise put replaces the
        // earlier record that has the same id.
        assert (!m_connectorInfos.containsKey(connectorID)) : "ConnectorID="
                + connectorID + " for connectorInfo=" + connectorInfo
                + " already exists in " + this;
        m_connectorInfos.put(connectorID, connectorInfo);
    }
    
    public synchronized Collection getConnectorIDs() {
        // Returns a read-only live view of the key set: later additions show through it, but after
        // reset it still points at the old map.
        return Collections.unmodifiableSet(m_connectorInfos.keySet());
    }
    
    public synchronized Iterator connectorIterator() {
        // return a copy so that we don't modify m_connectorInfos
        return new Vector(m_connectorInfos.values()).iterator();
    }

    public synchronized BasicConnectorInfo getConnectorInfo(String connectorID) {

        BasicConnectorInfo connectorInfo = (BasicConnectorInfo) m_connectorInfos
                .get(connectorID);

        if (connectorInfo == null) {
            Log.audit.log(Level.WARNING,
                    "SYS_MGR_COULD_NOT_GET_CONNECTOR_INFO_1", connectorID);
        }

        return connectorInfo;
    }

    public synchronized BasicConnectorInfo getConnectorInfo(
            ConnectorConfigObj message) {
        String connectorID = message.getConnectorID();
        // When the id is unknown, both this method and the overload it calls log the same audit
        // warning.
        BasicConnectorInfo connectorInfo = getConnectorInfo(connectorID);

        if (connectorInfo == null) {
            Log.audit.log(Level.WARNING,
                    "SYS_MGR_COULD_NOT_GET_CONNECTOR_INFO_1", connectorID);
        }
        else if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINER))
                Log.debug.log(Level.FINER,
                        "Returning ConnectorInfo for connector id = "
                                + connectorID);
        }

        return connectorInfo;
    }

}
