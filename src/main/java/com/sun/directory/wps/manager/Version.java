/*
 * Holds a fixed product version string and writes it to a given PrintStream, either alone or
 * followed by the running Java runtime and VM names and versions; getVersion returns the same
 * string without printing.
 */
package com.sun.directory.wps.manager;

import java.io.PrintStream;

/**
 * Class providing access to ISW version information.
 */
public class Version {
    private static final String isw_version = "6 2009Q1_SP1 (ISW build id:2010.116.1643 built by svbld)";

    /**
     * Prints verbose version info
     */
    public static void print(PrintStream ps) {
        printFullVersion(ps);
        // A system property that is not set is printed as the text null by string concatenation.
        ps.println("Name and Build: " + System.getProperty("java.runtime.name") + " " + System.getProperty("java.runtime.version"));
        ps.println("Name Build and Mode: " + System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version") + " " + System.getProperty("java.vm.info"));
    }
    
    /**
     * Print short summary of version
     */
    public static void printFullVersion(PrintStream ps) {
        ps.println("ISW version: " + isw_version);
    }
    
    public static String getVersion() {
        return isw_version;
    }
}
