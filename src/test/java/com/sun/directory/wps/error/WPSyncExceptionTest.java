/*
 * Builds a chain of three exceptions: an outer WPSyncException wraps an IOException, which wraps a
 * WPSyncException carrying the argument "42". The test then checks that the full message starts
 * with the outer message and includes the text of every link in the chain.
 */
package com.sun.directory.wps.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

/**
 * An error's message comes from the resource bundle with its arguments, followed by its causes.
 */
public class WPSyncExceptionTest {

    @Test
    public void fullMessageHasTheBundleTextWithArgumentsAndTheCauses() {
        WPSyncException cause = new WPSyncException(ErrorID.SYSMGR_USER_LINKING_CANCELED_BY_USER_1, "42");
        WPSyncException e = new WPSyncException(ErrorID.CROM_FACADE_EXCEPTION, new IOException("disk gone", cause));
        String message = e.getFullLocalizedMessage();
        // The message is passed as the assertion text, so a failure shows the whole assembled
        // message.
        assertTrue(message, message.startsWith(e.getLocalizedMessage()));
        assertTrue(message, message.contains("disk gone"));
        assertTrue(message, message.contains(cause.getLocalizedMessage()));
        assertTrue(cause.getLocalizedMessage(), cause.getLocalizedMessage().contains("42"));
        // The argument is kept as given and returned first from getMessageArguments.
        assertEquals("42", cause.getMessageArguments()[0]);
    }
}
