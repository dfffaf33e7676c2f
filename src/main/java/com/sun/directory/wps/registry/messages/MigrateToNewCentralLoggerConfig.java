package com.sun.directory.wps.registry.messages;

/**
 * The console tells the System Manager that the Central Logger's configuration has changed.
 */
public class MigrateToNewCentralLoggerConfig extends Message {

    /**
     * Carries no data; the class itself says what changed.
     */
    private static final long serialVersionUID = 1L;
}
