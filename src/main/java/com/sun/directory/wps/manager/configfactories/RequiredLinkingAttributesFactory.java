package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.RequiredLinkingAttributes;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.SunDirectoryGlobalsBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

/**
 * RequiredLinkingAttributesFactory creates {@link RequiredLinkingAttributes} from WPS system
 * manager's registry.
 * 
 */
public class RequiredLinkingAttributesFactory extends AttributeListFactory {

    /**
     * Singleton instance of this class.
     */
    private static RequiredLinkingAttributesFactory s_instance = new RequiredLinkingAttributesFactory();

    /**
     * Default list of multi valued attributes.
     */
    private static final String[] DEFAULT_MULTI_VALUED_ATTRIBUTES = new String[] { "objectclass" };

// ------------------------------------------------------------------------
// Static Methods
// ------------------------------------------------------------------------

    /**
     * Return the singleton instance of this class.
     * 
     */
    public static RequiredLinkingAttributesFactory getInstance() {
        return s_instance;
    }

// ------------------------------------------------------------------------
// Package Methods
// ------------------------------------------------------------------------

    /**
     * Create {@link RequiredLinkingAttributes} based on the data found in the system manager
     * registry.
     * 
     * @param facade
     *            system manager registry
     * @param adapterBean
     *            adapter bean to read data from
     * 
     * @throws RegistryFacadeException
     *             when reading data from the registry fails
     */
    public RequiredLinkingAttributes build( SystemManagerRegistryFacade facade, AdapterBean adapterBean )
            throws RegistryFacadeException {

        // The object is created before the connector check, so an unsupported connector discards
        // it.
        RequiredLinkingAttributes params = new RequiredLinkingAttributes();

        // With assertions on, a non-DS connector fails here. With them off, the check below
        // returns null instead.
        assert facade.isSunDirectoryConnector( adapterBean.getConnector() ) : "RequiredLinkingAttributes are currently only supported for the DS connector.";

        // Callers must handle a null result when assertions are disabled.
        if ( !facade.isSunDirectoryConnector( adapterBean.getConnector() ) ) {
            return null;
        }

        if (Flags.DBG) Log.debug.finer( "For adapter " + adapterBean.getAdapterID()
                + ", starting to build RequiredLinkingAttributes = " + params );

        initialize( adapterBean, params );

        // The cast holds only for a DS connector, which the check above ensures. Any other globals
        // bean would throw ClassCastException.
        SunDirectoryGlobalsBean sunDirectoryGlobalsBean = (SunDirectoryGlobalsBean) facade
                .getDirectoryGlobalsBean( adapterBean );
        build( adapterBean, params, sunDirectoryGlobalsBean.getLinkAttributeArray() );

        // This must run after the link attributes are added, because only attributes already
        // present are marked multi-valued.
        setMultiValuedAttributes( params, DEFAULT_MULTI_VALUED_ATTRIBUTES );

        if (Flags.DBG) Log.debug.finer( "For adapter " + adapterBean.getAdapterID()
                + ", done building RequiredLinkingAttributes = " + params );

        return params;
    }

// ------------------------------------------------------------------------
// Private Methods
// ------------------------------------------------------------------------

    /**
     * Set the multi valued attributes in the given RequiredLinkingAttributes. All the attributes in
     * the list need to have been set previously, otherwise the multi valued attribute is ignored.
     * 
     * @param params
     *            attributes to update
     * @param attrNames
     *            names of the multi valued attributes
     */
    private void setMultiValuedAttributes( RequiredLinkingAttributes params, String[] attrNames ) {

        // Names not already in params are skipped silently. For example, if no link attribute is
        // "objectclass", nothing is marked.
        for ( int i = 0; i < attrNames.length; i++ ) {
            String attrName = attrNames[i];
            if ( params.attributeExists( attrName ) ) {
                params.setAttributeIsMultiValued( attrName, true );
            }
        }
    }
}
