package com.sun.directory.wps.accessor.ds;

import com.sun.directory.wps.config.Parameters;

/**
 * Sets the Directory Server attribute nsAccountLock from the "is_user_disabled" value. Only a
 * holder of its settings: the connector applies it.
 */
public class DSDisablesNSAccountLockOutboundTransform extends Parameters {

    /**
     * No settings of its own. A fixed version keeps serialized copies readable.
     */
    private static final long serialVersionUID = 1L;
}
