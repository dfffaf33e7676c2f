/*
 * Builds a status request for a connector rather than for an adapter. The shared instance creates
 * a new StatusRequest, applies the inherited connector-level initialize, and returns it without
 * setting any further fields here.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.manager.StatusRequest;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

public class StatusRequestFactory extends ConnectorParamsFactory {

    private static StatusRequestFactory s_instance =
        new StatusRequestFactory();

    public static StatusRequestFactory getInstance() {
        return s_instance;
    }

    public StatusRequest build(
        SystemManagerRegistryFacade registry,
        ConnectorBean connector) 
        throws RegistryFacadeException {

        StatusRequest statusRequest = new StatusRequest();

        // Unlike the adapter factories, these log lines carry no adapter ID, because only a
        // connector is supplied.
        if (Flags.DBG &&
            Log.debug.isLoggable(Level.FINER))
        {
            Log.debug.log(
                Level.FINER,
                "Starting to build StatusRequest = " +
                statusRequest);
        } 

        // This is the only step that fills the request; all of its content comes from the
        // connector through the superclass.
        initialize(connector, statusRequest);

        if (Flags.DBG &&
            Log.debug.isLoggable(Level.FINER))
        {
            Log.debug.log(
                Level.FINER,
                "Done building StatusRequest = " +
                statusRequest);
        }


        return statusRequest;
    }

}
