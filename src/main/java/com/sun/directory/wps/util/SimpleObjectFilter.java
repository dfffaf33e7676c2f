package com.sun.directory.wps.util;

import java.io.Serializable;

/**
 * A filter that selects the objects an operation applies to.
 */
public interface SimpleObjectFilter extends Serializable {

    /**
     * @return true when the filter selects every object
     */
    boolean isEmpty();
}
