package com.sun.directory.wps;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldif.LDIFReader;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

import org.apache.activemq.broker.BrokerService;

/**
 * The servers the tests start in-process on the loopback address: the broker and the
 * configuration registry's LDAP server.
 */
public final class TestServers {

    private TestServers() {
    }

    /**
     * @param port the port, or 0 for any free one (see {@link #portOf(BrokerService)})
     * @return a started broker without persistence
     */
    public static BrokerService startBroker(int port) throws Exception {
        BrokerService broker = new BrokerService();
        // A fresh name for each broker, so two brokers in one JVM never share a name.
        broker.setBrokerName("test" + System.nanoTime());
        // Nothing is kept on disk, no JMX is registered, and no shutdown hook is added, so stop()
        // leaves nothing behind between tests.
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.setUseShutdownHook(false);
        broker.addConnector("tcp://127.0.0.1:" + port);
        broker.start();
        // Returns only once the broker has started, so callers can connect at once.
        broker.waitUntilStarted();
        return broker;
    }

    /**
     * @return the port the broker listens on
     */
    public static int portOf(BrokerService broker) throws Exception {
        // With port 0 the connect URI holds the port actually bound. The one connector added is at
        // index 0.
        return broker.getTransportConnectors().get(0).getConnectUri().getPort();
    }

    /**
     * @param port the port, or 0 for any free one
     * @param contents the registry's contents
     * @return a started LDAP server under o=wps, bound to by cn=Directory Manager / password
     */
    public static InMemoryDirectoryServer startRegistry(int port, LDIFReader contents)
        throws LDAPException {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=wps");
        // No schema, so entries of any object class and attribute are accepted.
        config.setSchema(null);
        config.addAdditionalBindCredentials("cn=Directory Manager", "password");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
            InetAddress.getLoopbackAddress(), port, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        // true clears any entries before the LDIF is loaded.
        server.importFromLDIF(true, contents);
        server.startListening();
        return server;
    }

    /**
     * @return a started LDAP server on a free port, loaded with stubs/registry.ldif
     */
    public static InMemoryDirectoryServer startRegistry() throws LDAPException, IOException {
        return startRegistry(0, new LDIFReader(projectFile("stubs/registry.ldif")));
    }

    /**
     * The tests run in a working directory of their own (see pom.xml).
     *
     * @param path a path relative to the project's root
     * @return that file of the project
     */
    public static File projectFile(String path) {
        // The basedir property names the project root when it is set. Otherwise the current
        // directory is taken as the root.
        return new File(System.getProperty("basedir", "."), path);
    }
}
