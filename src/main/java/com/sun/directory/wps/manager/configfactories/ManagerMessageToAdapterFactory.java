/*
 * Fills a caller-supplied manager-to-adapter message with the common adapter fields through the
 * inherited initialize, then returns that same object. The caller can therefore create the message
 * and use the result in one expression.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.manager.ManagerMessageToAdapter;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

/**
 * Declares no singleton instance or getInstance, unlike its neighbours.
 */
class ManagerMessageToAdapterFactory extends AdapterParamsFactory {

    ManagerMessageToAdapter build( ManagerMessageToAdapter messageParams, SystemManagerRegistryFacade facade,
            AdapterBean adapterBean ) throws RegistryFacadeException {

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "For adapter " + adapterBean.getAdapterID()
                    + ", starting to build ManagerMessageToAdapter = " + messageParams );
        }

        // This is the only step that sets fields; nothing specific to the message type is added
        // here.
        initialize( adapterBean, messageParams );

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "For adapter " + adapterBean.getAdapterID()
                    + ", done building ManagerMessageToAdapter = " + messageParams );
        }

        return messageParams;
    }
}
