package com.sun.directory.wps.config.connector.accessor;

import com.sun.directory.wps.config.connector.AdapterConfigObj;

/**
 * The settings that every accessor (the connector's part that reads and writes its directory)
 * takes.
 */
public abstract class AccessorParams extends AdapterConfigObj {

    private static final long serialVersionUID = 1L;

    /**
     * @param resynchIntervalMS the interval in ms between two resynchronizations
     */
    public void setResynchIntervalMS(long resynchIntervalMS) {
        // The interval is stored as a long, so values beyond Integer.MAX_VALUE ms (about 24.8
        // days) still fit.
        setLongParameter("accessor.resynchIntervalMS", resynchIntervalMS);
    }

    /**
     * @param inboundBatchSize the number of inbound changes handled in one batch
     */
    public void setInboundBatchSize(int inboundBatchSize) {
        // Nothing checks the value here; zero or negative sizes are stored as given.
        setIntParameter("accessor.inboundBatchSize", inboundBatchSize);
    }
}
