package com.sun.directory.wps.registry.enum_;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A logging level. The string form of each value is the name of the
 * <code>java.util.logging.Level</code> of the same name, so <code>Level.parse(toString())</code>
 * gives that level.
 * The registry stores a value by its {@link #toString()}; {@link #fromString(String)} reads it back.
 */
public final class LoggerLevel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Every constant by name; filled by the constructor, so it is declared before the constants. */
    private static final Map s_byName = new HashMap();

    /** Level.SEVERE. */
    public static final LoggerLevel SEVERE = new LoggerLevel("SEVERE");

    /** Level.WARNING. */
    public static final LoggerLevel WARNING = new LoggerLevel("WARNING");

    /** Level.INFO. */
    public static final LoggerLevel INFO = new LoggerLevel("INFO");

    /** Level.CONFIG. */
    public static final LoggerLevel CONFIG = new LoggerLevel("CONFIG");

    /** Level.FINE. */
    public static final LoggerLevel FINE = new LoggerLevel("FINE");

    /** Level.FINER. */
    public static final LoggerLevel FINER = new LoggerLevel("FINER");

    /** Level.FINEST. */
    public static final LoggerLevel FINEST = new LoggerLevel("FINEST");

    /** Level.ALL. */
    public static final LoggerLevel ALL = new LoggerLevel("ALL");

    /** Level.OFF. */
    public static final LoggerLevel OFF = new LoggerLevel("OFF");

    /** The name of this value, which is also its string form. */
    private final String m_name;

    private LoggerLevel(String name) {
        m_name = name;
        s_byName.put(name, this);
    }

    /**
     * Gives the constant whose string form is the given one.
     *
     * @param name the string form, as {@link #toString()} gives it
     * @return the constant
     * @throws IllegalArgumentException if no constant has that string form
     */
    public static LoggerLevel fromString(String name) {
        LoggerLevel value = (LoggerLevel) s_byName.get(name);
        if (value == null) {
            throw new IllegalArgumentException("Unknown LoggerLevel: " + name);
        }
        return value;
    }

    /**
     * @return the string form of this value
     */
    public String toString() {
        return m_name;
    }

    /** A deserialized value resolves to its constant, so that constants compare by identity. */
    private Object readResolve() throws ObjectStreamException {
        Object value = s_byName.get(m_name);
        return value != null ? value : this;
    }
}
