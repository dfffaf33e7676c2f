package com.sun.directory.wps.config.connector.accessor.nt;

import com.sun.directory.wps.config.connector.accessor.AccessorParams;

/**
 * The run settings of a Windows NT accessor.
 */
public class NTAccessorParams extends AccessorParams {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
}
