package com.sun.directory.wps.config.connector.controller;

/**
 * The message a connector sends once it has taken the parameters of a user refresh.
 */
public class RefreshParamsAcknowledgement extends RefreshStatus {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
}
