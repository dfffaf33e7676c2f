package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.Collection;
import java.util.Vector;

/**
 * Builds up a collection of config objects for a connector.  Breaks down the
 * connector into its various parts and uses the various parameter factories to
 * build config objects for them.
 */
public class FullConnectorParamsFactory extends FullBasicParamsFactory {

    /**
     * The singleton instance of the class.
     */
    private static final FullConnectorParamsFactory s_instance = new FullConnectorParamsFactory();

    public static FullConnectorParamsFactory getInstance() {
        return s_instance;
    }

    public Collection build(SystemManagerRegistryFacade registry, ConnectorBean connector)
        throws RegistryFacadeException {

        // Connector-wide entries come first, then each adapter's entries in adapter array order.
        Collection configObjs = new Vector();

        addObject(configObjs, AgentParamsFactory.getInstance().build(registry, connector));
        addObject(configObjs, LoggingParamsFactory.getInstance().build(registry, connector));
        addObject(configObjs, AttributeNameMapFactory.getInstance().build(registry, connector));

        AdapterBean[] adapters = connector.getAdapterArray();
        for (int i = 0; i < adapters.length; i++) {
            AdapterBean adapter = adapters[i];
            // The factory is chosen per adapter, so one connector can hold adapters of different
            // kinds.
            addObjects(configObjs, FullAdapterParamsFactory.getInstance(registry,
                adapter).build(registry, adapter));
        }

        return configObjs;
    }
}
