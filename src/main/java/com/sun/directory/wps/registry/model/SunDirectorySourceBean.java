package com.sun.directory.wps.registry.model;

/**
 * A Sun Directory database (suffix).
 */
public class SunDirectorySourceBean extends LDAPDirectorySourceBean {
}
