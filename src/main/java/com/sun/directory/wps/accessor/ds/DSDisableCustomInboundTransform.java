package com.sun.directory.wps.accessor.ds;

import com.sun.directory.wps.config.Parameters;

/**
 * Makes the "is_user_disabled" value from the values of an attribute chosen by the administrator.
 * Only a holder of its settings: the connector applies it.
 */
public class DSDisableCustomInboundTransform extends Parameters {

    private static final long serialVersionUID = 1L;

    /**
     * Makes an empty transform (for XMLFileAccessHandler, which reads it back from a file).
     */
    private DSDisableCustomInboundTransform() {
    }

    /**
     * @param attributeName the name of the attribute that tells whether a user is disabled
     * @param noValueMeansEnabled whether an entry without a value is enabled
     * @param otherValuesMeanEnabled whether a value in neither array means enabled
     * @param valuesMeaningEnabled the values that mean enabled (may be null)
     * @param valuesMeaningDisabled the values that mean disabled (may be null)
     */
    public DSDisableCustomInboundTransform(String attributeName, boolean noValueMeansEnabled,
            boolean otherValuesMeanEnabled, String[] valuesMeaningEnabled, String[] valuesMeaningDisabled) {
        // Single settings use setParameter. The arrays go through addParameter, so each element
        // becomes one more value of the same key: duplicates are kept twice and null elements are
        // dropped.
        setParameter("transform.attributeName", attributeName);
        setBooleanParameter("transform.noValueMeansEnabled", noValueMeansEnabled);
        setBooleanParameter("transform.otherValuesMeanEnabled", otherValuesMeanEnabled);
        // A null array adds nothing, and getParameters then returns an empty Vector for the key.
        for (int i = 0; valuesMeaningEnabled != null && i < valuesMeaningEnabled.length; i++) {
            addParameter("transform.valueMeaningEnabled", valuesMeaningEnabled[i]);
        }
        for (int i = 0; valuesMeaningDisabled != null && i < valuesMeaningDisabled.length; i++) {
            addParameter("transform.valueMeaningDisabled", valuesMeaningDisabled[i]);
        }
    }
}
