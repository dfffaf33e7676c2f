package com.sun.directory.wps.config;

/**
 * Base of the configuration objects derived from the configuration registry. It carries the
 * version number of the configuration it was built from.
 */
public abstract class ConfigObj extends Parameters {

    private static final long serialVersionUID = 1L;

    /**
     * @param versionNumber the version number of the configuration
     */
    public void setVersionNumber(long versionNumber) {
        setLongParameter("config.versionNumber", versionNumber);
    }

    /**
     * @return the version number of the configuration, or 0 if none was set
     */
    public long getVersionNumber() {
        // 0 also stands for "never set". A String value is parsed, and text that is not a number
        // throws NumberFormatException.
        return getLongParameter("config.versionNumber", 0L);
    }
}
