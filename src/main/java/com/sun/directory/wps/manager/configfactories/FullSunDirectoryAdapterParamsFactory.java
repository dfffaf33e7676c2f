/*
 * Completes the config collection for a Sun Directory adapter. The shared adapter objects from the
 * parent build come first. They are followed by the directory accessor init, accessor and plugin
 * objects, and then the required and default linking attribute objects.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.Collection;

/**
 * Builds up a collection of config objects for a Sun Directory adapter.
 */
class FullSunDirectoryAdapterParamsFactory extends FullAdapterParamsFactory {

    /**
     * The singleton instance of the class.
     */
    private static final FullSunDirectoryAdapterParamsFactory s_instance =
        new FullSunDirectoryAdapterParamsFactory();

    public static FullSunDirectoryAdapterParamsFactory getInstance() {
        return s_instance;
    }

    public Collection build(SystemManagerRegistryFacade registry, AdapterBean adapter)
        throws RegistryFacadeException {

        // The parent call creates the Vector this method appends to, so it must come before any
        // addObject call here.
        Collection configObjs = super.build(registry, adapter);

        addObject(configObjs, DSAccessorInitParamsFactory.getInstance().build(registry, adapter));
        addObject(configObjs, DSAccessorParamsFactory.getInstance().build(registry, adapter));
        addObject(configObjs, DSPluginParamsFactory.getInstance().build(registry, adapter));

        // Of the adapter factories shown, only this one appends linking attribute objects; the
        // Windows and NT chains do not.
        addObject(configObjs,
            RequiredLinkingAttributesFactory.getInstance().build(registry, adapter));

        addObject(configObjs, 
            DefaultLinkingAttributeValuesFactory.getInstance().build(registry, adapter));

        return configObjs;
    }
}
