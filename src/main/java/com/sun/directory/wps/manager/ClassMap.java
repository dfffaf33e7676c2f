/*
 * Maps classes to values, where a lookup also matches subclasses and implementors of a stored key.
 * Keys sit in a list ordered so that each one appears before its supertypes. get first tries an
 * exact hash lookup, then scans the list and takes the first key assignable from the requested
 * class, which is the most specific stored match.
 */
package com.sun.directory.wps.manager;

import com.sun.directory.wps.flags.Flags;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Level;

class ClassMap {

    /**
     * A list of keys sorted on inheritance. A class is placed before the first
     * of its superclasses already in the list, so that it takes precedence over it.
     */
    private List m_sortedClasses;

    /**
     * This map contains mappings from keys to values.
     */
    private Map m_classValues;

    public ClassMap() {

        m_sortedClasses = new LinkedList();
        m_classValues = new Hashtable();
    }

    /**
     * Values go into a Hashtable, so a null value throws NullPointerException; duplicate keys are
     * rejected only when assertions are on.
     */
    public synchronized void put(Class keyClass, Object value) {
        assert (!m_sortedClasses.contains(keyClass)) : "The classmap already contains "
                + keyClass;
        assert (!m_classValues.containsKey(keyClass));
        insertClass(keyClass);
        m_classValues.put(keyClass, value);

        if (Flags.DBG) {
            if (Log.debug.isLoggable(Level.FINE))
                Log.debug.log(Level.FINE, "Stored " + keyClass + " => " + value);
        }
    }

    private void insertClass(Class classToInsert) {
        ListIterator classes = m_sortedClasses.listIterator();
        while (classes.hasNext()) {

            Class classType = (Class) classes.next();
            // Stops at the first stored supertype and steps back, so add places the new class just
            // before it. Example: storing Object, then Number, then Integer gives [Integer,
            // Number, Object]. A class with no stored supertype is appended at the end.
            if (classType.isAssignableFrom(classToInsert)) {
                classes.previous();
                if (Flags.DBG) {
                    if (Log.debug.isLoggable(Level.INFO))
                        Log.debug.log(Level.INFO, "Class " + classToInsert
                                + " overrides " + classType);
                }
                break;
            }
        }
        classes.add(classToInsert);

    }

    public synchronized Object get(Class keyClass) {

        assert (keyClass != null);

        if (m_classValues.containsKey(keyClass)) {
            return m_classValues.get(keyClass);
        }

        // try superiors
        ListIterator classes = m_sortedClasses.listIterator();
        while (classes.hasNext()) {
            Class classType = (Class) classes.next();

            // A class that matches two unrelated keys, such as two interfaces, gets the one that
            // comes earlier in the list.
            if (classType.isAssignableFrom(keyClass)) {
                return m_classValues.get(classType);
            }
        }

        // fell through, nothing found
        return null;

    }
    
    public synchronized String toString() {
    	String str = "[";
        ListIterator classes = m_sortedClasses.listIterator();
        while (classes.hasNext()) {
            Class classType = (Class) classes.next();
            str += classType.getName() + " => " + m_classValues.get(classType);
            str += (classes.hasNext() ? ", " : "");
        }
        str += "]";
        
        return str;
    }

}
