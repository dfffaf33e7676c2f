package com.sun.directory.wps.registry.messages;

/**
 * The console tells the System Manager that the connectors' logging configuration has changed.
 */
public class MigrateToNewConnectorLoggerConfig extends Message {

    /**
     * Carries no data; the class itself says what changed.
     */
    private static final long serialVersionUID = 1L;
}
