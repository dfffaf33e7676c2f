package com.sun.directory.wps.registry.enum_;

/**
 * Where the Central Logger writes its records. The registry stores a value by its name.
 */
public enum LoggingSelection {

    /** To a syslog server only. */
    SYSLOG,

    /** To local files only. */
    FILES,

    /** To a syslog server and to local files. */
    BOTH
}
