package com.sun.directory.wps.registry.messages;

import java.util.List;

/**
 * Base of the console requests that act on connectors: either on the connectors whose IDs the
 * request lists, or, when it lists none, on all connectors.
 */
public abstract class ConsoleConnectorRequestMessageToManager extends ConsoleRequestMessageToManager {

    private static final long serialVersionUID = 1L;

    /** The IDs (Strings) of the connectors the request applies to; null or empty means all. */
    private List m_connectorIDs = null;

    /**
     * @return the IDs (Strings) of the connectors the request applies to; null or empty when it
     * applies to all connectors (a List, so that the IDs form one JavaBean property)
     */
    public List getConnectorIDs() {
        return m_connectorIDs;
    }

    /**
     * @param connectorIDs the IDs (Strings) of the connectors the request applies to; null or
     * empty to apply it to all connectors
     */
    public void setConnectorIDs(List connectorIDs) {
        // The list is kept as passed, so later changes by the caller show through.
        m_connectorIDs = connectorIDs;
    }

    /**
     * @return true if the request names no connector, and so applies to all of them
     */
    public boolean appliesToAllConnectors() {
        // Null and an empty list both mean all connectors. For example, an empty list does not
        // mean none.
        return m_connectorIDs == null || m_connectorIDs.isEmpty();
    }
}
