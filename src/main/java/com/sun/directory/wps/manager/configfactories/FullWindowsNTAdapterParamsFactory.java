/*
 * Builds the config collection for a Windows NT adapter. It takes the common adapter objects and
 * the password filter object from the inherited builds, then appends the change detector, accessor
 * init and accessor objects.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.Collection;

/**
 * Builds up a collection of config objects for a Windows NT type adapter.
 */
class FullWindowsNTAdapterParamsFactory extends FullWindowsAdapterParamsFactory {

    /**
     * The singleton instance of the class.
     */
    private static final FullWindowsNTAdapterParamsFactory s_instance =
        new FullWindowsNTAdapterParamsFactory();

    public static FullWindowsNTAdapterParamsFactory getInstance() {
        return s_instance;
    }

    public Collection build(SystemManagerRegistryFacade registry, AdapterBean adapter)
        throws RegistryFacadeException {

        // Resulting order: common adapter objects, the password filter object, then the three NT
        // objects below.
        Collection configObjs = super.build(registry, adapter);

        addObject(configObjs, NTChangeDetectorParamsFactory.getInstance().build(registry, adapter));
        addObject(configObjs, NTAccessorInitParamsFactory.getInstance().build(registry, adapter));
        addObject(configObjs, NTAccessorParamsFactory.getInstance().build(registry, adapter));

        return configObjs;
    }        
}
