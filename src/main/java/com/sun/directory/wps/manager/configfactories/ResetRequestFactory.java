package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.manager.ResetRequest;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

/**
 * ResetRequestFactory creates {@link ResetRequest ResetRequests} from WPS system manager's
 * registry.
 * 
 */
public class ResetRequestFactory extends ConnectorParamsFactory {

    /**
     * Singleton instance of this class.
     */
    private static ResetRequestFactory s_instance = new ResetRequestFactory();

// ------------------------------------------------------------------------
// Static Methods
// ------------------------------------------------------------------------

    /**
     * Return the singleton instance of this class.
     * 
     * @return singleton instance
     */
    public static ResetRequestFactory getInstance() {
        return s_instance;
    }

// ------------------------------------------------------------------------
// Package Methods
// ------------------------------------------------------------------------

    /**
     * Create a ResetRequest based on the data found in the system manager registry.
     * 
     * @param facade
     *            system manager registry
     * @param connectorBean
     *            connector bean to read data from
     * 
     * @throws RegistryFacadeException
     *             when reading data from the registry fails
     */
    public ResetRequest build( SystemManagerRegistryFacade facade, ConnectorBean connectorBean )
            throws RegistryFacadeException {

        // Each call returns a new request, so results are never shared between connectors.
        ResetRequest resetRequest = new ResetRequest();

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "Starting to build ResetRequest = " + resetRequest );
        }

        // A ResetRequest needs only the common connector settings, with nothing specific to
        // itself.
        initialize( connectorBean, resetRequest );

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "Done building ResetRequest = " + resetRequest );
        }

        return resetRequest;
    }
}
