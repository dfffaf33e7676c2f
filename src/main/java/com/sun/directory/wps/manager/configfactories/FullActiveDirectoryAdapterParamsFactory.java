/*
 * Extends the Windows adapter build with Active Directory accessor settings. The inherited chain
 * first collects the common adapter objects and the password filter object, then this class
 * appends its two accessor objects to the same collection.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.Collection;

/**
 * Builds up a collection of config objects for an Active Directory adapter.
 */
class FullActiveDirectoryAdapterParamsFactory extends FullWindowsAdapterParamsFactory {

    /**
     * The singleton instance of the class.
     */
    private static final FullActiveDirectoryAdapterParamsFactory s_instance =
        new FullActiveDirectoryAdapterParamsFactory();

    public static FullActiveDirectoryAdapterParamsFactory getInstance() {
        return s_instance;
    }

    public Collection build(SystemManagerRegistryFacade registry, AdapterBean adapter)
        throws RegistryFacadeException {

        // Calling super first puts the shared and Windows objects ahead of the two accessor
        // objects in the returned Vector.
        Collection configObjs = super.build(registry, adapter);

        addObject(configObjs, ADAccessorInitParamsFactory.getInstance().build(registry, adapter));
        addObject(configObjs, ADAccessorParamsFactory.getInstance().build(registry, adapter));

        return configObjs;
    }
}
