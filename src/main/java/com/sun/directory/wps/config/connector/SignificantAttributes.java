package com.sun.directory.wps.config.connector;

/**
 * The attributes whose changes a connector synchronizes.
 */
public class SignificantAttributes extends AttributeList {

    /**
     * This class adds nothing to AttributeList; only its class tells it apart from the other
     * attribute lists.
     */
    private static final long serialVersionUID = 1L;
}
