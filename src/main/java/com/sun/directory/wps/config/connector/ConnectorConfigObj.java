package com.sun.directory.wps.config.connector;

import com.sun.directory.wps.config.ConfigObj;
import com.sun.directory.wps.config.UniquelyIdentifiable;

import java.util.UUID;

/**
 * Base of the configuration objects and messages that belong to one connector.
 */
public abstract class ConnectorConfigObj extends ConfigObj implements UniquelyIdentifiable {

    private static final long serialVersionUID = 1L;

    /**
     * @param connectorID the ID of the connector this object belongs to
     */
    public void setConnectorID(String connectorID) {
        setParameter("connector.connectorID", connectorID);
    }

    /**
     * @return the ID of the connector this object belongs to, or null
     */
    public String getConnectorID() {
        return getStringParameter("connector.connectorID");
    }

    /**
     * @return the identifier made when this object was constructed
     */
    public String getUID() {
        return m_uid;
    }

    /** The unique identifier of this object, made once at construction. */
    private final String m_uid = UUID.randomUUID().toString();
}
