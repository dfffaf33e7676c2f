package com.sun.directory.wps.config.syncscope;

import com.sun.directory.wps.config.Parameters;

/**
 * Holds when its child does not (an LDAP "!" filter).
 */
public class Not extends Parameters implements Condition {

    private static final long serialVersionUID = 1L;

    /**
     * @param child the child condition
     */
    public void setChild(Condition child) {
        // Set rather than added, so a Not keeps one child under the key where And and Or keep a
        // list.
        setParameter("condition.child", child);
    }
}
