package com.sun.directory.wps.registry.enum_;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The state of a connector as its status in the registry records it.
 * The registry stores a value by its {@link #toString()}; {@link #fromString(String)} reads it back.
 */
public final class StatusState implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Every constant by name; filled by the constructor, so it is declared before the constants. */
    private static final Map s_byName = new HashMap();

    /** The connector is not installed. */
    public static final StatusState UNINSTALLED = new StatusState("UNINSTALLED");

    /** The connector is installed (and possibly being configured). */
    public static final StatusState INSTALLED = new StatusState("INSTALLED");

    /** The connector is configured and ready to synchronize. */
    public static final StatusState READY = new StatusState("READY");

    /** The connector is synchronizing. */
    public static final StatusState SYNCING = new StatusState("SYNCING");

    /** The name of this value, which is also its string form. */
    private final String m_name;

    private StatusState(String name) {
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
    public static StatusState fromString(String name) {
        StatusState value = (StatusState) s_byName.get(name);
        if (value == null) {
            throw new IllegalArgumentException("Unknown StatusState: " + name);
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
