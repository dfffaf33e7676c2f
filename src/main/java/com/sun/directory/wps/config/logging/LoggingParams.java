package com.sun.directory.wps.config.logging;

import com.sun.directory.wps.config.connector.ConnectorConfigObj;

/**
 * The levels of a connector's loggers.
 */
public class LoggingParams extends ConnectorConfigObj {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param loggerParams one more logger setting
     */
    public void addLoggerParams(LoggerParams loggerParams) {
        // One entry per call; nothing here stops two entries for the same logger.
        addParameter("logging.logger", loggerParams);
    }
}
