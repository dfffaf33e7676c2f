package com.sun.directory.wps.registry.enum_;

/**
 * A logging level. The name of each value is the name of the <code>java.util.logging.Level</code>
 * of the same name, so <code>Level.parse(toString())</code> gives that level. The registry stores a
 * value by its name.
 */
public enum LoggerLevel {

    /** Level.SEVERE. */
    SEVERE,

    /** Level.WARNING. */
    WARNING,

    /** Level.INFO. */
    INFO,

    /** Level.CONFIG. */
    CONFIG,

    /** Level.FINE. */
    FINE,

    /** Level.FINER. */
    FINER,

    /** Level.FINEST. */
    FINEST,

    /** Level.ALL. */
    ALL,

    /** Level.OFF. */
    OFF
}
