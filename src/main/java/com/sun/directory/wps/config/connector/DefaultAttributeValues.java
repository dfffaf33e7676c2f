package com.sun.directory.wps.config.connector;

/**
 * The attributes, with their values, that a connector sets on the entries it creates when an
 * action gives no value.
 */
public class DefaultAttributeValues extends AttributeList {

    /**
     * This class adds nothing to AttributeList; only its class tells it apart from the other
     * attribute lists.
     */
    private static final long serialVersionUID = 1L;
}
