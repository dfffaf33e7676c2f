package com.sun.directory.wps.config;

/**
 * An object with an identifier that no other object shares.
 */
public interface UniquelyIdentifiable {

    /**
     * @return the unique identifier of this object
     */
    String getUID();
}
