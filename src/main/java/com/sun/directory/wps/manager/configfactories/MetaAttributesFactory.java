/*
 * Builds the meta-attribute list for one adapter from three registry sources, each passed to the
 * inherited three-argument build with the same MetaAttributes object. The sources are the defaults
 * in the adapter's directory globals bean, those required by the remote directory, and those
 * required by the sync scope filters. The common adapter fields are set by initialize before any
 * source is added.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.MetaAttributes;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.DirectoryGlobalsBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

class MetaAttributesFactory extends AttributeListFactory {

    /**
     * Shared instance returned by getInstance.
     */
    private static MetaAttributesFactory s_instance = new MetaAttributesFactory();

// ------------------------------------------------------------------------
// Static Methods
// ------------------------------------------------------------------------

    public static MetaAttributesFactory getInstance() {
        return s_instance;
    }

// ------------------------------------------------------------------------
// Package Methods
// ------------------------------------------------------------------------

    /**
     * Build MetaAttributes from system manager registry
     * 
     * @throws RegistryFacadeException
     *             When a registry error occurs.
     */
    public MetaAttributes build( SystemManagerRegistryFacade facade, AdapterBean adapterBean ) throws RegistryFacadeException {

        // A new MetaAttributes is made on each call; the debug line below prints it before
        // anything is added.
        MetaAttributes metaAttrs = new MetaAttributes();

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "For adapter " + adapterBean.getAdapterID()
                    + ", starting to build MetaAttributes = " + metaAttrs );
        }

        initialize( adapterBean, metaAttrs );

        // Add the meta-attribute defaults
        DirectoryGlobalsBean directoryGlobalsBean = facade.getDirectoryGlobalsBean( adapterBean );
        // Each of the three calls receives the same metaAttrs, so all sources end up in one
        // result, applied in the order defaults, remote directory, sync scope filters. A
        // RegistryFacadeException from any lookup stops the build with nothing returned.
        build( adapterBean, metaAttrs, directoryGlobalsBean.getMetaAttributeDefaultArray() );

        // Add meta-attributes required by the remote directory
        build( adapterBean, metaAttrs, facade.getMetaAttributesRequiredByRemoteDirectory( adapterBean ) );

        // Add meta-attributes required by the sync scope filters
        build( adapterBean, metaAttrs, facade.getMetaAttributesRequiredBySyncScopeFilters( adapterBean ) );

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "For adapter " + adapterBean.getAdapterID()
                    + ", done building MetaAttributes = " + metaAttrs );
        }

        return metaAttrs;
    }
}
