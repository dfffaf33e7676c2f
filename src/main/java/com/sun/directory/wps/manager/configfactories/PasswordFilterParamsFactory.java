/*
 * Produces password filter parameters for an adapter only when the facade reports that the adapter
 * requires a password filter, and returns null otherwise. When one is required, a fresh
 * PasswordFilterParams is filled through the three-argument build inherited from
 * SubComponentParamsFactory and returned.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.accessor.pf.PasswordFilterParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

class PasswordFilterParamsFactory extends SubComponentParamsFactory {

    /**
     * Created once when the class loads; getInstance returns it.
     */
    private static final PasswordFilterParamsFactory s_instance = new PasswordFilterParamsFactory();

// ------------------------------------------------------------------------
// Static Methods
// ------------------------------------------------------------------------

    public static PasswordFilterParamsFactory getInstance() {
        return s_instance;
    }

// ------------------------------------------------------------------------
// Package Methods
// ------------------------------------------------------------------------

    /**
     * Build PasswordFilterParams from system manager registry
     * 
     * @throws RegistryFacadeException
     *             When a registry error occurs.
     */
    public PasswordFilterParams build( SystemManagerRegistryFacade facade, AdapterBean adapterBean )
            throws RegistryFacadeException {

        // The requirement test comes first, so for an adapter without a password filter no object
        // is allocated and no debug line is written. A null return here means the component is not
        // required, not that the build failed.
        if ( !facade.adapterRequiresPasswordFilter( adapterBean ) ) {
            return null;
        }

        PasswordFilterParams params = new PasswordFilterParams();

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "For adapter " + adapterBean.getAdapterID()
                    + ", starting to build PasswordFilterParams = " + params );
        }

        // Resolves to the inherited overload whose first argument is the params object, not to
        // this method.
        build( params, facade, adapterBean );

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "For adapter " + adapterBean.getAdapterID()
                    + ", done building PasswordFilterParams = " + params );
        }

        return params;
    }
}
