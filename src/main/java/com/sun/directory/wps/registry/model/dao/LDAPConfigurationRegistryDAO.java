package com.sun.directory.wps.registry.model.dao;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.registry.model.ConsoleConfigurationBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.model.SystemManagerConfigurationBean;
import com.sun.directory.wps.registry.model.dao.mapper.ActiveConfigurationMapper;
import com.sun.directory.wps.registry.util.AttributeValueBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;
import netscape.ldap.LDAPSearchConstraints;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.DN;

/**
 * The configuration registry held in an LDAP directory, under a suffix. The suffix's entry names
 * the active configuration (attribute {@value #ACTIVE_CONFIGURATION_NAME_ATTRIBUTE}); the beans
 * are entries below it, in the form that {@link ActiveConfigurationMapper} describes. A
 * configuration is the entry of bean type "ActiveConfiguration" whose uniqueName is the
 * configuration's name, the System Manager's, the console's and each Central Logger's
 * configuration are the entries of their bean types, and the topics (bean type "MQTopic") may be
 * anywhere below the suffix.
 */
public class LDAPConfigurationRegistryDAO implements ConfigurationRegistryDAO {

    /** The keys of the open parameters. */
    static final String HOST = "host";
    static final String PORT = "port";
    static final String USER_NAME = "userName";
    static final String PASSWORD = "password";
    static final String SUFFIX = "suffix";
    static final String DEPLOYMENT_PASSWORD = "deploymentPassword";
    static final String CERT_DB_DIR = "certDBDir";

    /** The attribute of the suffix's entry that names the active configuration. */
    static final String ACTIVE_CONFIGURATION_NAME_ATTRIBUTE = "activeConfigurationName";

    /**
     * LDAP protocol version 3, used for the bind in open().
     */
    private static final int LDAP_VERSION = 3;

    private static final int CONNECT_TIMEOUT_SECONDS = 10;

    /** The attribute list that asks for no attributes. */
    private static final String[] NO_ATTRIBUTES = { LDAPConnection.NO_ATTRS };

    /**
     * Matches every entry, so a subtree search with it returns the base entry and everything below
     * it.
     */
    private static final String ALL_ENTRIES_FILTER = "(objectClass=*)";

    /**
     * Connectors' status entries are written by writeStatus. getContents leaves them out so that
     * those writes never make a configuration look stale.
     */
    private static final String STATUS_BEAN_TYPE = "Status";

    /** The connection to the directory, or null when closed. */
    private LDAPConnection m_connection;

    /** Whether the connection failed to answer since it was opened. */
    private boolean m_connectionLost;

    /** The constraints of the searches: no limit on the number of results. */
    private LDAPSearchConstraints m_searchConstraints;

    private String m_suffix;

    private final ActiveConfigurationMapper m_mapper = new ActiveConfigurationMapper();

    /** The contents of each configuration read, by unique name, to tell when it has changed. */
    private final Map m_readContents = new HashMap();

    /**
     * Connects to the directory and binds. An open registry is closed first.
     */
    public synchronized void open(Map openParams) throws WPSyncConfigurationException {
        // Closing first drops the cached contents and the old connection. A failed open therefore
        // leaves the registry closed, not on the previous connection.
        close();

        String host = (String) openParams.get(HOST);
        int port = ((Integer) openParams.get(PORT)).intValue();
        String certDBDir = (String) openParams.get(CERT_DB_DIR);
        LDAPConnection connection = (certDBDir == null ? new LDAPConnection()
            : new LDAPConnection(new CertificateDirectorySocketFactory(certDBDir)));
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_SECONDS);
            connection.connect(LDAP_VERSION, host, port,
                (String) openParams.get(USER_NAME), (String) openParams.get(PASSWORD));
        } catch (LDAPException e) {
            // Only the new connection is dropped. The fields stay as close() left them, so
            // getConnection() keeps throwing CROM_NOT_CONNECTED.
            disconnect(connection);
            throw new WPSyncConfigurationException(ErrorID.CROM_NOT_CONNECTED, e);
        }

        // The clone is changed, not the connection's own constraints. read() and search() pass
        // this copy explicitly.
        m_searchConstraints = (LDAPSearchConstraints) connection.getSearchConstraints().clone();
        // Without this, a large subtree could be cut short by the connection's default result
        // limit.
        m_searchConstraints.setMaxResults(0);
        m_suffix = (String) openParams.get(SUFFIX);
        // The connection is stored only after connect() succeeded, so getConnection() never
        // returns one that failed to bind.
        m_connection = connection;
        // Reset so that close() disconnects this new connection normally.
        m_connectionLost = false;

        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Opened the registry at " + host + ":" + port
                + (certDBDir == null ? "" : " over SSL") + " with suffix " + m_suffix);
        }
    }

    /**
     * Reads the suffix's entry, so that a directory that has gone away is found out.
     */
    public synchronized boolean isConnected() {
        if (m_connection == null) {
            return false;
        }
        try {
            // A read of the suffix with no attributes is a cheap round trip. Any LDAPException,
            // including a missing suffix entry, counts as not connected.
            m_connection.read(m_suffix, NO_ATTRIBUTES);
            return true;
        } catch (LDAPException e) {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "The registry does not answer: " + e);
            }
            // From here on close() skips disconnect() for this connection.
            m_connectionLost = true;
            return false;
        }
    }

    /**
     * Disconnects, unless the connection is already lost. A connection that failed to answer is
     * left to the SDK: its disconnect() can deadlock with the SDK's own clean-up of a lost
     * connection.
     */
    public synchronized void close() throws WPSyncConfigurationException {
        LDAPConnection connection = m_connection;
        // Cleared before disconnecting, so the registry is closed and the cache empty even when
        // disconnect() throws.
        m_connection = null;
        m_readContents.clear();
        if (connection != null && !m_connectionLost && connection.isConnected()) {
            try {
                connection.disconnect();
            } catch (LDAPException e) {
                throw new WPSyncConfigurationException(ErrorID.CROM_FACADE_EXCEPTION, e);
            }
        }
    }

    public synchronized String getActiveConfigurationName() throws WPSyncConfigurationException {
        LDAPEntry suffixEntry = read(m_suffix, new String[] { ACTIVE_CONFIGURATION_NAME_ATTRIBUTE });
        LDAPAttribute name = suffixEntry.getAttribute(ACTIVE_CONFIGURATION_NAME_ATTRIBUTE);
        // Only the first value is used when the attribute has several.
        return name == null ? null : name.getStringValueArray()[0];
    }

    public synchronized ActiveConfigurationBean readConfiguration(String name) throws WPSyncConfigurationException {
        String dn = findConfiguration(name);
        if (dn == null) {
            return null;
        }
        LDAPEntry[] entries = readTree(dn);
        ActiveConfigurationBean configuration = (ActiveConfigurationBean) m_mapper.toBean(entries, dn);
        // Recorded under the requested name. isConfigurationStale compares a fresh read of the
        // same tree against it.
        m_readContents.put(name, getContents(entries));
        return configuration;
    }

    /**
     * Compares the configuration's entries (all but the connectors' status, which the System
     * Manager writes itself) and the topics with those read.
     */
    public synchronized boolean isConfigurationStale(String uniqueName) throws WPSyncConfigurationException {
        String readContents = (String) m_readContents.get(uniqueName);
        // Never read here (or read before the last open or close), and no longer active, both
        // count as stale without reading the tree.
        if (readContents == null || !uniqueName.equals(getActiveConfigurationName())) {
            return true;
        }
        String dn = findConfiguration(uniqueName);
        // A configuration that has been deleted counts as stale.
        return dn == null || !readContents.equals(getContents(readTree(dn)));
    }

    public synchronized ConsoleConfigurationBean getConsoleConfiguration() throws WPSyncConfigurationException {
        // Because required is true, get(0) cannot fail on an empty list. With several entries, the
        // first one the directory returned is used.
        return (ConsoleConfigurationBean) readBeans("ConsoleConfiguration", true).get(0);
    }

    public synchronized SystemManagerConfigurationBean getSystemManagerConfiguration()
        throws WPSyncConfigurationException {
        return (SystemManagerConfigurationBean) readBeans("SystemManagerConfiguration", true).get(0);
    }

    public synchronized CentralLoggerConfigurationBean[] getCentralLoggerConfigurations()
        throws WPSyncConfigurationException {
        // Not required: this gives an empty array when the registry holds no Central Logger.
        return (CentralLoggerConfigurationBean[]) readBeans("CentralLoggerConfiguration", false)
            .toArray(new CentralLoggerConfigurationBean[0]);
    }

    public synchronized void writeStatus(StatusBean status) throws WPSyncConfigurationException {
        AttributeValueBean[] attributeValues = m_mapper.toAttributeValues(status);
        LDAPModificationSet modifications = new LDAPModificationSet();
        for (int i = 0; i < attributeValues.length; i++) {
            // A REPLACE with no values removes the attribute. That is how a null state or
            // timestamp reaches the directory.
            modifications.add(LDAPModification.REPLACE,
                new LDAPAttribute(attributeValues[i].getName(), attributeValues[i].getValues()));
        }
        try {
            getConnection().modify(status.getDN(), modifications);
        } catch (LDAPException e) {
            throw new WPSyncConfigurationException(ErrorID.CROM_FACADE_EXCEPTION, e);
        }
    }

    public synchronized void readStatus(StatusBean status) throws WPSyncConfigurationException {
        // A null attribute list reads every attribute of the entry.
        m_mapper.readStatus(read(status.getDN(), null), status);
    }

    /**
     * @return the DN of the configuration of that name, or null
     */
    private String findConfiguration(String name) throws WPSyncConfigurationException {
        List dns = findEntries("(&(" + ActiveConfigurationMapper.BEAN_TYPE_ATTRIBUTE
            + "=ActiveConfiguration)(uniqueName=" + name + "))");
        // With several configurations of that name, the first one the directory returned wins.
        return dns.isEmpty() ? null : (String) dns.get(0);
    }

    /**
     * @param beanType a bean type
     * @param required whether the registry must hold one
     * @return the beans of all entries of that type
     * @throws WPSyncConfigurationException if they cannot be read, or a required one is missing
     */
    private List readBeans(String beanType, boolean required) throws WPSyncConfigurationException {
        List dns = findEntries("(" + ActiveConfigurationMapper.BEAN_TYPE_ATTRIBUTE + "=" + beanType + ")");
        if (required && dns.isEmpty()) {
            throw new WPSyncConfigurationException(ErrorID.CROM_FACADE_EXCEPTION,
                new IllegalStateException("The registry holds no " + beanType + " below " + m_suffix));
        }
        List beans = new ArrayList();
        for (int i = 0; i < dns.size(); i++) {
            String dn = (String) dns.get(i);
            // Each bean is built from its own subtree plus every topic below the suffix, so its
            // references to topics can resolve.
            beans.add(m_mapper.toBean(readTree(dn), dn));
        }
        return beans;
    }

    /**
     * @return the DNs of the entries below the suffix that match the filter
     */
    private List findEntries(String filter) throws WPSyncConfigurationException {
        // Only the DNs are needed, so no attribute values are fetched.
        LDAPEntry[] entries = search(m_suffix, filter, NO_ATTRIBUTES);
        List dns = new ArrayList();
        for (int i = 0; i < entries.length; i++) {
            dns.add(entries[i].getDN());
        }
        return dns;
    }

    /**
     * @return the entry at the DN and all entries below it, and the topics they may refer to
     */
    private LDAPEntry[] readTree(String dn) throws WPSyncConfigurationException {
        List entries = new ArrayList(Arrays.asList(search(dn, ALL_ENTRIES_FILTER, null)));
        // Topics are searched across the whole suffix because references may point outside the
        // subtree. A topic inside the subtree comes back twice. toBean and getContents key entries
        // by normalized DN, so the duplicate collapses.
        entries.addAll(Arrays.asList(search(m_suffix,
            "(" + ActiveConfigurationMapper.BEAN_TYPE_ATTRIBUTE + "=MQTopic)", null)));
        return (LDAPEntry[]) entries.toArray(new LDAPEntry[entries.size()]);
    }

    /**
     * @return the entries, but the connectors' status, as text in which equal contents are equal,
     *         whatever the order in which the directory returned entries, attributes and values
     */
    private String getContents(LDAPEntry[] entries) {
        // TreeMap keys are sorted, so toString() gives the same text whatever order the directory
        // used.
        Map contents = new TreeMap();
        for (int i = 0; i < entries.length; i++) {
            LDAPAttribute beanType = entries[i].getAttribute(ActiveConfigurationMapper.BEAN_TYPE_ATTRIBUTE);
            if (beanType != null && beanType.getStringValueArray()[0].equals(STATUS_BEAN_TYPE)) {
                continue;
            }
            Map attributes = new TreeMap();
            for (Enumeration e = entries[i].getAttributeSet().getAttributes(); e.hasMoreElements(); ) {
                LDAPAttribute attribute = (LDAPAttribute) e.nextElement();
                String[] values = attribute.getStringValueArray();
                Arrays.sort(values);
                // Attribute names are lowercased because LDAP treats them case-insensitively.
                // Values keep their case, so a change of case in a value counts as a change.
                attributes.put(attribute.getName().toLowerCase(), Arrays.asList(values));
            }
            // Normalized the same way as ActiveConfigurationMapper.normalize, so two spellings of
            // one DN give one key.
            contents.put(new DN(entries[i].getDN()).toRFCString().toLowerCase(), attributes);
        }
        return contents.toString();
    }

    /**
     * @return the entry at the DN, with the named attributes (all for null)
     */
    private LDAPEntry read(String dn, String[] attributes) throws WPSyncConfigurationException {
        try {
            return getConnection().read(dn, attributes, m_searchConstraints);
        } catch (LDAPException e) {
            throw new WPSyncConfigurationException(ErrorID.CROM_FACADE_EXCEPTION, e);
        }
    }

    /**
     * @return the entries at and below the base that match the filter, with the named attributes
     *         (all for null)
     */
    private LDAPEntry[] search(String base, String filter, String[] attributes) throws WPSyncConfigurationException {
        List entries = new ArrayList();
        try {
            // SCOPE_SUB includes the base entry itself as well as everything below it.
            LDAPSearchResults results = getConnection().search(base, LDAPConnection.SCOPE_SUB, filter,
                attributes, false, m_searchConstraints);
            while (results.hasMoreElements()) {
                // An LDAPException from next() ends the whole search with no partial result.
                entries.add(results.next());
            }
        } catch (LDAPException e) {
            throw new WPSyncConfigurationException(ErrorID.CROM_FACADE_EXCEPTION, e);
        }
        return (LDAPEntry[]) entries.toArray(new LDAPEntry[entries.size()]);
    }

    /**
     * @return the open connection
     * @throws WPSyncConfigurationException if the registry is not open
     */
    private LDAPConnection getConnection() throws WPSyncConfigurationException {
        if (m_connection == null) {
            throw new WPSyncConfigurationException(ErrorID.CROM_NOT_CONNECTED);
        }
        return m_connection;
    }

    /**
     * Disconnects a connection that failed to open.
     */
    private static void disconnect(LDAPConnection connection) {
        try {
            // Only called on the failure path of open(), so the exception is swallowed and never
            // hides the connect error.
            connection.disconnect();
        } catch (LDAPException e) {
            // it was not connected
        }
    }
}
