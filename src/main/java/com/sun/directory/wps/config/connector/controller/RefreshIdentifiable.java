package com.sun.directory.wps.config.connector.controller;

/**
 * Something that belongs to one user refresh.
 */
public interface RefreshIdentifiable {

    /**
     * @return the ID of the refresh
     */
    long getRefreshId();
}
