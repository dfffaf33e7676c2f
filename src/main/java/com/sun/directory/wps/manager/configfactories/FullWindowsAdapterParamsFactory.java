/*
 * Adds the password filter config object shared by both Windows adapter types, right after the
 * common objects from the parent build. Being abstract, it is reached only through the Active
 * Directory and NT subclasses, which append their own objects after it.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.Collection;

/**
 * Builds up a collection of config objects for a Windows type adapter.
 */
abstract class FullWindowsAdapterParamsFactory extends FullAdapterParamsFactory {

    public Collection build(SystemManagerRegistryFacade registry, AdapterBean adapter)
        throws RegistryFacadeException {

        Collection configObjs = super.build(registry, adapter);

        addObject(configObjs, PasswordFilterParamsFactory.getInstance().build(registry, adapter));

        return configObjs;
    }        
}
