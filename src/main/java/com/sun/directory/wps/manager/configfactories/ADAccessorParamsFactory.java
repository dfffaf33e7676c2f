/*
 * Builds the runtime parameters for an AD accessor from a registry adapter bean. One shared
 * instance creates a new ADAccessorParams on each call and fills it entirely through the inherited
 * LDAP build, adding no AD-specific fields of its own. Debug logging at FINER before and after the
 * build shows the object's state, but only when the debug flag is on.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.accessor.ad.ADAccessorParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

/**
 * Used to build AD connectors/adapters.
 */
class ADAccessorParamsFactory extends LDAPAccessorParamsFactory {

    /**
     * Eagerly created at class load; getInstance always hands back this one object.
     */
    private static final ADAccessorParamsFactory s_instance = new ADAccessorParamsFactory();

    /**
     * @return The only instance of this class.
     */
    public static ADAccessorParamsFactory getInstance() {
        return s_instance;
    }

    /**
     * Class method to build ADAccessorParams object.
     */
    public ADAccessorParams build(SystemManagerRegistryFacade connection,
                                  AdapterBean adapter)
            throws RegistryFacadeException {

        // A new object is made on every call, so results from separate calls never share state
        // through this factory.
        ADAccessorParams adAccessorParams = new ADAccessorParams();

        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(
                Level.FINER,
                "For adapter " + adapter.getAdapterID()
                    +
                    // NOI18N
                    ", starting"
                    +
                    // NOI18N
                    " to build ADAccessorParams = " +
                    // NOI18N
                    adAccessorParams);
        }

        // The inherited build fills all fields from the registry; a RegistryFacadeException raised
        // there leaves this method without returning anything.
        build(adAccessorParams, connection, adapter);

        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(
                Level.FINER,
                "For adapter " + adapter.getAdapterID()
                    +
                    // NOI18N
                    ", done building ADAccessorParams = " +
                    // NOI18N
                    adAccessorParams);
        }

        // The returned object is exactly what the inherited build produced, with nothing added
        // here.
        return adAccessorParams;
    }
}
