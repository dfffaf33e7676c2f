package com.sun.directory.wps.config.connector.accessor;

import com.sun.directory.wps.config.connector.AdapterConfigObj;

/**
 * The settings that every subcomponent (plugin, change detector, password filter) of a connector
 * takes.
 */
public abstract class SubComponentParams extends AdapterConfigObj {

    private static final long serialVersionUID = 1L;

    /**
     * @param auditLogLevel the audit log level
     */
    public void setAuditLogLevel(String auditLogLevel) {
        // Both levels are kept as plain strings, unlike LoggerInitParams, which turns level names
        // into Level objects.
        setParameter("subcomponent.auditLogLevel", auditLogLevel);
    }

    /**
     * @param debugLogLevel the debug log level
     */
    public void setDebugLogLevel(String debugLogLevel) {
        setParameter("subcomponent.debugLogLevel", debugLogLevel);
    }
}
