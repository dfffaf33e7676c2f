package com.sun.directory.wps.registry.model;

/**
 * The globals of Windows NT domain sources.
 */
public class NTDirectoryGlobalsBean extends WindowsDirectoryGlobalsBean {
}
