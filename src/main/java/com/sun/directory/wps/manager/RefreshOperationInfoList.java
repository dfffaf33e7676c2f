package com.sun.directory.wps.manager;

import com.sun.directory.wps.flags.Flags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

/**
 * This class manages information about refresh operations requested by the refresh manager.
 */
class RefreshOperationInfoList {
    /** refreshID string -> RefreshOperationInfo map **/
    private Map m_refreshOperationInfos;

    /**
     * Constructor.
     */
    public RefreshOperationInfoList() {
        m_refreshOperationInfos = new HashMap();
    }

    /**
     * Returns the default Object identity string, without any of the listed operations.
     */
    public String toStringShort() {
        return super.toString();
    }

    /**
     * @return a readable string representation of this object.
     */
    public String toString() {
        return toString("");
    }

    /**
     * @return a readable string representation of this object.
     */
    public String toString(String linePrefix) {
        // Builds the string by repeated concatenation, so cost grows with the square of the number
        // of operations; fine for debug output only.
        String strValue = "";
        strValue += linePrefix + "Refresh Operations:\n";

        // Iterates over a copy of the keys, and get() is called per ID, so an entry removed
        // meanwhile yields null and is skipped below.
        Set refreshIDs = getRefreshIDs();
        for (Iterator refreshIDIter = refreshIDs.iterator(); refreshIDIter.hasNext(); ) {
            String refreshID = (String)refreshIDIter.next();
            RefreshOperationInfo operationInfo = get(refreshID);
            if (operationInfo != null) {
                strValue += operationInfo.toString(linePrefix + "  ");
            }
        }
        return strValue;
    }

    /**
     * Reset the list. Removes all items.
     */
    public synchronized void reset() {
        // Replaces the map rather than clearing it, so key sets and iterators already handed out
        // keep their old contents.
        m_refreshOperationInfos = new HashMap();
    }

    /**
     * Removes the given refresh operation.
     * 
     * @param refreshID the refresh ID uniquely identifying the refresh operation.
     */
    public synchronized void remove(String refreshID) {
        // Logs the IDs present before the removal; the refreshID being removed is not itself
        // included in the message.
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Removing refreshID from the list of refresh operations = "
                + getRefreshIDs());
        }
        // Removing an ID that is not present is a no-op.
        m_refreshOperationInfos.remove(refreshID);
    }

    /**
     * Removes the given refresh operation.
     * 
     * @param refreshID the refresh ID uniquely identifying the refresh operation.
     */
    public synchronized void remove(long refreshID) {
        // Keys are decimal strings, so the long 42 and the String "42" address the same entry, but
        // "042" does not.
        remove(getRefreshIDStr(refreshID));
    }

    /**
     * Retrieves the <code>RefreshOperationInfo</code> for the given refresh ID.
     * 
     * @param refreshID the refresh ID uniquely identifying the refresh operation.
     * 
     * @return the associated <code>RefreshOperationInfo</code> instance.
     */
    public synchronized RefreshOperationInfo get(String refreshID) {
        // Returns null when no operation with this ID is in the list.
        return (RefreshOperationInfo)m_refreshOperationInfos.get(refreshID);
    }

    /**
     * Retrieves the <code>RefreshOperationInfo</code> for the given refresh ID.
     * 
     * @param refreshID the refresh ID uniquely identifying the refresh operation.
     * 
     * @return the associated <code>RefreshOperationInfo</code> instance.
     */
    public synchronized RefreshOperationInfo get(long refreshID) {
        return get(getRefreshIDStr(refreshID));
    }

    /**
     * Add a refresh operation.
     * 
     * @param refreshOperationInfo the RefreshOperationInfo instance to save.
     */
    public synchronized void add(RefreshOperationInfo refreshOperationInfo) {
        // The key is derived from the info's own ID, so the info must already carry its final
        // refresh ID when added.
        String refreshID = getRefreshIDStr(refreshOperationInfo.getRefreshId());
        // Duplicates are only caught when assertions are enabled; otherwise put() silently
        // replaces the earlier entry for this ID.
        assert !m_refreshOperationInfos.containsKey(refreshID);
        assert !m_refreshOperationInfos.containsValue(refreshOperationInfo);

        // The logged set is taken before the put, so it does not yet contain the ID being added.
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Adding refreshID to the list of refresh operations = "
                + getRefreshIDs());
        }
        m_refreshOperationInfos.put(refreshID, refreshOperationInfo);
    }

    /**
     * @return the set of refresh IDs for refresh operations currently in the list.
     */
    public synchronized Set getRefreshIDs() {
        // Returns a snapshot copy so callers can iterate without holding the lock or seeing later
        // adds and removes.
        return new HashSet(m_refreshOperationInfos.keySet());
    }

    /**
     * @return an iterator for the refresh operations currently in the list.
     */
    public synchronized Iterator iterator() {
        // We use a new vector as a copy of the values so that callers can iterate over the returned
        // values without later changes to the list affecting the iteration.
        return new Vector(m_refreshOperationInfos.values()).iterator();
    }

    /**
     * @return true if this list is currently empty; false otherwise.
     */
    public synchronized boolean isEmpty() {
        return m_refreshOperationInfos.isEmpty();
    }

    /**
     * Converts the refresh ID to a string.
     * 
     * @param refreshID the refresh ID.
     * 
     * @return a string representation of the refresh ID.
     */
    private String getRefreshIDStr(long refreshID) {
        // Plain decimal form, e.g. 7 becomes "7" and -1 becomes "-1".
        return refreshID + "";
    }
}
