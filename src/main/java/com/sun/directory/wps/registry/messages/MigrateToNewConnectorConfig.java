package com.sun.directory.wps.registry.messages;

/**
 * The console tells the System Manager that a new connector configuration is active, so the
 * connectors must be reconfigured with it.
 */
public class MigrateToNewConnectorConfig extends ConsoleRequestMessageToManager {

    /**
     * A request, unlike the logger messages, so it carries a reply-to topic.
     */
    private static final long serialVersionUID = 1L;
}
