/*
 * Shared base for factories whose parameters describe an adapter sub-component. Subclasses create
 * the concrete SubComponentParams and call the protected build. That method applies the common
 * adapter initialization and then sets the audit and debug log levels that the registry holds for
 * the adapter.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.accessor.SubComponentParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

abstract class SubComponentParamsFactory extends AdapterParamsFactory {
    
    /**
     * Fills the caller's object in place and returns nothing, so the caller keeps and returns the
     * instance it passed in.
     */
    protected void build(
        SubComponentParams subComponentParams,
        SystemManagerRegistryFacade registry,
        AdapterBean adapter) throws RegistryFacadeException {

        if (Flags.DBG &&
            Log.debug.isLoggable(Level.FINER))
        {
            Log.debug.log(
                Level.FINER,
                "For adapter " + 
                adapter.getAdapterID() + ", " +
                "starting to build SubComponentParams = " +
                subComponentParams);
        }

        // The common adapter fields are set first, and the two log levels from the registry are
        // written after them.
        initialize(adapter, subComponentParams);

        subComponentParams.setAuditLogLevel(
            registry.getSubComponentAuditLogLevel(adapter));

        subComponentParams.setDebugLogLevel(
            registry.getSubComponentDebugLogLevel(adapter));

        if (Flags.DBG &&
            Log.debug.isLoggable(Level.FINER))
        {
            Log.debug.log(
                Level.FINER,
                "For adapter " + 
                adapter.getAdapterID() + ", " +
                "done building SubComponentParams = " +
                subComponentParams);
        }
    }
    
}
