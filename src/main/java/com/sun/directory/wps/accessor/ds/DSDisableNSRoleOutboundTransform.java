package com.sun.directory.wps.accessor.ds;

import com.sun.directory.wps.config.Parameters;

/**
 * Adds or removes the disabled role (nsRoleDN) of an entry from the "is_user_disabled" value.
 * Only a holder of its settings: the connector applies it.
 */
public class DSDisableNSRoleOutboundTransform extends Parameters {

    private static final long serialVersionUID = 1L;

    /**
     * Makes an empty transform (for XMLFileAccessHandler, which reads it back from a file).
     */
    private DSDisableNSRoleOutboundTransform() {
    }

    /**
     * @param disabledRoleDN the DN of the role that disables a user
     */
    public DSDisableNSRoleOutboundTransform(String disabledRoleDN) {
        // A null DN leaves the key with no value, because the null is dropped. getParameter then
        // returns null for it.
        setParameter("transform.disabledRoleDN", disabledRoleDN);
    }
}
