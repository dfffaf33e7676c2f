package com.sun.directory.wps.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.directory.wps.config.FileBasedAccessHandler;
import com.sun.directory.wps.config.XMLFileAccessHandler;
import com.sun.directory.wps.config.centrallogger.CentralLoggerParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.messages.MigrateToNewCentralLoggerConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.BlockingQueue;

import org.junit.Test;

/**
 * With -DSYSMGR_DUMP_CONFIG_OBJECTS=true every object the System Manager sends is also
 * written under config/tmp. The switch is read once per JVM, so the build runs this test in
 * a JVM of its own, with the switch on, in target/debug-run (see pom.xml).
 */
public class DebugDumpTest {

    @Test
    public void theObjectsSentAreDumpedAsConfigFilesThatReadBack() throws Exception {
        assertTrue("run with -DSYSMGR_DUMP_CONFIG_OBJECTS=true", Flags.SYSMGR_DUMP_CONFIG_OBJECTS);
        File base = new File(System.getProperty("basedir"));
        for (String path : new String[] { "config/SystemManagerBootParams.cfg", "stubs/registry.ldif" }) {
            File copy = new File(path);
            copy.getParentFile().mkdirs();
            Files.copy(new File(base, path).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SystemManagerFixture fixture = new SystemManagerFixture();
        try {
            fixture.start();
            BlockingQueue centralLogger = fixture.listen("PSW_CentralLoggerTopic");
            fixture.send(new MigrateToNewCentralLoggerConfig(), "PSW_SystemManagerTopic");
            Object sent = SystemManagerFixture.next(centralLogger, CentralLoggerParams.class, 10000);
            XMLFileAccessHandler reader = new XMLFileAccessHandler(FileBasedAccessHandler.DEFAULT_RELATIVE_ROOT,
                "SystemManagerElDefinitions");
            reader.setFileSuffix("cfg");
            assertEquals(sent, reader.readConfigObject("tmp/CentralLoggerParams"));
        } finally {
            fixture.stop();
        }
    }
}
