package com.sun.directory.wps.config.connector.agent;

import com.sun.directory.wps.config.connector.ConnectorConfigObj;

/**
 * How a connector's attribute names map to the names used on the message topics.
 */
public class AttributeNameMap extends ConnectorConfigObj {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param attributeNameMapPair one more pair of mapped names
     */
    public void addAttributeNameMapPair(AttributeNameMapPair attributeNameMapPair) {
        // One pair per call under the same key; nothing here checks for a pair already added.
        addParameter("attributeNameMap.pair", attributeNameMapPair);
    }
}
