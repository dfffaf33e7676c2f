package com.sun.directory.wps.registry.enum_;

import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Level;

import org.junit.Test;

public class EnumTest {

    private static Object serializedCopy(Object object) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    /** The registry stores values by toString(); JMS carries them serialized. */
    @Test
    public void valuesComeBackAsTheirConstants() throws Exception {
        assertSame(StatusState.SYNCING, StatusState.fromString(StatusState.SYNCING.toString()));
        assertSame(StatusState.UNINSTALLED, serializedCopy(StatusState.UNINSTALLED));
        assertSame(LoggingSelection.BOTH, serializedCopy(LoggingSelection.BOTH));
        assertSame(DirectorySourceType.AD, DirectorySourceType.fromString("AD"));
        assertSame(LoggerLevel.FINER, LoggerLevel.fromString("FINER"));
        assertSame(Level.FINER, Level.parse(LoggerLevel.FINER.toString()));
    }
}
