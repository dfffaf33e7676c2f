/*
 * Chooses the adapter-type factory for an adapter and builds the config objects that every adapter
 * type shares. getInstance returns a singleton subclass based on the adapter's connector. That
 * subclass's build calls this build first, then appends its own objects to the same Vector.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.Collection;
import java.util.Vector;

/**
 * Builds up a collection of config objects for an adapter.  Breaks down the
 * adapter into its various parts and uses the various parameter factories to
 * build config objects for them.
 */
abstract class FullAdapterParamsFactory extends FullBasicParamsFactory {

    public static FullAdapterParamsFactory getInstance(SystemManagerRegistryFacade registry,
        AdapterBean adapter) {
        // Active Directory is tested before NT, so a connector that both checks accept gets the
        // Active Directory factory.
        if (registry.isActiveDirectoryConnector(adapter.getConnector())) {
            return FullActiveDirectoryAdapterParamsFactory.getInstance();
        }
        if (registry.isNTDirectoryConnector(adapter.getConnector())) {
            return FullWindowsNTAdapterParamsFactory.getInstance();
        }
        // The assert is only checked when assertions are enabled; otherwise any connector that is
        // neither Active Directory nor NT falls through to the Sun Directory factory.
        assert registry.isSunDirectoryConnector(adapter.getConnector());
        return FullSunDirectoryAdapterParamsFactory.getInstance();
    }

    public Collection build(SystemManagerRegistryFacade registry, AdapterBean adapter)
        throws RegistryFacadeException {

        // A Vector keeps insertion order, so objects come out in the order the factories below are
        // called, followed by whatever the subclass appends.
        Collection configObjs = new Vector();

        addObject(configObjs, 
            DefaultAttributeValuesFactory.getInstance().build(registry, adapter));

        addObject(configObjs, SAINTServerInitParamsFactory.getInstance().build(registry, adapter));
        // Unlike the other part factories, the controller init factory is itself chosen from the
        // registry and adapter before build is called.
        addObject(configObjs, ControllerInitParamsFactory.getInstance(
            registry, adapter).build(registry, adapter));
        addObject(configObjs, ControllerParamsFactory.getInstance().build(registry, adapter));

        addObject(configObjs, MetaAttributesFactory.getInstance().build(registry, adapter));
        addObject(configObjs, SignificantAttributesFactory.getInstance().build(registry, adapter));
        addObject(configObjs, CreationAttributesFactory.getInstance().build(registry, adapter));
        addObject(configObjs, SyncScopeListFactory.getInstance().build(registry, adapter));
        addObject(configObjs, SyntheticAttributeListFactory.getInstance().build(registry, adapter));

        return configObjs;
    }
}
