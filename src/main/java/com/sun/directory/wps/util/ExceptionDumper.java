package com.sun.directory.wps.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns the stack trace of a throwable into text for the logs.
 */
public final class ExceptionDumper {

    //Ensure that no one ever instantiates this class
    private ExceptionDumper() {
    }

    /**
     * @param t the throwable
     * @return its stack trace, causes included
     */
    public static String getStackTrace(Throwable t) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        // The text includes each cause and each suppressed throwable, as printStackTrace writes
        // them to System.err. A null throwable throws.
        t.printStackTrace(writer);
        writer.flush();
        return out.toString();
    }
}
