/*
 * Base for per-connector records: it holds a connector id fixed at construction, and subclasses
 * must supply a short text form and a prefixed multi-line text form.
 */
package com.sun.directory.wps.manager;

abstract class BasicConnectorInfo {
    /**
     * The connector id of this connector.
     */
    private final String m_connectorID;

    public BasicConnectorInfo(String connectorID) {
        m_connectorID = connectorID;
    }

    public String getConnectorID() {
        return m_connectorID;
    }

    public abstract String toStringShort();

    public abstract String toString(String linePrefix);

}
