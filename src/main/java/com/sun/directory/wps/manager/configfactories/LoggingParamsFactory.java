/*
 * Builds the logging settings sent to a connector from the system manager registry. After the
 * common connector fields are filled in, each logger configuration on the connector becomes one
 * LoggerParams via LoggerParamsFactory. If the connector defines none, the central logger
 * configuration is used instead. If that is also absent, a warning goes to the audit log and no
 * loggers are added from that step. Whenever a central configuration exists, the names in
 * MISSING_LOGGERS are also appended at the central level, whether or not the connector had its own
 * settings.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.logging.LoggingParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.logging.LoggerName;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.enum_.LoggerLevel;
import com.sun.directory.wps.registry.model.CROMBeanFactory;
import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.LoggerConfigurationBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

public class LoggingParamsFactory extends ConnectorParamsFactory {

    /**
     * Created once at class load and returned by getInstance.
     */
    private static final LoggingParamsFactory s_instance = new LoggingParamsFactory();

// ------------------------------------------------------------------------
// Static Methods
// ------------------------------------------------------------------------

    public static LoggingParamsFactory getInstance() {
        return s_instance;
    }

// ------------------------------------------------------------------------
// Package Methods
// ------------------------------------------------------------------------

    /**
     * Build LoggingParams from system manager registry
     * 
     * @throws RegistryFacadeException
     *             When a registry error occurs.
     */
    public LoggingParams build( SystemManagerRegistryFacade facade, ConnectorBean connector ) throws RegistryFacadeException {

        LoggingParams loggingParams = new LoggingParams();

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "Starting to build LoggingParams = " + loggingParams );
        }

        // Get common attributes
        initialize( connector, loggingParams );

        // Setup "LoggerParams"
        LoggerConfigurationBean[] logConfigBeans = connector.getConnectorLoggerArray();

        // Use central logger settings if none defined for connector
        CentralLoggerConfigurationBean centralLoggerConfigBean = facade.getCentralLoggerConfiguration();
        // Read before the null-or-empty test because it serves both as the fallback below and as
        // the level source for the extra loggers added at the end.
        LoggerConfigurationBean centralloggerConfiguration = centralLoggerConfigBean.getLoggerConfiguration();

        // Example: a connector with no loggers and a central configuration gets a one-element
        // array holding the central bean. With neither, the empty array makes the loop below run
        // zero times.
        if ( logConfigBeans == null || logConfigBeans.length == 0 ) {
            if ( centralloggerConfiguration != null ) {
                logConfigBeans = new LoggerConfigurationBean[] { centralloggerConfiguration };
            } else {
                Log.audit.log( Level.WARNING, "Could not find any log settings for connector ''{0}''.", connector.getConnectorID() );
                logConfigBeans = new LoggerConfigurationBean[0];
            }
        }

        for ( int logIndex = 0; logIndex < logConfigBeans.length; logIndex++ ) {

            LoggerConfigurationBean logConfig = logConfigBeans[logIndex];

            loggingParams.addLoggerParams( LoggerParamsFactory.getInstance().build( logConfig ) );
        }

        // Also add package loggers that are not covered by the local or
        // external logger settings, using the central logger level
        if ( centralloggerConfiguration != null ) {
            addExtraLoggingParams( loggingParams, centralloggerConfiguration.getLevel() );
        }

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "Done building LoggingParams = " + loggingParams );
        }

        return loggingParams;
    }

    /**
     * Names that get the central level at the end of build; it holds a single entry.
     */
    private static final String[] MISSING_LOGGERS = { LoggerName.REFRESH_AUDIT.getStringValue() };

    private void addExtraLoggingParams( LoggingParams params, LoggerLevel level ) throws RegistryFacadeException {
        // One bean is reused for every name. LoggerParamsFactory.build copies the name and the
        // level string into a fresh LoggerParams, so setting the next name does not alter results
        // already added.
        LoggerConfigurationBean logConfig = CROMBeanFactory.getInstance().createLoggerConfigurationBean();
        logConfig.setLevel( level );

        for ( int i = 0; i < MISSING_LOGGERS.length; i++ ) {
            logConfig.setLogger( MISSING_LOGGERS[i] );
            params.addLoggerParams( LoggerParamsFactory.getInstance().build( logConfig ) );
        }
    }
}
