package com.sun.directory.wps.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * EventDispatcher's own main shows which handler each event reaches: an event goes to the
 * handler of its class, or else of its nearest registered superclass, or to none.
 */
public class EventDispatcherTest {

    @Test
    public void mainPrintsTheHandlerEachEventReaches() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Auto-flush makes everything printed reach the buffer. System.out is restored even if
        // main throws.
        System.setOut(new PrintStream(out, true));
        try {
            EventDispatcher.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        String printed = out.toString();
        // Vector, Stack, ArrayList (AbstractList's handler), Integer and Long (Number's handler).
        assertEquals(5, printed.split(" handling ", -1).length - 1);
        assertTrue(printed, printed.contains(" handling 2"));
        // A Boolean event has no handler for its class or any superclass, so it reaches none.
        assertFalse(printed, printed.contains(" handling true"));
    }
}
