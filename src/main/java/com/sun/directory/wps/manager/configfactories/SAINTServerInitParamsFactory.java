/*
 * Builds the SAINT server connection parameters for one adapter from registry data, or returns
 * null when the registry says the adapter needs none. Callers reach the one shared instance
 * through getInstance. build first applies the inherited initialize step. It then copies the
 * listening host and port, client credentials, SSL option, certificate database settings, message
 * timeout and element definitions file from the adapter and its connector. Both passwords are
 * stored as returned by the beans' getAndDecode methods.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.accessor.SAINTServerInitParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.SAINTCredentialsBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

class SAINTServerInitParamsFactory extends AdapterParamsFactory {

    /**
     * Created once when the class loads; build keeps no state between calls, so this one instance
     * serves every caller.
     */
    private static final SAINTServerInitParamsFactory s_instance = new SAINTServerInitParamsFactory();

    public static SAINTServerInitParamsFactory getInstance() {
        return s_instance;
    }

    public SAINTServerInitParams build(
        SystemManagerRegistryFacade registry, AdapterBean adapter)
        throws RegistryFacadeException {

        // Callers must handle a null result: when the registry reports that an adapter does not
        // need SAINT server info, no parameters object is built at all.
        if (!registry.adapterRequiresSaintServerInfo(adapter)) {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
                Log.debug.log(Level.FINER,
                    "For adapter " + 
                    adapter.getAdapterID() + ", " +
                    "skipping saintServerInitParams ");
            }
            return null;
        }

        SAINTServerInitParams saintServerInitParams =
            new SAINTServerInitParams();

        // These log lines run only when Flags.DBG is true and FINER is enabled for the debug
        // logger, so the string concatenation is skipped otherwise.
        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(
                Level.FINER,
                "For adapter " + 
                adapter.getAdapterID() + ", " +
                "starting to build SAINTServerInitParams = " +
                saintServerInitParams);
        }

        // Sets the fields shared by all adapter parameters before the SAINT-specific ones below.
        initialize(adapter, saintServerInitParams);

        ConnectorBean connector = adapter.getConnector();
        SAINTCredentialsBean creds =
            connector.getAdapterServerCredentials();

        // The host comes from the connector, while the port and the SSL option come from the
        // adapter itself.
        saintServerInitParams.setListeningHost(
            connector.getAdapterServerHost());

        saintServerInitParams.setListeningPort(
            adapter.getAdapterServerPort());

        saintServerInitParams.setClientName(
            creds.getUserName());

        saintServerInitParams.setClientPassword(
            creds.getAndDecodePassword());

        saintServerInitParams.setUseSSL(
            adapter.getAdapterServerPortSSLOption());

        saintServerInitParams.setSecurityDBDirectory(
            connector.getCertificateDatabaseLocation());

        saintServerInitParams.setSecurityDBPassword(
            connector.getAndDecodeCertificateDatabasePassword());

        saintServerInitParams.setSecurityDBCertName(
            connector.getCertificateDatabaseName());

        // Converts the connector's millisecond timeout to seconds by dividing by 1000, so 30000 ms
        // becomes 30.
        saintServerInitParams.setSynchronousMessageTimeoutSeconds(
            connector.getSynchronousMessageTimeoutMS() / 1000);

        saintServerInitParams.setElementDefinitionsFile(
            connector.getEltDefsFile());

        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(
                Level.FINER,
                "For adapter " + 
                adapter.getAdapterID() + ", " +
                "done building SAINTServerInitParams = " +
                saintServerInitParams);
        }
        return saintServerInitParams;
    }
}
