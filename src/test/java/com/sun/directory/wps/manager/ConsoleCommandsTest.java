package com.sun.directory.wps.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.directory.wps.config.FileBasedAccessHandler;
import com.sun.directory.wps.config.XMLFileAccessHandler;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.task.Queue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * The System Manager's stdin commands (-DSYSMGR_PROCESS_STDIN_COMMANDS=true), read one line at a
 * time by processUserCommand.
 */
public class ConsoleCommandsTest {

    @Test
    public void fEnqueuesTheFilesObjectAndTheEndOfInputEndsTheCommands() throws Exception {
        TopicParams written = SystemManagerFixture.topic("ConsoleCommandsTest");
        XMLFileAccessHandler files = new XMLFileAccessHandler(FileBasedAccessHandler.DEFAULT_RELATIVE_ROOT,
            "SystemManagerElDefinitions");
        files.setFileSuffix("cfg");
        files.writeConfigObject(written, "../target/ConsoleCommandsTest");

        // The System Manager reads the stdin of the moment it is made.
        InputStream stdin = System.in;
        SystemManager systemManager;
        try {
            System.setIn(new ByteArrayInputStream("f ../target/ConsoleCommandsTest\n".getBytes()));
            Constructor constructor = SystemManager.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            systemManager = (SystemManager) constructor.newInstance();
        } finally {
            System.setIn(stdin);
        }
        final List enqueued = new Vector();
        systemManager.addQueue(new Queue() {
            public void enQueue(Object obj) {
                enqueued.add(obj);
            }

            public String getName() {
                return SystemManager.EVENT_QUEUE;
            }
        });
        Method command = SystemManager.class.getDeclaredMethod("processUserCommand");
        command.setAccessible(true);

        command.invoke(systemManager);
        assertEquals(Collections.singletonList(written), enqueued);

        // At the end of stdin the reader is dropped, so that run stops polling it.
        command.invoke(systemManager);
        Field reader = SystemManager.class.getDeclaredField("m_stdinReader");
        reader.setAccessible(true);
        assertNull(reader.get(systemManager));
    }
}
