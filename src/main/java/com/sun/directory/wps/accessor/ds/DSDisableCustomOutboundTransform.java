package com.sun.directory.wps.accessor.ds;

import com.sun.directory.wps.config.Parameters;

/**
 * Sets an attribute chosen by the administrator from the "is_user_disabled" value. Only a holder
 * of its settings: the connector applies it.
 */
public class DSDisableCustomOutboundTransform extends Parameters {

    private static final long serialVersionUID = 1L;

    /**
     * Makes an empty transform (for XMLFileAccessHandler, which reads it back from a file).
     */
    private DSDisableCustomOutboundTransform() {
    }

    /**
     * @param attributeName the name of the attribute that tells whether a user is disabled
     * @param enabledValue the value to set for an enabled user (null: remove the attribute)
     * @param disabledValue the value to set for a disabled user (null: remove the attribute)
     */
    public DSDisableCustomOutboundTransform(String attributeName, String enabledValue, String disabledValue) {
        setParameter("transform.attributeName", attributeName);
        // A null value leaves the key with no value at all, because MultiValuedHashtable drops
        // nulls. getParameter then returns null, which stands for removing the attribute.
        setParameter("transform.enabledValue", enabledValue);
        setParameter("transform.disabledValue", disabledValue);
    }
}
