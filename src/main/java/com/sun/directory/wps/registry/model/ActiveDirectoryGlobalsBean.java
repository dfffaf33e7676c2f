package com.sun.directory.wps.registry.model;

/**
 * The globals of Active Directory sources.
 */
public class ActiveDirectoryGlobalsBean extends WindowsDirectoryGlobalsBean {
}
