package com.sun.directory.wps.config.manager;

/**
 * Tells an adapter to start synchronizing.
 */
public class StartAdapterMessage extends ManagerMessageToAdapter {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
}
