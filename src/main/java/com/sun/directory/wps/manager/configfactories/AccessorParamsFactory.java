package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.accessor.AccessorParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

/**
 * The purpose of this class is to provide a base for constructing Connector
 * accessors. Note: It should not be necessary to derive a non-abstract accessor
 * from this class due to the fact that it would be more desired to derive any
 * given accessor directly from the parent of this class.
 */
abstract class AccessorParamsFactory extends AdapterParamsFactory {

    /**
     * Method to translate fields in AdapterBean to those in AccessorParams
     * objects.
     */
    protected void build(AccessorParams accessorParams,
                         SystemManagerRegistryFacade registry,
                         AdapterBean adapterBean)
            throws RegistryFacadeException {

        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(
                Level.FINER,
                "For adapter " + adapterBean.getAdapterID()
                    +
                    // NOI18N
                    ", starting" +
                    // NOI18N
                    " to build AccessorParams = " +
                    // NOI18N
                    accessorParams);
        }

        // Connector and adapter identity are set before the accessor-specific fields.
        initialize(adapterBean, accessorParams);

        // The resync interval is copied as is, in milliseconds, with no range check.
        accessorParams.setResynchIntervalMS(
            adapterBean.getResyncIntervalMS());

        // The batch size is copied unchanged; zero or negative values are passed through.
        accessorParams.setInboundBatchSize(
            adapterBean.getInboundBatchSize());

        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(
                Level.FINER,
                "For adapter " + adapterBean.getAdapterID()
                    +
                    // NOI18N
                    ", done building AccessorParams = " +
                    // NOI18N
                    accessorParams);
        }
    }

}
