package com.sun.directory.wps.registry.messages;

import java.io.Serializable;

/**
 * Published periodically by the System Manager; its arrival tells the console that the System
 * Manager is alive.
 */
public class SystemManagerStatus implements Serializable {

    /**
     * The class has no fields; only the arrival of an instance carries meaning.
     */
    private static final long serialVersionUID = 1L;
}
