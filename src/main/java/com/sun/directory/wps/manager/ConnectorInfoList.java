/*
 * Rebuilds the cached connector list from the registry. populate reads every connector ID, clears
 * the list, then wraps each registry connector in a ConnectorInfo tied to the given manager and
 * adds it. The ID count and full ID list go to the audit log, with per-connector debug lines when
 * enabled.
 */
package com.sun.directory.wps.manager;

import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 *  Keeps the list of cached ConnectorInfos.
 *
 */
class ConnectorInfoList extends BasicConnectorInfoList {

    public void populate(ConnectorManager connectorManager, 
        SystemManagerRegistryFacade registry) throws 
        RegistryFacadeException {
        
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(
                Level.FINE, "Repopulating the list of connectorInfos");
        }
        
        // populate with every connector known to the registry
        List connectorIDs = registry.getConnectorIDs();
        // Clearing only after the IDs are fetched means a failure in getConnectorIDs leaves the
        // old list intact. A later failure in getConnector leaves only the entries added so far.
        reset();
        
        Log.audit.log(
            Level.FINE, 
            "SYS_MGR_POPULATING_CONNECTOR_LIST_1", 
            new Integer(connectorIDs.size()));
        Log.audit.log(
            Level.FINER, "SYS_MGR_CONNECTOR_ID_LIST_1", connectorIDs);
        
        Iterator connectorIDIter = connectorIDs.iterator();
        
        // An empty ID list skips the loop and leaves the list empty.
        while (connectorIDIter.hasNext()) {
            
            // Registry IDs must be Strings, or this cast throws ClassCastException.
            String connectorID = (String) connectorIDIter.next();
            
            ConnectorInfo connectorInfo = 
                new ConnectorInfo(
                    connectorManager,
                    registry.getConnector(connectorID));
            
            addConnectorInfo(connectorInfo);
            
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(
                    Level.FINE, 
                    "Added " + connectorInfo.toStringShort() + 
                        " to the list of connectors");
            }
        }
    }
}
