package com.sun.directory.wps.config.connector.agent;

import com.sun.directory.wps.config.Parameters;

/**
 * One entry of an AttributeNameMap: a connector's attribute name and the name it has on the
 * message topics.
 */
public class AttributeNameMapPair extends Parameters {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Makes an empty pair (for XMLFileAccessHandler, which reads it back from a file).
     */
    private AttributeNameMapPair() {
    }

    /**
     * @param localName the attribute name in the connector's directory
     * @param commonName the common attribute name, used on the message topics
     */
    public AttributeNameMapPair(String localName, String commonName) {
        // Both keys are written by every pair built here; a null name is stored as given.
        setParameter("pair.localName", localName);
        setParameter("pair.commonName", commonName);
    }
}
