package com.sun.directory.wps.registry.messages;

/**
 * The console asks the System Manager to start synchronization on connectors.
 */
public class StartSynchronization extends ConsoleConnectorRequestMessageToManager {

    /**
     * Kept fixed so serialized messages stay readable on both ends.
     */
    private static final long serialVersionUID = 1L;
}
