package com.sun.directory.wps.config.connector.accessor;

import com.sun.directory.wps.config.connector.ConnectorConfigObj;

/**
 * The message a connector sends to the System Manager to tell that one of its subcomponents is
 * alive.
 */
public class SubcomponentStatus extends ConnectorConfigObj {

    private static final long serialVersionUID = 1L;

    /**
     * @param subcomponentID the ID of the subcomponent
     */
    public void setSubcomponentID(String subcomponentID) {
        // The subcomponent ID sits beside the inherited connector ID, so the receiver can tell
        // which subcomponent of which connector is alive.
        setParameter("subcomponentStatus.subcomponentID", subcomponentID);
    }

    /**
     * @return the ID of the subcomponent
     */
    public String getSubcomponentID() {
        return getStringParameter("subcomponentStatus.subcomponentID");
    }
}
