package com.sun.directory.wps.config.connector.controller;

/**
 * The progress of a source connector in a user refresh.
 */
public class SourceRefreshStatus extends RefreshStatus {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
}
