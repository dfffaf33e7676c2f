/*
 * Checks how BasicSystemRegistryFacade classifies connectors and how it reads topic names, central
 * logger IDs and the heartbeat interval from a registry served by an in-memory LDAP server. The
 * DAO comes from ConfigurationRegistryDAOSingleton and is opened on the fresh server before each
 * test and closed after it.
 */
package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.TestServers;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAO;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAOSingleton;

import java.net.InetAddress;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Reads stubs/registry.ldif through the facade and an in-process LDAP server.
 */
public class BasicSystemRegistryFacadeTest {

    private InMemoryDirectoryServer m_server;

    /**
     * A single instance shared by all test instances, so stopServer must close it before the next
     * test opens it again.
     */
    private final ConfigurationRegistryDAO m_dao = ConfigurationRegistryDAOSingleton.getInstance();

    private final BasicSystemRegistryFacade m_facade = new BasicSystemRegistryFacade();

    @Before
    public void startServer() throws Exception {
        m_server = TestServers.startRegistry();
        m_dao.open(ConfigurationRegistryDAOSingleton.createLDAPOpenParamsMap(
            InetAddress.getLoopbackAddress().getHostAddress(), m_server.getListenPort(),
            "cn=Directory Manager", "password", "o=wps", "deployment"));
    }

    @After
    public void stopServer() throws Exception {
        m_dao.close();
        m_server.shutDown(true);
    }

    private ActiveConfigurationBean readConfiguration() throws Exception {
        return m_dao.readConfiguration(m_dao.getActiveConfigurationName());
    }

    @Test
    public void tellsConnectorKindsApartAndReadsTheTopics() throws Exception {
        ConnectorBean[] connectors = readConfiguration().getConnectorArray();
        String[] kinds = new String[connectors.length];
        for (int i = 0; i < connectors.length; i++) {
            // Each ID gets a label from every kind test that holds: CNN101 passes the AD and
            // Windows tests and reads "CNN101:AD+Windows", while a connector matching none would
            // read just its ID and a colon.
            kinds[i] = connectors[i].getConnectorID() + ":"
                + (m_facade.isSunDirectoryConnector(connectors[i]) ? "SUN" : "")
                + (m_facade.isActiveDirectoryConnector(connectors[i]) ? "AD" : "")
                + (m_facade.isNTDirectoryConnector(connectors[i]) ? "NT" : "")
                + (m_facade.isWindowsConnector(connectors[i]) ? "+Windows" : "");
        }
        assertArrayEquals(new String[] { "CNN100:SUN", "CNN101:AD+Windows", "CNN102:NT+Windows" }, kinds);
        // Index 1 is CNN101, by the order the array check above pins.
        assertEquals("PSW_CNN101Topic", m_facade.getTopicParams(connectors[1].getConnectorTopic()).getTopicName());

        assertEquals("PSW_SystemManagerTopic", m_facade.getSystemManagerTopicParams().getTopicName());
        assertArrayEquals(new String[] { "CL1" }, m_facade.getCentralLoggerIDs());
        assertEquals("PSW_CentralLoggerTopic", m_facade.getTopicParams(
            m_facade.getCentralLoggerConfiguration("CL1").getCentralLoggerTopic()).getTopicName());
        // Only a lower bound is checked, not the exact configured interval.
        assertTrue(m_facade.getSystemManagerConfiguration().getHeartbeatIntervalMS() >= 10000);
    }
}
