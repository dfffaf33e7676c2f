package com.sun.directory.wps.config.connector.accessor;

import com.sun.directory.wps.config.connector.AdapterConfigObj;

/**
 * The synthetic attributes of an adapter's accessor.
 */
public class SyntheticAttributeList extends AdapterConfigObj {

    private static final long serialVersionUID = 1L;

    /**
     * @param syntheticAttribute one more synthetic attribute (a null one is not kept)
     */
    public void addSyntheticAttribute(SyntheticAttributeDescription syntheticAttribute) {
        // Each call adds one more value under the same key, and nothing checks for a repeated
        // name.
        addParameter("syntheticAttributeList.attribute", syntheticAttribute);
    }
}
