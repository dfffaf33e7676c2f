/*
 * Reads the configuration registry through LDAPConfigurationRegistryDAO and checks the bean graph
 * it builds. That graph covers the links between lists, scope sets, directory sources, adapters
 * and connectors, plus the directory globals, decoded passwords, and the system manager, console
 * and central logger settings. Every test starts a new in-memory server from
 * TestServers.startRegistry, opens the DAO against it, and closes both afterwards, so the port
 * rewrite in one test does not leak into another. The tests also pin when the registry reads as
 * stale and that a refused bind makes open fail.
 */
package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.TestServers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.directory.wps.registry.enum_.LoggingSelection;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.ActiveDirectoryGlobalsBean;
import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.DirectorySourceBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean;
import com.sun.directory.wps.registry.model.SynchronizationUserListBean;
import com.sun.directory.wps.registry.model.SystemManagerConfigurationBean;
import com.sun.directory.wps.registry.model.WindowsDirectoryGlobalsBean;

import java.net.InetAddress;
import java.util.Map;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Reads stubs/registry.ldif through an in-process LDAP server.
 */
public class LDAPConfigurationRegistryDAOTest {

    private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();

    private InMemoryDirectoryServer m_server;

    /**
     * JUnit makes a new test instance, and so a new DAO, for each test method.
     */
    private LDAPConfigurationRegistryDAO m_dao = new LDAPConfigurationRegistryDAO();

    @Before
    public void startServer() throws Exception {
        m_server = TestServers.startRegistry();
        // The DAO can only be opened after the server starts, since the params carry its listen
        // port.
        m_dao.open(openParams("password"));
    }

    @After
    public void stopServer() throws Exception {
        m_dao.close();
        // shutDown(true) also closes connections still open on the server.
        m_server.shutDown(true);
    }

    /**
     * Taking the password as a parameter lets aRefusedBindCannotOpen reuse the same params with a
     * wrong one.
     */
    private Map openParams(String password) {
        return ConfigurationRegistryDAOSingleton.createLDAPOpenParamsMap(HOST, m_server.getListenPort(),
            "cn=Directory Manager", password, "o=wps", "deployment");
    }

    @Test
    public void readsTheConfigurationBeansWithTheirLinks() throws Exception {
        ActiveConfigurationBean configuration = m_dao.readConfiguration(m_dao.getActiveConfigurationName());
        assertEquals("wpsConfiguration", configuration.getUniqueName());
        assertEquals(3, configuration.getConnectorArray().length);

        // a SUL's set leads to its directory source, adapter and connector, and back
        SynchronizationUserListBean sul = configuration.getSynchronizationUserList("SUL2");
        // Index 1 of this SUL's sets lies under the CNN102 directory source; index 0 lies under a
        // source that holds two sets.
        SyncScopeDefinitionSetBean ntSet = sul.getSyncScopeDefinitionSetArray()[1];
        // assertSame checks identity, so the DAO must link the very objects it put in the arrays,
        // not equal copies.
        assertSame(sul, ntSet.getSynchronizationUserListParent());
        DirectorySourceBean ntSource = ntSet.getDirectorySourceParent();
        assertEquals("CNN102", ntSource.getAdapter().getConnector().getConnectorID());
        assertSame(ntSet, ntSource.getSSDSArray()[0]);
        DirectorySourceBean sunSource = sul.getSyncScopeDefinitionSetArray()[0].getDirectorySourceParent();
        assertEquals(2, sunSource.getSSDSArray().length);

        // Globals are looked up by bean class, and the result is cast to the Windows type to reach
        // its attribute maps.
        WindowsDirectoryGlobalsBean adGlobals =
            (WindowsDirectoryGlobalsBean) configuration.getDirectoryGlobals(ActiveDirectoryGlobalsBean.class);
        assertSame(configuration, adGlobals.getActiveConfiguration());
        assertEquals("samaccountname", adGlobals.getDefaultAttributeMapArray()[0].getWindowsAttribute().getName());
        assertEquals(4, adGlobals.getCreationAttributeDefaultArray()[0].getValueArray().length);

        ConnectorBean sunConnector = configuration.getConnectorArray()[0];
        // getAndDecodePassword yields the plain password from its stored form.
        assertEquals("secret", sunConnector.getAdapterArray()[0].getDirectorySource().getHostArray()[0]
            .getCredentials().getAndDecodePassword());
        assertEquals("INSTALLED", sunConnector.getStatus().getState().toString());

        SystemManagerConfigurationBean systemManager = m_dao.getSystemManagerConfiguration();
        assertEquals(61616, systemManager.getMQBrokerConfigurationArray()[0].getBrokerPort());
        assertEquals("guest", systemManager.getCredentials().getAndDecodePassword());
        assertEquals("PSW_ConsoleTopic", m_dao.getConsoleConfiguration().getConsoleTopic().getTopicName());
        CentralLoggerConfigurationBean centralLogger = m_dao.getCentralLoggerConfigurations()[0];
        assertEquals(LoggingSelection.BOTH, centralLogger.getLoggingSelection());
        assertEquals("INFO", centralLogger.getLoggerConfiguration().getLevel().toString());
    }

    @Test
    public void aChangedConfigurationReadsAsStaleButAWrittenStatusDoesNot() throws Exception {
        ActiveConfigurationBean configuration = m_dao.readConfiguration("wpsConfiguration");
        // A configuration that was just read compares as current.
        assertFalse(m_dao.isConfigurationStale("wpsConfiguration"));

        StatusBean status = configuration.getConnectorArray()[1].getStatus();
        status.setActive(true);
        // Writing a status back through the DAO must not mark the configuration as changed.
        m_dao.writeStatus(status);
        assertFalse(m_dao.isConfigurationStale("wpsConfiguration"));

        // The port is changed straight on the server, bypassing the DAO, which is the kind of
        // change the staleness check must notice.
        m_server.modify("cn=Host1,cn=DirectorySource,cn=ADP101,cn=CNN101,cn=wpsConfiguration,ou=Configurations,o=wps",
            new Modification(ModificationType.REPLACE, "port", "2390"));
        assertTrue(m_dao.isConfigurationStale("wpsConfiguration"));
    }

    @Test
    public void aRefusedBindCannotOpen() throws Exception {
        try {
            // A separate DAO is used, so the opened m_dao keeps working and is closed normally in
            // stopServer.
            new LDAPConfigurationRegistryDAO().open(openParams("wrong"));
            fail("opened with a wrong password");
        } catch (WPSyncConfigurationException e) {
            // expected
        }
    }
}
