package com.sun.directory.wps.config.centrallogger;

import com.sun.directory.wps.config.Parameters;

/**
 * Sent by a Central Logger to the System Manager to ask for its CentralLoggerParams.
 */
public class CentralLoggerParamsRequest extends Parameters {

    private static final long serialVersionUID = 1L;

    /**
     * @param centralLoggerID the ID of the Central Logger that asks
     */
    public void setCentralLoggerID(String centralLoggerID) {
        // The sender stores its own ID here so that the System Manager can tell which Central
        // Logger's parameters to send back.
        setParameter("centrallogger.id", centralLoggerID);
    }

    /**
     * @return the ID of the Central Logger that asks
     */
    public String getCentralLoggerID() {
        return getStringParameter("centrallogger.id");
    }
}
