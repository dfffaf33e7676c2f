package com.sun.directory.wps.util;

import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Small helpers shared by the programs.
 */
public final class Utils {

    /** The system properties written at start-up. */
    private static final String[] STARTUP_PROPERTIES = {
        "java.version", "java.vendor", "java.home", "java.class.path", "os.name",
        "os.version", "os.arch", "user.dir" };

    //Ensure that no one ever instantiates this class
    private Utils() {
    }

    /**
     * Writes the Java version, vendor and home, the class path, the operating system
     * and the working directory to the logger.
     *
     * @param logger the logger to write to
     */
    public static void logJavaStartupInfo(Logger logger) {
        // One INFO record per property, in the order of STARTUP_PROPERTIES.
        for (int i = 0; i < STARTUP_PROPERTIES.length; i++) {
            // A property the JVM does not set is logged as "name=null" rather than skipped.
            logger.log(Level.INFO, STARTUP_PROPERTIES[i] + "=" + System.getProperty(STARTUP_PROPERTIES[i]));
        }
    }

    /**
     * @param data the bytes
     * @return their Base64 text
     */
    public static String base64EncodeToString(byte[] data) {
        // Basic alphabet with padding and no line breaks.
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * @param text Base64 text
     * @return the bytes it encodes
     */
    public static byte[] base64Decode(String text) {
        // Only the basic alphabet is read: line breaks or URL-safe characters make it throw
        // IllegalArgumentException.
        return Base64.getDecoder().decode(text);
    }
}
