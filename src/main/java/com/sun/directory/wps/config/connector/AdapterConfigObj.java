package com.sun.directory.wps.config.connector;

/**
 * Base of the configuration objects and messages that belong to one adapter of a connector.
 */
public abstract class AdapterConfigObj extends ConnectorConfigObj {

    private static final long serialVersionUID = 1L;

    /**
     * @param adapterID the ID of the adapter this object belongs to
     */
    public void setAdapterID(String adapterID) {
        // The adapter ID sits beside the connector ID inherited from ConnectorConfigObj, so an
        // object names both its connector and its adapter.
        setParameter("adapter.adapterID", adapterID);
    }

    /**
     * @return the ID of the adapter this object belongs to, or null
     */
    public String getAdapterID() {
        return getStringParameter("adapter.adapterID");
    }
}
