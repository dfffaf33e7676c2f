package com.sun.directory.wps.config.centrallogger;

import com.sun.directory.wps.config.Parameters;

/**
 * Base of the settings of one log handler.
 */
public abstract class HandlerParams extends Parameters {

    private static final long serialVersionUID = 1L;

    /**
     * @return the settings of the handler's formatter, or null
     */
    public FormatterParams getFormatterParams() {
        // The cast throws ClassCastException if an object of another type was stored under this
        // key.
        return (FormatterParams) getParameter("logger.Handler.formatter");
    }
}
