package com.sun.directory.wps.config.connector;

/**
 * The attributes that a connector reads with each object but does not synchronize.
 */
public class MetaAttributes extends AttributeList {

    /**
     * This class adds nothing to AttributeList; only its class tells it apart from the other
     * attribute lists.
     */
    private static final long serialVersionUID = 1L;
}
