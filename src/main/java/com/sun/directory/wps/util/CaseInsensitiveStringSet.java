package com.sun.directory.wps.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * A set of strings that ignores case when it is asked whether it holds a string.
 */
public class CaseInsensitiveStringSet {

    /** The strings in lower case. */
    private final Set m_strings = new HashSet();

    /**
     * @param strings the strings of the set
     */
    public CaseInsensitiveStringSet(Collection strings) {
        for (Iterator i = strings.iterator(); i.hasNext();) {
            // Folding with Locale.ENGLISH matches contains() whatever the default locale; under a
            // Turkish default, "I" would lower to a dotless i. A null element throws.
            m_strings.add(i.next().toString().toLowerCase(Locale.ENGLISH));
        }
    }

    /**
     * @param s a string
     * @return true if the set holds the string in any case
     */
    public boolean contains(String s) {
        // Null is never held, and asking for it returns false rather than throwing.
        return s != null && m_strings.contains(s.toLowerCase(Locale.ENGLISH));
    }
}
