package com.sun.directory.wps.config.syncscope;

import com.sun.directory.wps.config.Parameters;

/**
 * The entries under a base DN that match a filter.
 */
public class SyncScopeTreeFilter extends Parameters {

    private static final long serialVersionUID = 1L;

    /**
     * @param baseDn the base DN
     */
    public void setBaseDn(String baseDn) {
        setParameter("treeFilter.baseDn", baseDn);
    }

    /**
     * @param filter the filter the entries must match
     */
    public void setFilter(Condition filter) {
        // The root of a condition tree: And, Or, Not or AttributeCondition.
        setParameter("treeFilter.filter", filter);
    }

    /**
     * @param id the ID of the tree filter
     */
    public void setID(String id) {
        // Stored under "treeFilter.id", the same key getTreeFilterID reads, despite the different
        // method names.
        setParameter("treeFilter.id", id);
    }

    /**
     * @return the ID of the tree filter
     */
    public String getTreeFilterID() {
        return getStringParameter("treeFilter.id");
    }
}
