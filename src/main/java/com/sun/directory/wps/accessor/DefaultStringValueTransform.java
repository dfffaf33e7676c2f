package com.sun.directory.wps.accessor;

import com.sun.directory.wps.config.Parameters;

/**
 * The inbound transform of an attribute whose value is always the same string (e.g. the Windows
 * domain name). Only a holder of its settings: the connector applies it.
 */
public class DefaultStringValueTransform extends Parameters {

    /**
     * A fixed version keeps serialized copies readable after a recompile.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Makes an empty transform (for XMLFileAccessHandler, which reads it back from a file).
     */
    private DefaultStringValueTransform() {
    }

    /**
     * @param attributeName the name of the attribute
     * @param value its value
     * @param isSignificant whether the attribute is a significant attribute
     * @param isMeta whether the attribute is a meta attribute
     */
    public DefaultStringValueTransform(String attributeName, String value, boolean isSignificant, boolean isMeta) {
        // Each setting is stored under a fixed key. XMLFileAccessHandler writes these key names
        // into the file, so renaming a key makes files already written unreadable for that
        // setting.
        setParameter("transform.attributeName", attributeName);
        setParameter("transform.value", value);
        setBooleanParameter("transform.isSignificant", isSignificant);
        setBooleanParameter("transform.isMeta", isMeta);
    }
}
