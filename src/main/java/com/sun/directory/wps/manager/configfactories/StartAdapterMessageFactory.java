/*
 * Builds the message that tells an adapter to start. On each call the shared instance creates a
 * fresh StartAdapterMessage and hands it, with the registry and adapter, to the inherited build,
 * which fills it. Debug logging runs before and after that step, so the first log shows the
 * message still unpopulated.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.manager.StartAdapterMessage;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

public class StartAdapterMessageFactory extends ManagerMessageToAdapterFactory {

    private static StartAdapterMessageFactory s_instance =
        new StartAdapterMessageFactory();

    public static StartAdapterMessageFactory getInstance() {
        return s_instance;
    }
    
    public StartAdapterMessage build(
        SystemManagerRegistryFacade registry,
        AdapterBean adapter) 
        throws RegistryFacadeException {
        
            
        // A new message is created on each call, so each caller owns the object it gets back and
        // calls share no message state.
        StartAdapterMessage startAdapterMessage = new StartAdapterMessage();

        if (Flags.DBG &&
            Log.debug.isLoggable(Level.FINER))
        {
            Log.debug.log(
                Level.FINER,
                "For adapter " + 
                adapter.getAdapterID() + ", " +
                "starting to build StartAdapterMessage = " +
                startAdapterMessage);
        } 
        
        // All field population is inherited; this class only chooses which message type gets
        // filled.
        build(
            startAdapterMessage,
            registry,
            adapter);
            
        if (Flags.DBG &&
            Log.debug.isLoggable(Level.FINER))
        {
            Log.debug.log(
                Level.FINER,
                "For adapter " + 
                adapter.getAdapterID() + ", " +
                "done building StartAdapterMessage = " +
                startAdapterMessage);
        }

        return startAdapterMessage;
    }
}
