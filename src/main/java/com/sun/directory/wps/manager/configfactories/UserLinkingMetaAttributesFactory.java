package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.MetaAttributes;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperationList;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

/**
 * Builds user-linking meta attributes as the adapter's regular meta attributes plus the attributes
 * selected for linking.
 */
public class UserLinkingMetaAttributesFactory extends AttributeListFactory {

    /**
     * The singleton instance of this class.
     */
    private static UserLinkingMetaAttributesFactory s_instance = new UserLinkingMetaAttributesFactory();

    public static UserLinkingMetaAttributesFactory getInstance() {
        return s_instance;
    }

    /**
     * This method builds the MetaAttributes configuration object for user linking.
     * 
     * @param registry The registry where configuration for the adapter exist.
     * @param adapter The adapter bean for which to create the config object.
     * @param linkingOperationList The user linking operation list object.
     * @exception RegistryFacadeException if error locating a bean in the registry model.
     */
    public MetaAttributes build(SystemManagerRegistryFacade registry, AdapterBean adapter,
            SULUserRefreshOperationList linkingOperationList) throws RegistryFacadeException {
        // Starts from the full regular MetaAttributes build, so the linking attributes are added
        // on top of the normal meta set rather than replacing it.
        MetaAttributes metaAttributes = MetaAttributesFactory.getInstance().build(registry, adapter);

        if (Flags.DBG) {
            Log.debug.finer("For adapter " + adapter.getAdapterID()
                    + ", starting to build MetaAttributes = " + metaAttributes);
        }

        // Add all the attributes selected for linking to the MetaAttributes
        build(adapter, metaAttributes, registry.getAttributes(adapter, linkingOperationList));

        if (Flags.DBG) {
            Log.debug.finer("For adapter " + adapter.getAdapterID()
                    + ", done building MetaAttributes = " + metaAttributes);
        }

        return metaAttributes;
    }

}
