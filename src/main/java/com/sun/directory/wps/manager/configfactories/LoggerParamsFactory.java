/*
 * Turns one logger configuration bean from the registry into a new LoggerParams holding the logger
 * name and the level as a string, through a single shared instance.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.logging.LoggerParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.model.LoggerConfigurationBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

class LoggerParamsFactory {

    /**
     * Created eagerly at class load; getInstance returns this same object, and the class has no
     * other state.
     */
    private static final LoggerParamsFactory s_instance = new LoggerParamsFactory();

// ------------------------------------------------------------------------
// Static Methods
// ------------------------------------------------------------------------

    public static LoggerParamsFactory getInstance() {
        return s_instance;
    }

// ------------------------------------------------------------------------
// Package Methods
// ------------------------------------------------------------------------

    public LoggerParams build( LoggerConfigurationBean logConfigBean ) throws RegistryFacadeException {

        LoggerParams loggerParams = new LoggerParams();

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "Starting to build LoggerParams = " + loggerParams );
        }

        // The name is copied as read. The level is converted with toString on the next line, so a
        // bean with no level makes that call throw NullPointerException.
        loggerParams.setLoggerName( logConfigBean.getLogger() );

        // Convert levels into strings
        loggerParams.setLoggerLevel( logConfigBean.getLevel().toString() );

        if ( Flags.DBG && Log.debug.isLoggable( Level.FINER ) ) {
            Log.debug.log( Level.FINER, "Done building LoggerParams = " + loggerParams );
        }

        return loggerParams;
    }
}
