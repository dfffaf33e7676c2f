package com.sun.directory.wps.logging;

/**
 * Where the logging layer finds its messages.
 */
public final class LogConfig {

    /** The base name of the resource bundle that holds every audit and error message. */
    private static final String RESOURCE_BUNDLE = "com.sun.directory.wps.logging.Messages";

    //Ensure that no one ever instantiates this class
    private LogConfig() {
    }

    /**
     * @return the base name of the resource bundle of the log messages
     */
    public static String getResourceBundle() {
        // Logger.getWPSLogger gives this name to every logger it creates, so each message key
        // logged must exist in this bundle.
        return RESOURCE_BUNDLE;
    }
}
