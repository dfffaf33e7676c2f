package com.sun.directory.wps.registry.model;

/**
 * The credentials of the clients (subcomponents) of a connector's adapter server.
 */
public class SAINTCredentialsBean extends CredentialsBean {
}
