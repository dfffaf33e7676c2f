/*
 * Builds the initialization parameters for a Windows NT accessor of one adapter. A fresh
 * NTAccessorInitParams first gets the common adapter fields from the inherited initialize. It then
 * gets the PDC name and the Windows domain name, both looked up through the registry facade for
 * that adapter, and is returned.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.accessor.nt.NTAccessorInitParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

class NTAccessorInitParamsFactory extends AdapterParamsFactory {

    /**
     * Shared instance created at class load and handed out by getInstance.
     */
    private static final NTAccessorInitParamsFactory s_instance = new NTAccessorInitParamsFactory();

// ------------------------------------------------------------------------
// Static Methods
// ------------------------------------------------------------------------

    public static NTAccessorInitParamsFactory getInstance() {
        return s_instance;
    }

// ------------------------------------------------------------------------
// Package Methods
// ------------------------------------------------------------------------

    /**
     * Build NTAccessorInitParams from system manager registry
     * 
     * @throws RegistryFacadeException
     *             When a registry error occurs.
     */
    public NTAccessorInitParams build( SystemManagerRegistryFacade facade, AdapterBean adapterBean )
            throws RegistryFacadeException {

        // A new object is made on each call, so each adapter gets its own parameters.
        NTAccessorInitParams params = new NTAccessorInitParams();

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "For adapter " + adapterBean.getAdapterID()
                    + ", starting to build NTAccessorInitParams = " + params );
        }

        // Get common attributes
        initialize( adapterBean, params );

        // Both names come from the facade rather than the adapter bean. A RegistryFacadeException
        // from either lookup propagates and ends the build with no result.
        params.setPDCName( facade.getWindowsNTPDCName( adapterBean ) );
        params.setDomainName( facade.getWindowsDomainName( adapterBean ) );

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "For adapter " + adapterBean.getAdapterID()
                    + ", done building NTAccessorInitParams = " + params );
        }

        return params;
    }
}
