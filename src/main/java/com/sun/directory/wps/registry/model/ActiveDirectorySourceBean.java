package com.sun.directory.wps.registry.model;

/**
 * An Active Directory domain.
 */
public class ActiveDirectorySourceBean extends LDAPDirectorySourceBean {
}
