package com.sun.directory.wps.config.connector.accessor;

import com.sun.directory.wps.config.Parameters;

/**
 * An attribute that an accessor makes up from other attributes (its source attributes): the
 * inbound transform makes its value from theirs, the outbound transform makes theirs from its
 * value. The transforms are the Parameters objects of the accessor packages.
 */
public class SyntheticAttributeDescription extends Parameters {

    private static final long serialVersionUID = 1L;

    /**
     * Makes an empty description (for XMLFileAccessHandler, which reads it back from a file).
     */
    private SyntheticAttributeDescription() {
    }

    /**
     * @param name the name of the synthetic attribute
     * @param sourceAttributeNames the names of its source attributes (may be empty)
     * @param inboundTransform the transform that makes its value from the source attributes
     * @param outboundTransform the transform that makes the source attributes from its value
     */
    public SyntheticAttributeDescription(String name, String[] sourceAttributeNames,
                                         Object inboundTransform, Object outboundTransform) {
        setParameter("synthetic.name", name);
        // A null array throws NullPointerException after the name is set; an empty array stores no
        // source attribute.
        for (int i = 0; i < sourceAttributeNames.length; i++) {
            // Each source name becomes one more value of the same key, in array order.
            addParameter("synthetic.sourceAttribute", sourceAttributeNames[i]);
        }
        // The transforms are typed Object and stored as given, so nothing here checks what they
        // are.
        setParameter("synthetic.inboundTransform", inboundTransform);
        setParameter("synthetic.outboundTransform", outboundTransform);
    }
}
