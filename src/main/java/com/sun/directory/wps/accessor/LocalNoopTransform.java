package com.sun.directory.wps.accessor;

import com.sun.directory.wps.config.Parameters;

/**
 * The outbound transform of an attribute that has no source attributes: it changes nothing. Only
 * a holder of its settings: the connector applies it.
 */
public class LocalNoopTransform extends Parameters {

    /**
     * A fixed version keeps serialized copies readable after a recompile.
     */
    private static final long serialVersionUID = 1L;
}
