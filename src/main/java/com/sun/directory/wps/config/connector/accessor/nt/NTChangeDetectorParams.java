package com.sun.directory.wps.config.connector.accessor.nt;

import com.sun.directory.wps.config.connector.accessor.SubComponentParams;

/**
 * The settings of the Windows NT change detector.
 */
public class NTChangeDetectorParams extends SubComponentParams {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
}
