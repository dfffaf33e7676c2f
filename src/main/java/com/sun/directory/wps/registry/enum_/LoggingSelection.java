package com.sun.directory.wps.registry.enum_;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Where the Central Logger writes its records.
 * The registry stores a value by its {@link #toString()}; {@link #fromString(String)} reads it back.
 */
public final class LoggingSelection implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Every constant by name; filled by the constructor, so it is declared before the constants. */
    private static final Map s_byName = new HashMap();

    /** To a syslog server only. */
    public static final LoggingSelection SYSLOG = new LoggingSelection("SYSLOG");

    /** To local files only. */
    public static final LoggingSelection FILES = new LoggingSelection("FILES");

    /** To a syslog server and to local files. */
    public static final LoggingSelection BOTH = new LoggingSelection("BOTH");

    /** The name of this value, which is also its string form. */
    private final String m_name;

    private LoggingSelection(String name) {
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
    public static LoggingSelection fromString(String name) {
        LoggingSelection value = (LoggingSelection) s_byName.get(name);
        if (value == null) {
            throw new IllegalArgumentException("Unknown LoggingSelection: " + name);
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
