package com.sun.directory.wps.accessor.ds;

import com.sun.directory.wps.config.Parameters;

/**
 * Makes the "is_user_disabled" value from whether an entry has the disabled role (nsRoleDN). Only
 * a holder of its settings: the connector applies it.
 */
public class DSDisableNSRoleInboundTransform extends Parameters {

    private static final long serialVersionUID = 1L;

    /**
     * Makes an empty transform (for XMLFileAccessHandler, which reads it back from a file).
     */
    private DSDisableNSRoleInboundTransform() {
    }

    /**
     * @param disabledRoleDN the DN of the role that disables a user
     */
    public DSDisableNSRoleInboundTransform(String disabledRoleDN) {
        // A null DN leaves the key with no value, because the null is dropped. getParameter then
        // returns null for it.
        setParameter("transform.disabledRoleDN", disabledRoleDN);
    }
}
