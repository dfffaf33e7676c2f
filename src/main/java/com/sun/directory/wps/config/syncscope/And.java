package com.sun.directory.wps.config.syncscope;

import com.sun.directory.wps.config.Parameters;

/**
 * Holds when every child holds (an LDAP "&amp;" filter).
 */
public class And extends Parameters implements Condition {

    private static final long serialVersionUID = 1L;

    /**
     * @param child one more child condition (a null one is not kept)
     */
    public void addChild(Condition child) {
        // Each call adds one more value under "condition.child", where Not.setChild sets a single
        // one.
        addParameter("condition.child", child);
    }
}
