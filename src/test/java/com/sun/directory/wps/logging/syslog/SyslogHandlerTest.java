package com.sun.directory.wps.logging.syslog;

import static org.junit.Assert.assertTrue;

import com.sun.directory.wps.logging.Formatter;
import com.sun.directory.wps.logging.LogConfig;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

public class SyslogHandlerTest {

    @Test
    public void sendsOneDatagramWithFacilityAndSeverity() throws Exception {
        try (DatagramSocket server = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(5000);
            SyslogHandler handler = new SyslogHandler("LOCAL3", "127.0.0.1", server.getLocalPort());
            handler.setFormatter(new Formatter(false, false, false, true));
            LogRecord record = new LogRecord(Level.WARNING, "SYS_MGR_CONNECTOR_RESET_1");
            record.setResourceBundleName(LogConfig.getResourceBundle());
            record.setParameters(new Object[] { "CNN100" });
            handler.publish(record);
            handler.close();

            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            server.receive(packet);
            String text = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
            // LOCAL3 = 19, warning = 4: 19 * 8 + 4
            assertTrue(text, text.matches("<156>[A-Z][a-z]{2} [ \\d]\\d \\d\\d:\\d\\d:\\d\\d \\S+ wps: "
                + "WARNING Connector CNN100 has been reset\\."));
        }
    }
}
