package com.sun.directory.wps.registry.enum_;

/**
 * The state of a connector, as the registry stores it for the console.
 */
public enum StatusState {

    /** The connector is not installed. */
    UNINSTALLED,

    /** The connector is installed (and possibly being configured). */
    INSTALLED,

    /** The connector is configured and ready to synchronize. */
    READY,

    /** The connector is synchronizing. */
    SYNCING
}
