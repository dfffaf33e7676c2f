package com.sun.directory.wps.config.manager;

import com.sun.directory.wps.config.connector.AdapterConfigObj;

/**
 * A message from the System Manager to one adapter of a connector.
 */
public class ManagerMessageToAdapter extends AdapterConfigObj {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
}
