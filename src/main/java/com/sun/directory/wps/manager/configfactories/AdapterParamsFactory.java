package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.AdapterConfigObj;
import com.sun.directory.wps.registry.model.AdapterBean;

/**
 * The purpose of this class is to provide a base for constructing Connector
 * adapters. Note: It should not be necessary to derive a non-abstract adapter
 * from this class due to the fact that it would be more desired to derive any
 * given adapter directly from the parent of this class.
 */
abstract class AdapterParamsFactory extends ConnectorParamsFactory {

    /**
     * Helper method to translate fields in AdapterBean to those in
     * AdapterParams objects.
     */
    public void initialize(AdapterBean adapterBean,
                           AdapterConfigObj adapterParams) {

        // Connector-level fields come from the adapter's connector, then the adapter ID is set on
        // top.
        initialize(adapterBean.getConnector(), adapterParams);
        adapterParams.setAdapterID(adapterBean.getAdapterID());
    }
}
