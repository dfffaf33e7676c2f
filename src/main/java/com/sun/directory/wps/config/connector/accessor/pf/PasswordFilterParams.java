package com.sun.directory.wps.config.connector.accessor.pf;

import com.sun.directory.wps.config.connector.accessor.SubComponentParams;

/**
 * The settings of the Windows password filter.
 */
public class PasswordFilterParams extends SubComponentParams {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
}
