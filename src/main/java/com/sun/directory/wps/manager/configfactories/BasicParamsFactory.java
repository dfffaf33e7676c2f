package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.ConfigObj;

/**
 * The purpose of this class is to provide an utility class that simplifies a
 * factory of configuration objects that is built by chewing up registry
 * objects.
 */
abstract class BasicParamsFactory {

    /**
     * Every configuration object gets version 1 regardless of its content.
     */
    private static long HARDCODED_VERSION_NUMBER = 1;

    /**
     * This method initializes a connector configuration object.
     * 
     * @param configObj
     *            - the configuration object that needs to be initialized.
     */
    public void initialize(ConfigObj configObj) {

        // Set version number
        configObj.setVersionNumber(HARDCODED_VERSION_NUMBER);
    }
}
