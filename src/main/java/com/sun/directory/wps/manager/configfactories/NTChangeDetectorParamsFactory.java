/*
 * Produces change detector parameters for a Windows NT adapter, but only when the facade reports
 * that the adapter needs a change detector; otherwise it returns null. When one is needed, a fresh
 * NTChangeDetectorParams is filled by the inherited three-argument build from
 * SubComponentParamsFactory and returned.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.accessor.nt.NTChangeDetectorParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

class NTChangeDetectorParamsFactory extends SubComponentParamsFactory {

    /**
     * Shared instance created at class load and returned by getInstance.
     */
    private static final NTChangeDetectorParamsFactory s_instance = new NTChangeDetectorParamsFactory();

// ------------------------------------------------------------------------
// Static Methods
// ------------------------------------------------------------------------

    public static NTChangeDetectorParamsFactory getInstance() {
        return s_instance;
    }

// ------------------------------------------------------------------------
// Package Methods
// ------------------------------------------------------------------------

    /**
     * Build NTChangeDetectorParams from system manager registry
     * 
     * @throws RegistryFacadeException
     *             When a registry error occurs.
     */
    public NTChangeDetectorParams build( SystemManagerRegistryFacade facade, AdapterBean adapterBean )
            throws RegistryFacadeException {

        // Checked before anything is created or logged, so a skipped adapter produces no debug
        // output. Callers must treat a null result as meaning this adapter has no change detector.
        if ( !facade.adapterRequiresChangeDetector( adapterBean ) ) {
            return null;
        }

        NTChangeDetectorParams params = new NTChangeDetectorParams();

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "For adapter " + adapterBean.getAdapterID()
                    + ", starting to build NTChangeDetectorParams = " + params );
        }

        // Calls the inherited overload that takes the params object first, not this method.
        build( params, facade, adapterBean );

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "For adapter " + adapterBean.getAdapterID()
                    + ", done building NTChangeDetectorParams = " + params );
        }

        return params;
    }
}
