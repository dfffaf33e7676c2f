/*
 * Builds the message that tells an adapter to stop. Each call creates a new StopAdapterMessage and
 * passes it, with the registry and adapter, to the inherited build from
 * ManagerMessageToAdapterFactory. The "starting" log prints the empty message and the "done" log
 * prints the filled one.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.manager.StopAdapterMessage;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

public class StopAdapterMessageFactory extends ManagerMessageToAdapterFactory {

    private static StopAdapterMessageFactory s_instance =
        new StopAdapterMessageFactory();

    public static StopAdapterMessageFactory getInstance() {
        return s_instance;
    }
    
    public StopAdapterMessage build(
        SystemManagerRegistryFacade registry,
        AdapterBean adapter) 
        throws RegistryFacadeException {
        
            
        // Created fresh on each call, so callers never share a message and may change the one
        // returned.
        StopAdapterMessage stopAdapterMessage = new StopAdapterMessage();

        if (Flags.DBG &&
            Log.debug.isLoggable(Level.FINER))
        {
            Log.debug.log(
                Level.FINER,
                "For adapter " + 
                adapter.getAdapterID() + ", " +
                "starting to build StopAdapterMessage = " +
                stopAdapterMessage);
        } 
        
        // This inherited step is the only place the message's fields are set; this class adds no
        // fields of its own.
        build(
            stopAdapterMessage,
            registry,
            adapter);
            
        if (Flags.DBG &&
            Log.debug.isLoggable(Level.FINER))
        {
            Log.debug.log(
                Level.FINER,
                "For adapter " + 
                adapter.getAdapterID() + ", " +
                "done building StopAdapterMessage = " +
                stopAdapterMessage);
        }

        return stopAdapterMessage;
    }
}
