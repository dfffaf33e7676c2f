/*
 * Fills an LDAP accessor parameter object for one adapter from the system manager registry. The
 * caller supplies the object and build changes it in place. It first applies the settings shared
 * by all accessors through the inherited overload. It then adds reconnect retry settings, the
 * object classes the facade returns for the adapter, and the inbound and outbound delete-flow
 * flags from the adapter's directory globals bean.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.accessor.AccessorParams;
import com.sun.directory.wps.config.connector.accessor.ldap.LDAPAccessorParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.DirectoryGlobalsBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;

/**
 * Abstract, so it is reached only through subclasses, which pass their own LDAPAccessorParams to
 * build.
 */
abstract class LDAPAccessorParamsFactory extends AccessorParamsFactory {

    protected void build( LDAPAccessorParams ldapAccessorParams, SystemManagerRegistryFacade facade,
            AdapterBean adapterBean ) throws RegistryFacadeException {

        // Flags.DBG is tested first, so when it is false neither isLoggable nor the string
        // concatenation runs.
        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "For adapter " + adapterBean.getAdapterID()
                    + ", starting to build LDAPAccessorParams = " + ldapAccessorParams );
        }

        // Fill in the common accessor settings first
        build( (AccessorParams) ldapAccessorParams, facade, adapterBean );

        // These setters run after the common build call above. The cast in that call selects the
        // AccessorParams overload; without the cast, overload resolution would pick this method
        // again and recurse without end.
        ldapAccessorParams.setNumberOfRetries( adapterBean.getReconnectNumRetries() );
        ldapAccessorParams.setRetryInterval( adapterBean.getReconnectRetryIntervalMS() );

        // Fetch the list of object classes to search, then
        // add these to the LDAP Accessor Params
        addObjectClassesToSearch( ldapAccessorParams, facade.getObjectClassesToSearch( adapterBean ) );

        DirectoryGlobalsBean directoryGlobalsBean = facade.getDirectoryGlobalsBean( adapterBean );
        ldapAccessorParams.setFlowInboundDeletes( directoryGlobalsBean.getFlowInboundDeletes() );
        ldapAccessorParams.setFlowOutboundDeletes( directoryGlobalsBean.getFlowOutboundDeletes() );

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "For adapter " + adapterBean.getAdapterID()
                    + ", done building LDAPAccessorParams = " + ldapAccessorParams );
        }
    }

    /**
     * Every element is cast to String and added one at a time. Any other element type throws
     * ClassCastException, and an empty collection adds nothing.
     */
    void addObjectClassesToSearch( LDAPAccessorParams params, Collection classes ) {
        Iterator iter = classes.iterator();
        while ( iter.hasNext() ) {
            String className = (String) iter.next();
            params.addObjectClassToRetrieve( className );
        }
    }
}
