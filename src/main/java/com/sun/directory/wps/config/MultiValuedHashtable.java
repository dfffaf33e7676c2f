package com.sun.directory.wps.config;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * A Hashtable whose keys each map to a Vector of values. The values of a key keep the order
 * in which they were added. Null values are not kept.
 */
public class MultiValuedHashtable extends Hashtable {

    private static final long serialVersionUID = 1L;

    /**
     * Adds one value to the values of a key. A null value is ignored.
     *
     * @param key the key
     * @param value the value to add
     */
    public synchronized void add(Object key, Object value) {
        // Because nulls are dropped, setParameter with null leaves the key with no Vector at all.
        if (value == null) {
            return;
        }
        Vector values = (Vector) get(key);
        if (values == null) {
            values = new Vector();
            put(key, values);
        }
        values.add(value);
    }

    /**
     * Adds every value of a collection to the values of a key.
     *
     * @param key the key
     * @param values the values to add
     */
    public synchronized void addAll(Object key, Collection values) {
        for (Iterator iter = values.iterator(); iter.hasNext();) {
            add(key, iter.next());
        }
    }

    /**
     * Returns the values of a key.
     *
     * @param key the key
     * @return a copy of the values of the key, or null when the key has none
     */
    public synchronized Vector getAllAsVector(Object key) {
        Vector values = (Vector) get(key);
        // The result is a copy, so callers may change it without touching the table. The values
        // inside it are the same objects.
        return values == null ? null : new Vector(values);
    }
}
