package com.sun.directory.wps.config.syncscope;

import java.io.Serializable;

/**
 * A node of the condition tree of a SyncScopeTreeFilter, made from an LDAP filter: And, Or, Not
 * or an AttributeCondition. The connectors evaluate it.
 */
public interface Condition extends Serializable {
}
