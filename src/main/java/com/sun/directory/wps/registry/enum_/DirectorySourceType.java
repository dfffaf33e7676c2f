package com.sun.directory.wps.registry.enum_;

/**
 * The kind of directory that a connector synchronizes. The registry stores a value by its
 * name.
 */
public enum DirectorySourceType {

    /** A Sun directory server. */
    SUN,

    /** An Active Directory domain. */
    AD,

    /** A Windows NT domain. */
    NT
}
