package com.sun.directory.wps.config.connector.controller;

/**
 * The progress of a destination connector in a user refresh.
 */
public class DestinationRefreshStatus extends RefreshStatus {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
}
