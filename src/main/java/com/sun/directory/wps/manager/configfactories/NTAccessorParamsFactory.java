/*
 * Produces accessor parameters for a Windows NT adapter. It adds nothing of its own: a fresh
 * NTAccessorParams is passed, with the facade and adapter, to the three-argument build inherited
 * from AccessorParamsFactory, and the filled object is returned.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.accessor.nt.NTAccessorParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

class NTAccessorParamsFactory extends AccessorParamsFactory {

    /**
     * Single instance made at class load and returned by getInstance.
     */
    private static final NTAccessorParamsFactory s_instance = new NTAccessorParamsFactory();

// ------------------------------------------------------------------------
// Static Methods
// ------------------------------------------------------------------------

    public static NTAccessorParamsFactory getInstance() {
        return s_instance;
    }

// ------------------------------------------------------------------------
// Package Methods
// ------------------------------------------------------------------------

    /**
     * Build NTAccessorParams from system manager registry
     * 
     * @throws RegistryFacadeException
     *             When a registry error occurs.
     */
    public NTAccessorParams build( SystemManagerRegistryFacade facade, AdapterBean adapterBean )
            throws RegistryFacadeException {

        NTAccessorParams params = new NTAccessorParams();

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "For adapter " + adapterBean.getAdapterID()
                    + ", starting to build NTAccessorParams = " + params );
        }

        // Resolves to the inherited overload that takes the params object first, not to this
        // two-argument method; any RegistryFacadeException it throws passes straight to the
        // caller.
        build( params, facade, adapterBean );

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "For adapter " + adapterBean.getAdapterID()
                    + ", done building NTAccessorParams = " + params );
        }

        // Unlike the change detector and password filter factories, this never returns null; it
        // returns an object unless an exception is thrown.
        return params;
    }
}
