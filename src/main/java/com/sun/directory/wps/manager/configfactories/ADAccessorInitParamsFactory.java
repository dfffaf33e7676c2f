/*
 * Builds the init parameters for an AD accessor from a registry adapter bean. One shared instance
 * creates a fresh ADAccessorInitParams on each call and passes it to the inherited LDAP build,
 * which fills the common accessor fields. It then adds the Windows domain name, which it fetches
 * through the registry facade. Debug logging before and after shows the object's state, but only
 * when the debug flag is on and FINER is enabled.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.accessor.ad.ADAccessorInitParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

/**
 * Used to build AD connectors/adapters
 */
class ADAccessorInitParamsFactory extends LDAPAccessorInitParamsFactory {

    /**
     * Created once when the class loads; getInstance returns this same object to every caller.
     */
    private static final ADAccessorInitParamsFactory s_instance = new ADAccessorInitParamsFactory();


    /**
     * @return The only instance of this class.
     */
    public static ADAccessorInitParamsFactory getInstance() {
        return s_instance;
    }

    /**
     * Class method to build ADAccessorInitParams object.
     */
    public ADAccessorInitParams build(
      SystemManagerRegistryFacade connection,
      AdapterBean adapter)
      throws
        RegistryFacadeException {

        // Instantiate ADAccessorInitParams
        ADAccessorInitParams adAccessorInitParams = new ADAccessorInitParams();

        // Flags.DBG is tested first, so the isLoggable call and the string building are skipped
        // entirely when debugging is off.
        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
          Log.debug.log(
            Level.FINER,
            "For adapter " + adapter.getAdapterID() + // NOI18N
            ", starting" +                            // NOI18N
            " to build ADAccessorInitParams = " +     // NOI18N
            adAccessorInitParams);
        }

        // The inherited LDAP build runs first to fill the shared fields; the AD-specific domain
        // name is set afterwards on the same object.
        build(adAccessorInitParams, connection, adapter);

        // A RegistryFacadeException from this lookup propagates to the caller, and the partly
        // built params object is never returned.
        adAccessorInitParams.setDomainName(connection.
          getWindowsDomainName(adapter));

        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
        	Log.debug.log(
            Level.FINER,
            "For adapter " + adapter.getAdapterID() + // NOI18N
            ", done building ADAccessorInitParams = " +   // NOI18N
            adAccessorInitParams);
        }

        return adAccessorInitParams;
    }

}
