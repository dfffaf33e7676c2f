package com.sun.directory.wps.flags;

/**
 * Switches read once at class load. Each flag is on only when the Java system
 * property of the same name is <code>true</code>, e.g. <code>-DDBG=true</code>.
 */
public final class Flags {

    /** Debug logging through each package's debug logger. */
    public static final boolean DBG = Boolean.getBoolean("DBG");

    /** The System Manager writes every configuration object it sends under tmp/. */
    public static final boolean SYSMGR_DUMP_CONFIG_OBJECTS = Boolean.getBoolean("SYSMGR_DUMP_CONFIG_OBJECTS");

    /** The System Manager writes its status to tmp/smStatus.txt periodically. */
    public static final boolean SYSMGR_PERIODICALLY_DUMP_STATUS = Boolean.getBoolean("SYSMGR_PERIODICALLY_DUMP_STATUS");

    /** The System Manager reads console commands from its standard input. */
    public static final boolean SYSMGR_PROCESS_STDIN_COMMANDS = Boolean.getBoolean("SYSMGR_PROCESS_STDIN_COMMANDS");

    //Ensure that no one ever instantiates this class
    private Flags() {
    }
}
