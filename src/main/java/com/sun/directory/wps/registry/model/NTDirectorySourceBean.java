package com.sun.directory.wps.registry.model;

/**
 * A Windows NT domain.
 */
public class NTDirectorySourceBean extends DirectorySourceBean {
}
