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
     * Gives this object a new unique identifier. It is kept as one of the object's values, so
     * that it travels with it and that an acknowledgement can carry the identifier of the
     * object it acknowledges.
     */
    protected ConnectorConfigObj() {
        // Because this runs in the constructor, every subclass instance, messages included, gets
        // its own random UUID, stored in its 36-character text form.
        setParameter("connector.uid", UUID.randomUUID().toString());
    }

    /**
     * @return the identifier made when this object was constructed, or the one it was given
     */
    public String getUID() {
        // The identifier is read from the stored values, so it returns whatever is held under the
        // key.
        return getStringParameter("connector.uid");
    }
}
