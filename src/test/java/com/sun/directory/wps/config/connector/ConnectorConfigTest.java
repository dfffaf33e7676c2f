/*
 * Checks connector configuration classes in two ways. CreationAttributes lookups ignore case while
 * keeping the stored names' case, and an extended LDAP filter counts as empty until a filter
 * string is set. The second test builds a DS plugin configuration: a sync scope list holding one
 * scope, a tree filter with an And/Not condition tree, a topic, master server info and a
 * tree-filter reference. It also builds a synthetic attribute list with disable transforms,
 * accessor init params with failover vectors, and a refresh status. Each of these is written
 * through XMLFileAccessHandler to a temporary folder and must read back equal.
 */
package com.sun.directory.wps.config.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.directory.wps.accessor.ds.DSDisableCustomInboundTransform;
import com.sun.directory.wps.accessor.ds.DSDisableCustomOutboundTransform;
import com.sun.directory.wps.config.Parameters;
import com.sun.directory.wps.config.XMLFileAccessHandler;
import com.sun.directory.wps.config.connector.accessor.SyntheticAttributeDescription;
import com.sun.directory.wps.config.connector.accessor.SyntheticAttributeList;
import com.sun.directory.wps.config.connector.accessor.ds.DSAccessorInitParams;
import com.sun.directory.wps.config.connector.accessor.ds.DSPluginParams;
import com.sun.directory.wps.config.connector.accessor.ds.LDAPDirectoryServerInfo;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.config.connector.controller.RefreshStatus;
import com.sun.directory.wps.config.syncscope.And;
import com.sun.directory.wps.config.syncscope.AttributeCondition;
import com.sun.directory.wps.config.syncscope.Not;
import com.sun.directory.wps.config.syncscope.SyncScope;
import com.sun.directory.wps.config.syncscope.SyncScopeList;
import com.sun.directory.wps.config.syncscope.SyncScopeTreeFilter;
import com.sun.directory.wps.config.syncscope.SyncScopeTreeFilterRef;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectorConfigTest {

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * The same helper builds both the stored attributes and the expected value, so equality covers
     * name, type and any flags set later.
     */
    private static AttributeDescription attribute(String name) {
        AttributeDescription attribute = new AttributeDescription();
        attribute.setAttributeName(name);
        attribute.setAttributeType("STRING");
        return attribute;
    }

    @Test
    public void attributeNamesMatchInAnyCase() {
        CreationAttributes list = new CreationAttributes();
        list.addAttribute(attribute("cn"));
        list.addAttribute(attribute("objectClass"));

        assertTrue(list.attributeExists("CN"));
        assertTrue(list.attributeExists("objectclass"));
        assertFalse(list.attributeExists("sn"));
        // Names come back in insertion order and in their original case, not in the case used for
        // lookups.
        assertEquals(Arrays.asList(new String[] {"cn", "objectClass"}), list.getAttributeNames());

        // The per-attribute flag lands on the description of that name, whatever its case.
        list.setDefaultValueIsPreferred("OBJECTCLASS", true);
        // The expected description sets the flag through the generic boolean-parameter key, so
        // this shows that setDefaultValueIsPreferred stores it under that key on the matching
        // description.
        AttributeDescription expected = attribute("objectClass");
        expected.setBooleanParameter("attribute.defaultValueIsPreferred", true);
        assertEquals(expected, list.getAttribute("objectclass"));

        ExtendedLDAPSimpleObjectFilterParams filter = new ExtendedLDAPSimpleObjectFilterParams();
        // A newly created filter is empty, and setting one extended filter string is enough to
        // make it non-empty.
        assertTrue(filter.isEmpty());
        filter.setExtendedLDAPFilter("(ou=sales)");
        assertFalse(filter.isEmpty());
    }

    @Test
    public void configObjectsWithNestedHoldersReadBackEqual() throws Exception {
        And and = new And();
        // The And holds two children: an equality test on objectclass, and a Not wrapping a
        // presence test whose value is null.
        and.addChild(new AttributeCondition("objectclass", AttributeCondition.EQUAL, "person"));
        Not not = new Not();
        not.setChild(new AttributeCondition("mail", AttributeCondition.PRESENT, null));
        and.addChild(not);
        SyncScopeTreeFilter treeFilter = new SyncScopeTreeFilter();
        treeFilter.setBaseDn("dc=example,dc=com");
        treeFilter.setFilter(and);
        treeFilter.setID("0");
        TopicParams topic = new TopicParams();
        topic.setTopicName("SUL1_Topic");
        LDAPDirectoryServerInfo server = new LDAPDirectoryServerInfo();
        server.setHostName("localhost");
        server.setHostPort(389);
        server.setHostPortIsSSL(false);
        SyncScope scope = new SyncScope();
        scope.setSyncScopeID("SUL1");
        scope.addTreeFilter(treeFilter);
        scope.setTopicParams(topic);
        scope.addPluginLocalMasterInfo(server);
        SyncScopeTreeFilterRef ref = new SyncScopeTreeFilterRef();
        ref.setSyncScopeID("SUL1");
        // The reference takes the ID back from the filter rather than repeating "0", so the scope
        // ID and tree-filter ID agree with what was set above.
        ref.setTreeFilterID(treeFilter.getTreeFilterID());
        SyncScopeList scopes = new SyncScopeList();
        scopes.setConnectorID("CNN100");
        scopes.setAdapterID("ADP100");
        scopes.setVersionNumber(3L);
        scopes.setMessagesArePersistent(true);
        scopes.addSyncScope(scope);
        scopes.addTreeFilterRef(ref);
        DSPluginParams plugin = new DSPluginParams();
        plugin.setSyncScopeList(scopes);
        plugin.addObjectClassToRetrieve("person");

        SyntheticAttributeList synthetic = new SyntheticAttributeList();
        // The synthetic attribute maps to the "status" source attribute and carries both an
        // inbound and an outbound disable transform, which must survive serialization.
        synthetic.addSyntheticAttribute(new SyntheticAttributeDescription("is_user_disabled",
            new String[] {"status"},
            new DSDisableCustomInboundTransform("status", true, false, new String[] {"on"}, null),
            new DSDisableCustomOutboundTransform("status", "on", "off")));

        DSAccessorInitParams init = new DSAccessorInitParams();
        init.setInboundHostPort(636);
        // Failover ports and their SSL flags are passed as Vectors of boxed values, two of each.
        init.setFailoverInboundHostPorts(new Vector(Arrays.asList(new Integer[] {Integer.valueOf(1389), Integer.valueOf(2389)})));
        init.setFailoverInboundHostUseSSLs(new Vector(Arrays.asList(new Boolean[] {Boolean.TRUE, Boolean.FALSE})));

        RefreshStatus status = new RefreshStatus();
        status.setRefreshId(42L);
        status.setSULID("SUL1");
        status.setRefreshComplete(true);

        XMLFileAccessHandler handler = new XMLFileAccessHandler(
            m_folder.getRoot().getPath(), "SystemManagerElDefinitions");
        // All four objects are Parameters, so one loop writes each under its own name, obj0 to
        // obj3, and compares the read-back copy with equals.
        Parameters[] objects = {plugin, synthetic, init, status};
        for (int i = 0; i < objects.length; i++) {
            handler.writeConfigObject(objects[i], "obj" + i);
            assertEquals(objects[i], handler.readConfigObject("obj" + i));
        }
    }
}
