package com.sun.directory.wps.accessor.ad;

import com.sun.directory.wps.config.Parameters;

/**
 * Makes the "is_user_disabled" value from the Active Directory attribute userAccountControl. Only
 * a holder of its settings: the connector applies it.
 */
public class ADDisablesUserAccountControlInboundTransform extends Parameters {

    /**
     * No settings of its own. A fixed version keeps serialized copies readable.
     */
    private static final long serialVersionUID = 1L;
}
