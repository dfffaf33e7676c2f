/*
 * Keeps one copy of the active configuration, read through ConfigurationRegistryDAOSingleton, in a
 * static field, and answers System Manager questions from it: connectors, adapters, directory
 * globals, hosts, attribute maps, log levels, topics, MQ parameters and thread or connection
 * limits. readActiveConfiguration must succeed before any method that dereferences
 * m_activeConfiguration, such as getConnectorIDs, getConnector, getDirectoryGlobalsBean or
 * getSynchronizationUserList; otherwise those calls throw NullPointerException. The validate
 * family checks a SULUserRefreshOperationList step by step and reports the first broken rule as a
 * RegistryFacadeException, using the attribute-map helpers further down to detect conflicting
 * maps. Most methods are synchronized on the single instance from getInstance, so a re-read cannot
 * interleave with a synchronized lookup.
 */
package com.sun.directory.wps.manager.cromal;

import com.sun.directory.wps.config.MQParams;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.config.mq.BasicMQParams;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.logging.LoggerName;
import com.sun.directory.wps.registry.enum_.DirectorySourceType;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.ldapfilter.FilterParser;
import com.sun.directory.wps.registry.ldapfilter.FilterParserException;
import com.sun.directory.wps.registry.messages.RefreshAttributeDescription;
import com.sun.directory.wps.registry.messages.RefreshAttributeMap;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperation;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperationList;
import com.sun.directory.wps.registry.messages.UserMatchingCriteria;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.ActiveDirectoryGlobalsBean;
import com.sun.directory.wps.registry.model.ActiveDirectorySourceBean;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.AttributeDescriptionBean;
import com.sun.directory.wps.registry.model.AttributeMapBean;
import com.sun.directory.wps.registry.model.CROMBeanFactory;
import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.ConsoleConfigurationBean;
import com.sun.directory.wps.registry.model.DirectoryGlobalsBean;
import com.sun.directory.wps.registry.model.DirectorySourceBean;
import com.sun.directory.wps.registry.model.GroupSynchronizationBean;
import com.sun.directory.wps.registry.model.LDAPDirectorySourceBean;
import com.sun.directory.wps.registry.model.LoggerConfigurationBean;
import com.sun.directory.wps.registry.model.MQBrokerConfigurationBean;
import com.sun.directory.wps.registry.model.MQTopicBean;
import com.sun.directory.wps.registry.model.NTDirectoryGlobalsBean;
import com.sun.directory.wps.registry.model.NTDirectorySourceBean;
import com.sun.directory.wps.registry.model.SAINTCredentialsBean;
import com.sun.directory.wps.registry.model.SunDirectoryGlobalsBean;
import com.sun.directory.wps.registry.model.SunDirectorySourceBean;
import com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean;
import com.sun.directory.wps.registry.model.SynchronizationHostBean;
import com.sun.directory.wps.registry.model.SynchronizationUserListBean;
import com.sun.directory.wps.registry.model.SystemManagerConfigurationBean;
import com.sun.directory.wps.registry.model.WindowsDirectoryGlobalsBean;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAO;
import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAOSingleton;
import com.sun.directory.wps.registry.util.BasicSystemRegistryFacade;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.util.Encryptor;
import com.sun.directory.wps.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;

import netscape.ldap.client.JDAPFilter;

/**
 * Facade responsible for storing and retrieving configuration data from the CROM for System Manager
 * <br/><br/>
 */
public class SystemManagerRegistryFacade extends BasicSystemRegistryFacade {
    
    // Singleton instance of the ActiveConfigurationBean read from the database.
    private static ActiveConfigurationBean m_activeConfiguration = null;    
    
    /**
     * Object cache type reported for Sun Directory
     */
    private static final String SUN_DIRECTORY_OBJECT_CACHE_TYPE = "";

    // Used for default log levels when the registry does not define this information
    private static final String DEFAULT_AUDIT_LOG_LEVEL = Level.FINE.getName();
    /**
     * Fallback debug level for getSubComponentDebugLogLevel, used when no connector logger matches
     * or when Flags.DBG is off.
     */
    private static final String DEFAULT_DEBUG_LOG_LEVEL = Level.FINE.getName();

    /** Order of significance primary */
    private static final int PRIMARY_ORDER_OF_SIGNIFICANCE = 1;

    /** Order of significance secondary */
    private static final int SECONDARY_ORDER_OF_SIGNIFICANCE = 2;


    /**
     * Default value for attribute OID
     */
    public static final String DEFAULT_ATTR_OID = "1.3.6.1.4.1.1466.115.121.1.44";
    /**
     * getLogPrefix wraps each legend entry between this prefix and the suffix below, so entries
     * can be told apart in the single legend string.
     */
    private static final String LOG_LEGEND_LINE_PREFIX = "  ";
    private static final String LOG_LEGEND_LINE_SUFFIX = ";";


    /**
     * One Encryptor per facade, used by both getEncryptedString and getDecryptedString, so text
     * encrypted by one can be restored by the other.
     */
    private Encryptor m_encryptor = new Encryptor();

    /**
     * The Constant MAX_OUTBOUND_CONNECTOR_THREADS_NT.
     */
    private static final int MAX_OUTBOUND_CONNECTOR_THREADS_NT = 1;

    /**
     * The Constant MAX_OUTBOUND_CONNECTOR_THREADS_AD.
     */
    private static final int MAX_OUTBOUND_CONNECTOR_THREADS_AD = 20;

    /**
     * The Constant MAX_OUTBOUND_CONNECTOR_THREADS_DS.
     */
    private static final int MAX_OUTBOUND_CONNECTOR_THREADS_DS = 20;

    /**
     * The Constant NUM_EXTRA_OUTBOUND_CONNECTIONS.
     * Number of outbound connections added on top of the outbound connector threads.
     */
    private static final int NUM_EXTRA_OUTBOUND_CONNECTIONS = 4;

    // Singleton definition
    private static SystemManagerRegistryFacade instance = new SystemManagerRegistryFacade();


    /**
     * Constructor
     * 
     */
    private SystemManagerRegistryFacade() {
    }
    
    /**
     * Method to get the instance of SystemManagerRegistryFacade
     * 
     * @return SystemManagerRegistryFacade
     */
    public static SystemManagerRegistryFacade getInstance() {
        // The instance is created by the static initializer when the class loads, so every caller
        // gets the same object without lazy initialization.
        return instance;
    }
    
    /**
     * This method initializes the active configuration from what is present in the CROM.
     * This method should be called in response to system manager initialization or a
     * configuration changed event.
     * 
     * @throws RegistryFacadeException
     */
    public synchronized void readActiveConfiguration() throws RegistryFacadeException {
        // Only WPSyncConfigurationException is caught and rewrapped with the same error id, so
        // callers see a RegistryFacadeException whether the DAO was unreachable or the read
        // failed.
        try {
            // Set it to null to ensure that we re-read the configuration.  Favor being able
            // to detect an exception that occurred on the reading end versus depending on an
            // old, correct cache.
            m_activeConfiguration = null;
    
            // Audit entries mark the start, the chosen configuration name and the completed read,
            // so a missing final entry shows where the read stopped.
            Log.audit.log(Level.INFO, "SYS_MGR_READING_ACTIVE_CONFIG");
    
            // A null or disconnected DAO throws before anything is read; m_activeConfiguration
            // stays null, so isConfigurationStale reports true until a later read succeeds.
            ConfigurationRegistryDAO configDAO = ConfigurationRegistryDAOSingleton.getInstance();
            if ( configDAO == null || !configDAO.isConnected() ) {
                throw  new WPSyncConfigurationException( ErrorID.CROM_NOT_CONNECTED );
            }
    
            // Debug tracing is doubly guarded: Flags.DBG must be on and the debug logger must
            // accept INFO before the message is built.
            if (Flags.DBG) {
                if (Log.debug.isLoggable(Level.INFO)) {
                    Log.debug.log(Level.INFO, "Retrieved the ConfigurationRegistryDAO.");
                }
            }
    
            // The active name must be fetched first because readConfiguration loads a
            // configuration by name; the name is also audited for diagnosis.
            String activeConfigurationName = configDAO.getActiveConfigurationName();
            Log.audit.log(Level.INFO, "SYS_MGR_ACTIVE_CONFIG_NAME_1", activeConfigurationName);
    
            // Read the active configuration from the CROM.  It should never be null.
            m_activeConfiguration = configDAO.readConfiguration( activeConfigurationName );        
    
            // A null result leaves the field null rather than keeping an older configuration, and
            // the caller gets REG_NO_ACTIVE_CONFIGURATION.
            if (m_activeConfiguration == null) {
                throw new RegistryFacadeException( ErrorID.REG_NO_ACTIVE_CONFIGURATION );
            }
    
            Log.audit.log(Level.INFO, "SYS_MGR_READ_ACTIVE_CONFIG");
        } catch ( WPSyncConfigurationException e ) {
            // Throw the exception generically.  The caller does not need to know the exact exception 
            // thrown from the CROM.
            throw new RegistryFacadeException(e.getId(), e);
        }
    }

    /**
     * Method to test whether the configuration is stale in CROM
     * 
     * @return boolean
     */
    public synchronized boolean isConfigurationStale() {

        // Starts as not stale; every branch below overwrites it.
        boolean isConfigStale = false;
        ConfigurationRegistryDAO configDAO = ConfigurationRegistryDAOSingleton.getInstance();

        // Without a DAO, a connection or a cached configuration, the answer is stale without
        // asking the DAO, which makes callers run readActiveConfiguration again.
        if ( configDAO == null 
        || !configDAO.isConnected() 
        || m_activeConfiguration == null) {
            isConfigStale = true;

        } else {

            // return true if there is any problem with the database
            try {
                // Asks the DAO whether the stored configuration with the cached configuration's
                // unique name has changed since it was read.
                isConfigStale = configDAO.isConfigurationStale( m_activeConfiguration.getUniqueName());
            } catch (NullPointerException e) {
                // A NullPointerException from the DAO or the cached bean is treated like a DAO
                // error: stale, so the caller re-reads rather than trusting the cache.
                isConfigStale = true; 
            } catch ( WPSyncConfigurationException e ) {
                isConfigStale = true; 
            }
        }

        // Logged at INFO on every call, without the Flags.DBG guard used by the other debug
        // messages.
        Log.debug.log( Level.INFO,
            "isConfigurationStale() returning " + isConfigStale );

        return isConfigStale;
    }

    /**
     * Method to get the MQ Broker Configuration
     * 
     * @return MQBrokerConfigurationBean
     * @throws RegistryFacadeException
     */
    public synchronized MQBrokerConfigurationBean getMQBrokerConfigurationBean() throws RegistryFacadeException {
        // getSystemManagerConfiguration comes from BasicSystemRegistryFacade; the broker array
        // read next belongs to that configuration.
        SystemManagerConfigurationBean sysmgrConfig = this.getSystemManagerConfiguration();        

        // Only the first broker is returned; an empty broker array makes this index throw
        // ArrayIndexOutOfBoundsException.
        return sysmgrConfig.getMQBrokerConfigurationArray()[0];
    }

    /**
     * Method to get the list of MQParams for all MQ Brokers in the Configuration
     * 
     * @return List
     * @throws RegistryFacadeException
     */
    private synchronized List getAllMQParams() throws RegistryFacadeException {
        // Builds one MQParams per configured broker, in array order; getMQParams takes the first
        // of them.
        SystemManagerConfigurationBean config = this.getSystemManagerConfiguration();
        List mqBrokerParams = new Vector();
        MQBrokerConfigurationBean[] brokerConfigs = config.getMQBrokerConfigurationArray();
        for ( int i = 0; i < brokerConfigs.length; i++ ) {
            MQBrokerConfigurationBean brokerConfig = brokerConfigs[i];
            MQParams mqParams = new BasicMQParams();
            //   get the host, port host 
            mqParams.setBrokerHost( brokerConfig.getBrokerHost() );
            // The numeric port becomes a string by concatenation, e.g. port 1234 becomes "1234".
            mqParams.setBrokerPort(""+ brokerConfig.getBrokerPort());

            //   get connection params user, password
            //   all of these credentials are from system manager credentials
            mqParams.setBrokerUser( config.getCredentials().getUserName() );
            // All brokers share the System Manager credentials; the password is decoded on each
            // iteration and stored in clear form in the params.
            mqParams.setBrokerPassword( config.getCredentials().getAndDecodePassword() );
            // Every broker connection is set up non-persistent and non-durable.
            mqParams.setPersistent( false );
            mqParams.setDurable(false);
            mqBrokerParams.add( mqParams );
        }
        // A Vector is returned; it is empty when no brokers are configured.
        return mqBrokerParams;
    }

    
    /**
     * The status topic is the console topic itself, so both names lead to the same TopicParams.
     */
    public TopicParams getSystemManagerStatusTopicParams() 
    throws RegistryFacadeException {
        return this.getConsoleTopicParams(); 
    }
    /**
     * returns topic params for the console
     * @return TopicParams
     * @throws RegistryFacadeException
     */
    public TopicParams getConsoleTopicParams() 
    throws RegistryFacadeException {
        // The assert only runs with assertions enabled; otherwise a null console configuration
        // fails at the next line with NullPointerException.
        ConsoleConfigurationBean consoleConfig = this.getConsoleConfiguration();
        assert consoleConfig != null;
        MQTopicBean mqtb = consoleConfig.getConsoleTopic();
        // A console configuration without a topic is reported as CROM_FACADE_EXCEPTION instead of
        // passing null to getTopicParams.
        if ( mqtb == null ) {
            throw new RegistryFacadeException( ErrorID.CROM_FACADE_EXCEPTION );
        }
        return this.getTopicParams( mqtb );
    }    
    
    /**
     * Method to get the Console Configuration from the configuration registry
     * 
     * @return ConsoleConfigurationBean
     * @throws RegistryFacadeException
     */
    private ConsoleConfigurationBean getConsoleConfiguration() 
    throws RegistryFacadeException {
        ConsoleConfigurationBean consoleConfigurationBean = null;

        try {
            // Read directly from the DAO singleton each call, not from m_activeConfiguration, so
            // it does not depend on readActiveConfiguration.
            consoleConfigurationBean = ConfigurationRegistryDAOSingleton.getInstance().getConsoleConfiguration();
        } catch (WPSyncConfigurationException e) {
            // The rewrapped exception carries the cause of the DAO exception, not the DAO
            // exception itself as readActiveConfiguration does.
            throw new RegistryFacadeException(e.getId(), e.getCause());
        }

        return consoleConfigurationBean;
    }

    /**
     * Method to get a list of the ConnectorIDs in the current configuration.
     * 
     * @return List
     */
    public List getConnectorIDs() {
        // IDs come out in connector-array order; getConnectorsLogPrefix relies on this list to
        // walk every connector.
        List connectorIDs = new Vector();
        // Not synchronized, and needs a successful readActiveConfiguration; with a null
        // configuration this dereference throws NullPointerException.
        ConnectorBean[] connectors = m_activeConfiguration.getConnectorArray();

        for ( int i = 0; i < connectors.length; i++ ) {

            connectorIDs.add( connectors[i].getConnectorID() );
        }
        return connectorIDs;
    }

    /**
     * Method to get the connector specified with the ID
     * 
     * @param connectorID
     *            the connector ID for which the connector Bean is returned
     *            
     * @return ConnectorBean
     */
    public ConnectorBean getConnector( String connectorID ) {
        
        // Linear search by exact, case-sensitive ID; with duplicate IDs the first connector in the
        // array wins.
        ConnectorBean[] connectors = m_activeConfiguration.getConnectorArray();

        for ( int i = 0; i < connectors.length; i++ ) {

            ConnectorBean connector = connectors[i];

            // found the connector
            if ( connector.getConnectorID().equals(connectorID) ) {
                return connector;
            }
        }

        // Shouldn't reach this.  The connector must exist.
        assert false : connectorID+" could not be found.";
        // Reached only when no ID matches: with assertions enabled the assert above throws
        // AssertionError, otherwise the caller gets null, and a null connectorID always ends here.
        return null;
    }


    /**
     * Method to get the MQParams for this MQ Broker configuration
     * 
     * @return MQParams 
     * @throws RegistryFacadeException
     */
    public synchronized MQParams getMQParams() 
    throws RegistryFacadeException {
        // Builds params for every broker and keeps only the first; an empty list makes get(0)
        // throw IndexOutOfBoundsException.
        List mqBrokerParams = this.getAllMQParams();
        // If there is more than one in the list just take the first
        assert mqBrokerParams.size() >= 1;
        return (MQParams)mqBrokerParams.get(0);
    }


    // =========================================
    // Method to get topic parameters 
    // =========================================


    public synchronized TopicParams getConnectorTopic(ConnectorBean connector) {
        // getTopicParams from BasicSystemRegistryFacade turns the connector's MQTopicBean into
        // TopicParams.
        return this.getTopicParams( connector.getConnectorTopic() );
    }

    public synchronized TopicParams getCentralLoggerTopic(String centralLoggerID) throws RegistryFacadeException {
        // The central logger is looked up by ID through the base class; its topic bean is then
        // converted the same way as connector topics.
        CentralLoggerConfigurationBean centralLoggerBean = this.getCentralLoggerConfiguration(centralLoggerID);

        return this.getTopicParams( centralLoggerBean.getCentralLoggerTopic() );
    }

    /**
     * Maps a directory source class to the globals class holding settings shared by all sources of
     * that kind; isAssignableFrom means subclasses of each source type map too.
     */
    private synchronized Class getDirectoryGlobalsBeanClass( Class directorySourceClass ) {
        
        // Make sure a known class is passed in
        assert DirectorySourceBean.class.isAssignableFrom( directorySourceClass );
        
        // Checked in the order Active Directory, NT, Sun; the first assignable type decides the
        // result.
        if ( ActiveDirectorySourceBean.class.isAssignableFrom( directorySourceClass ) ) {

                return ActiveDirectoryGlobalsBean.class;
        }

        if ( NTDirectorySourceBean.class.isAssignableFrom( directorySourceClass ) ) {

                return NTDirectoryGlobalsBean.class;
        }
        
        if ( SunDirectorySourceBean.class.isAssignableFrom( directorySourceClass )) {

                return SunDirectoryGlobalsBean.class;
        }
        
        // We shouldn't fall out of the list since the device source must be one of those classes.
        assert false : "Unrecognized directorySourceBean class";
        // Unknown source classes fail the assert when assertions are on; otherwise null is
        // returned to getDirectoryGlobalsBean.
        return null;
    }

    /**
     * Method to get the DirectoryGlobalsBean
     * for the specified DirectorySource 
     * 
     * @param directorySource
     *            DirectorySourceBean
     *            
     * @return DirectoryGlobalsBean
     */
    private synchronized DirectoryGlobalsBean getDirectoryGlobalsBean( DirectorySourceBean directorySource ) {
        // The configuration holds one globals bean per directory type, so every source of the same
        // type receives the same bean.
        Class directoryGlobalsClass = this.getDirectoryGlobalsBeanClass( directorySource.getClass() );
        return m_activeConfiguration.getDirectoryGlobals( directoryGlobalsClass );
    }


    /**
     * Method to get the DirectoryGlobalsBean for the specified Adapter 
     * 
     * @param adapter
     *            AdapterBean
     *            
     * @return DirectoryGlobalsBean
     */
    public synchronized DirectoryGlobalsBean getDirectoryGlobalsBean( AdapterBean adapter ) {
        // The adapter's directory source decides which globals bean applies.
        return this.getDirectoryGlobalsBean(adapter.getDirectorySource());
    }

    /**
     * A connector's globals are taken from its first adapter; with no adapters the result is null.
     */
    public synchronized DirectoryGlobalsBean getDirectoryGlobalsBean( ConnectorBean connector ) {
        
        DirectoryGlobalsBean directoryGlobalsBean = null;

        AdapterBean[] adapterBeans = connector.getAdapterArray();
        if (adapterBeans.length > 0 ) {
            directoryGlobalsBean = getDirectoryGlobalsBean( adapterBeans[0] );
        }
        // In debug builds every adapter is checked to resolve to the very same bean object
        // (identity, not equals), which the first-adapter shortcut depends on.
        if ( Flags.DBG ) {
            // Assert that all adapters have the same DirectoryGlobalsBean
            for (int i = 0; i < adapterBeans.length; i++) {
                assert directoryGlobalsBean == getDirectoryGlobalsBean( 
                        adapterBeans[i] );
            }
        }

        return directoryGlobalsBean;
    }

    public synchronized String getDirectorySourceName( AdapterBean adapter ) {
        // The directory source ID serves as this adapter's name in the results of several methods
        // below.
        return adapter.getDirectorySource().getId();
    }

    /**
     * The database suffix is the directory source ID; the assert limits this to Sun Directory
     * connectors when assertions are enabled.
     */
    public synchronized String getDirectoryServerDatabaseSuffix( AdapterBean adapter ) {
        // The suffix name is the same as the name of the DirectorySource that the adapter
        // manages.
        // Only Sun Directory connectors can have a database suffix.
        assert isSunDirectoryConnector(adapter.getConnector());
        return getDirectorySourceName( adapter );
    }

    public synchronized Collection getDirectorySourceNames( ConnectorBean connector ) {
        // One name per adapter in adapter order; duplicates are kept because a Vector is used.
        Collection directorySourceNames = new Vector();

        AdapterBean[] adapters = connector.getAdapterArray();
        for (int i = 0; i < adapters.length; i++) {
            AdapterBean adapter = adapters[i];
            directorySourceNames.add( getDirectorySourceName(adapter) );
        }

        return directorySourceNames;
    }

    public synchronized AttributeMapBean[] getAttributeMapBeans(ConnectorBean connector) {
        // Resolves the connector to its globals through its first adapter, then merges maps as
        // below.
        return getAttributeMapBeans( getDirectoryGlobalsBean( connector ) );
    }

    /**
     * Returns null for non-Windows globals, unlike getDefaultAttributeMapBeans, which returns an
     * empty array in that case.
     */
    public synchronized AttributeMapBean[] getAttributeMapBeans( DirectoryGlobalsBean directoryGlobals ) {
        
        // Only windows directories have attribute maps, return if the directoryGlobals aren't windows directory related
        if ( !(directoryGlobals instanceof WindowsDirectoryGlobalsBean) ) {
            return null;
        }
        
        WindowsDirectoryGlobalsBean windowsGlobals = (WindowsDirectoryGlobalsBean)directoryGlobals;
        // Merge the default attr map with overrides
        Collection allAttributeMapBeans = new Vector();

        // Defaults are added before overrides and nothing is removed, e.g. 3 defaults and 2
        // overrides give 5 entries; lookups that stop at the first match, like getLocalAttribute,
        // therefore see a default before an override for the same attribute.
        AttributeMapBean[] defaultAttributeMap = windowsGlobals.getDefaultAttributeMapArray();
        if (defaultAttributeMap != null) {
            allAttributeMapBeans.addAll( Arrays.asList(defaultAttributeMap) );
        }

        AttributeMapBean[] attributeMap = windowsGlobals.getAttributeMapArray();
        if (attributeMap != null) {
            allAttributeMapBeans.addAll( Arrays.asList(attributeMap) );
        }
        // Either array may be null; a null array simply contributes nothing, so the result is
        // empty, never null, for Windows globals.
        return (AttributeMapBean[])allAttributeMapBeans.toArray( new AttributeMapBean[0] );
    }

    public synchronized boolean requiresAttributeMap( ConnectorBean connector ) {
        // True only for Windows globals; a null globals bean, as from a connector with no
        // adapters, fails instanceof and gives false.
        return ( getDirectoryGlobalsBean( connector ) instanceof WindowsDirectoryGlobalsBean );
    }

    /**
     * Non-Windows connectors get an empty array so callers can loop without a null check.
     */
    public synchronized AttributeMapBean[] getDefaultAttributeMapBeans( ConnectorBean connector ) {        
        if ( !requiresAttributeMap( connector ) ) {
            // return an empty array if no mapping is required
            return new AttributeMapBean[0];
        }

        WindowsDirectoryGlobalsBean windowsGlobals = (WindowsDirectoryGlobalsBean)getDirectoryGlobalsBean( connector );
        // Only the default maps are returned, without the overrides merged by
        // getAttributeMapBeans, and the array is passed through as read, which the null check in
        // getAttributeMapBeans shows may be null.
        return windowsGlobals.getDefaultAttributeMapArray();
    }

    public synchronized String getCommonName( AttributeMapBean attributeMapBean ) {
        // The common name is the Sun-side attribute name of the map.
        return attributeMapBean.getSunAttribute().getName();
    }

    public synchronized String getLocalName( AttributeMapBean attributeMapBean ) {
        // The local name is the Windows-side attribute name of the map.
        return attributeMapBean.getWindowsAttribute().getName();
    }

    public ConnectorBean getConnector( SyncScopeDefinitionSetBean ssds ) {
        // Walks up from the scope definition set to its directory source, then its adapter, then
        // the connector that owns the adapter.
        return ssds.getDirectorySourceParent().getAdapter().getConnector();
    }

    public AdapterBean getAdapter( SyncScopeDefinitionSetBean ssds ) {
        return ssds.getDirectorySourceParent().getAdapter();
    }


    //---------------------------------------------------------------------
    // Adapter server validation logic
    //---------------------------------------------------------------------

    public synchronized boolean isValidPort( int port ) {
        // Inclusive range 1 to 65535: 0 and 65536 are rejected, 1 and 65535 accepted.
        return ( ( port >= 1 ) && ( port <= 65535 ) );
    }

    /**
     * True as soon as any host of the adapter's directory source lists at least one subcomponent
     * ID; with no hosts, or only hosts without IDs, the result is false.
     */
    public synchronized boolean adapterRequiresSaintServerInfo( AdapterBean adapter ) {


        // Get all the hosts for this adapter
        SynchronizationHostBean[] hosts = adapter.getDirectorySource().getHostArray();         
        for (int i = 0; i < hosts.length; i++) {
            SynchronizationHostBean host = hosts[i];
            String[] subComponentIDs = host.getSubcomponentIDArray();
            if ( subComponentIDs.length > 0 ) {
                // The port is checked only by the assert, so with assertions off an invalid server
                // port does not change the answer.
                assert isValidPort(adapter.getAdapterServerPort());
                return true;
            }
        }
        return false;
    }

    /**
     * Any positive order, such as primary 1 or secondary 2, requires subcomponents; 0 or a
     * negative order does not.
     */
    private boolean subComponentsAreRequired( int hostOrderOfSignificance ) {
        // Subcomponents are required for hosts with a positive order of significance.
        return ( hostOrderOfSignificance > 0 );
    }

    private boolean subComponentsAreRequired( SynchronizationHostBean host ) {
        return subComponentsAreRequired( host.getHostOrderOfSignificance() );
    }


    /**
     * Returns the host's subcomponent IDs in array order when its order of significance is
     * positive, otherwise an empty collection.
     */
    public synchronized Collection getRequiredSubComponentIDs( SynchronizationHostBean host ) {
        Collection requiredSubComponentIDs = new Vector();
        
        // Check if the host requires a subcomponent
        if ( subComponentsAreRequired(host) ) {

            String[] subComponentIDs = host.getSubcomponentIDArray();
            for (int i = 0; i < subComponentIDs.length; i++) {
                String subComponentID = subComponentIDs[i];                    
                requiredSubComponentIDs.add( subComponentID );
            }
        }

        return requiredSubComponentIDs;
    }

    /**
     * Returns one entry per host, each an unmodifiable set of that host's required IDs, so
     * duplicates within a host collapse and a host with none yields an empty set, e.g. hosts with
     * IDs [a, a] and with order 0 give [{a}, {}].
     */
    public synchronized Collection getRequiredSubComponentIDs( AdapterBean adapter ) {
        Collection requiredSubComponentIDs = new Vector();
        
        SynchronizationHostBean[] hosts = adapter.getDirectorySource().getHostArray();         
        for (int i = 0; i < hosts.length; i++) {
            SynchronizationHostBean host = hosts[i];        

            Set subcomponentsRequiredByHost = Collections.unmodifiableSet( new HashSet( getRequiredSubComponentIDs( host ) ) );
            requiredSubComponentIDs.add( subcomponentsRequiredByHost );
        }

        if ( Flags.DBG ) {
            if ( Log.debug.isLoggable(Level.FINER) ) {
                Log.debug.log( Level.FINER,
                    "getRequiredSubComponentIDs() returning "+requiredSubComponentIDs );
            }
        }

        return requiredSubComponentIDs;
    }

    public synchronized Collection getRequiredSubComponentIDs( ConnectorBean connector ) {

        Collection requiredSubComponentIDs = new Vector();
        AdapterBean[] adapters = connector.getAdapterArray();
        for (int i = 0; i < adapters.length; i++) {
            AdapterBean adapter = adapters[i];
            // addAll copies the per-host sets themselves, so the connector-level result is still a
            // collection of sets, one per host across all adapters, not a flat list of IDs.
            requiredSubComponentIDs.addAll( getRequiredSubComponentIDs(adapter) );
        }

        return requiredSubComponentIDs;
    }

    public synchronized boolean adapterRequiresPasswordFilter( AdapterBean adapter ) {
        assert isWindowsConnector(adapter.getConnector());
        // Password filters, change detectors and plugins all use the same rule, any host listing
        // subcomponents; the methods differ only in the connector type they assert.
        return adapterRequiresSaintServerInfo(adapter);
    }

    public synchronized boolean adapterRequiresChangeDetector( AdapterBean adapter ) {
        assert isNTDirectoryConnector(adapter.getConnector());
        return adapterRequiresSaintServerInfo(adapter);
    }
    
    public synchronized boolean adapterRequiresPlugin( AdapterBean adapter ) {
        assert isSunDirectoryConnector(adapter.getConnector());
        return adapterRequiresSaintServerInfo(adapter);
    }


    public synchronized SAINTCredentialsBean getAdapterSaintCredentials(AdapterBean adapter) {
        // The credentials live on the connector, so every adapter of a connector gets the same
        // bean.
        return adapter.getConnector().getAdapterServerCredentials();
    }

    public synchronized String getConnectorTypeStr( ConnectorBean connector ) {
        // Checked in the order Active Directory, Sun, NT; with none matching the assert fires when
        // enabled, otherwise null is returned.
        if ( isActiveDirectoryConnector(connector) ) {
            return DirectorySourceType.AD.toString();
        } else if ( isSunDirectoryConnector(connector) ) {
            return DirectorySourceType.SUN.toString();
        } else if ( isNTDirectoryConnector(connector) ) {
            return DirectorySourceType.NT.toString();
        } else {
            assert false : "must be one of these connector types";
        }

        return null;
    }

    /**
     * @return a viewable cached object cache type, never null
     */
    public synchronized String getSunDirectoryObjectCacheType() {
        // Returns the fixed constant, which is why the documented result is never null.
        return SUN_DIRECTORY_OBJECT_CACHE_TYPE;
    }

    /**
     * Returns a log level properly formated as a java.util.logging.Level string.
     * @return null if no logger configuration matches the logger name
     */
    private synchronized String getConnectorLogLevel( ConnectorBean connector, String loggerName ) {

        // The first logger configuration whose name equals loggerName exactly wins; loggerName
        // must not be null because equals is called on it.
        LoggerConfigurationBean[] loggerConfigBeans = connector.getConnectorLoggerArray();
        for ( int i = 0; i < loggerConfigBeans.length; i++ ) {

            LoggerConfigurationBean loggerConfigBean = loggerConfigBeans[i];

            if ( loggerName.equals( loggerConfigBean.getLogger() ) ) {
                // The level is returned as its string form, so callers can use it where a level
                // name is expected.
                return loggerConfigBean.getLevel().toString();
            }
        }

        return null;
    }

    /**
     * @return Returns a viewable audit log level for a subcomponent.  Never returns null. 
     */
    public synchronized String getSubComponentAuditLogLevel( AdapterBean adapter ) {
        String auditLevel = getConnectorLogLevel( adapter.getConnector(), LoggerName.AUDIT.getStringValue());

        // A connector without an audit logger entry falls back to DEFAULT_AUDIT_LOG_LEVEL, so the
        // result is never null.
        if( auditLevel == null ) {
            auditLevel = DEFAULT_AUDIT_LOG_LEVEL;
        }

        return auditLevel;
    }

    /**
     * @return Returns a viewable debug log level for a subcomponent.  Never returns null. 
     */
    public synchronized String getSubComponentDebugLogLevel( AdapterBean adapter ) {
        String debugLevel = getConnectorLogLevel( adapter.getConnector(), LoggerName.DEBUG.getStringValue());

        // The configured debug level is honoured only when Flags.DBG is on; otherwise, or when
        // none is configured, the default is used.
        if( debugLevel == null || !Flags.DBG) {
            debugLevel = DEFAULT_DEBUG_LOG_LEVEL;
        }

        return debugLevel;
    }


    /**
     * Method to get the hosts with the specified order of significance
     * @return SynchronizationHostBean[]
     */
    private synchronized SynchronizationHostBean[] getHostWithOrderOfSignificance(
        SynchronizationHostBean[] hosts, int orderOfSignificance )  {
            
        // Keeps matching hosts in their input order; toArray means the result is never null, only
        // possibly empty.
        ArrayList hostsList = new ArrayList();

        for (int i=0; i < hosts.length; i++) {

            SynchronizationHostBean host=hosts[i];
            if ( host.getHostOrderOfSignificance() == orderOfSignificance ) {
                // host with the requested order of significance found
                hostsList.add(host);
            }
        }

        return (SynchronizationHostBean[])hostsList.toArray(new SynchronizationHostBean[0]);
    }


    public synchronized SynchronizationHostBean getPrimaryHost( SynchronizationHostBean[] hostBeans ) {
        // The first host in the array with order 1 is the primary; any further order-1 hosts are
        // ignored here.
        SynchronizationHostBean[] hosts = getHostWithOrderOfSignificance(hostBeans, PRIMARY_ORDER_OF_SIGNIFICANCE);
        // getHostWithOrderOfSignificance never returns null, so in practice only the length test
        // decides whether null is returned.
        if ( hosts != null && hosts.length > 0 ) {
            return hosts[0];
        }

        return null;
    }


    public synchronized SynchronizationHostBean[] getSecondaryHosts( SynchronizationHostBean[] hostBeans ) {
        // Only order 2 counts as secondary; hosts with another order, such as 0 or 3, are neither
        // primary nor secondary.
        return getHostWithOrderOfSignificance(hostBeans, SECONDARY_ORDER_OF_SIGNIFICANCE);
    }

    /**
     * Returns a sorted copy in ascending order of significance, leaving the caller's array
     * unchanged.
     */
    public synchronized SynchronizationHostBean[] getHostsOrderedBySignificance(SynchronizationHostBean[] hosts) {
        // Make sure we don't return a null or empty array.  Comparator can't handle a null
        // array!
        if(null == hosts || 0 == hosts.length) {
            // A null or empty input gives an empty array rather than null.
            return new SynchronizationHostBean[0];
        }

        // do not modify the original list that was input
        SynchronizationHostBean[] sortedArray = new SynchronizationHostBean[hosts.length];
        System.arraycopy(hosts, 0,
            sortedArray, 0, hosts.length);

        // If there is only one element, it will already be sorted!
        if(1 == sortedArray.length) {
            // A single element is returned without calling the comparator, so even a null element
            // passes through here.
            return sortedArray;
        }

        // Arrays.sort on objects is stable, so hosts with equal order keep their input order, e.g.
        // orders [2a, 1, 2b] become [1, 2a, 2b].
        Arrays.sort(sortedArray, new Comparator() {

            /**
             * sort in ascending order
             * @return zero is equal, -1 if o1 is "lesser" than o2, +1 if o1 is "greater" than o2
             */
            public int compare(Object o1, Object o2) {
                if(null == o1 || null == o2) {
                    // Null elements are rejected, and non-host objects throw ClassCastException
                    // below, so a mixed array aborts the sort.
                    throw new NullPointerException();
                }
    
                if(o1 instanceof SynchronizationHostBean && o2 instanceof SynchronizationHostBean) {
                    int order1=((SynchronizationHostBean)o1).getHostOrderOfSignificance();
                    int order2=((SynchronizationHostBean)o2).getHostOrderOfSignificance();
                    if(order1 < order2) {
                        return -1;
                    } else if(order1 == order2) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
    
                throw new ClassCastException();
            }
        });

        return sortedArray;
    }

    
    /**
     * NT sources are expected to have exactly one host, and its hostname is returned as the PDC
     * name; extra hosts are ignored when assertions are off.
     */
    public synchronized String getWindowsNTPDCName( AdapterBean adapter ) {

        String pdcName = null;

        assert isNTDirectoryConnector(adapter.getConnector());

        // NT connectors only have one host
        SynchronizationHostBean[] hosts = adapter.getDirectorySource().getHostArray();
        // With assertions off, an empty host array makes hosts[0] throw
        // ArrayIndexOutOfBoundsException.
        assert hosts.length == 1;

        pdcName = hosts[0].getHostname();
        return pdcName;
    }

    public synchronized String getWindowsDomainName( AdapterBean adapter ) {

        String domainName = null;

        assert isWindowsConnector(adapter.getConnector());
        // The Windows domain name is the directory source ID, the same value
        // getDirectorySourceName returns.
        domainName = adapter.getDirectorySource().getId();

        return domainName;
    }
    
    // Used for getting the meta attributes required by a remote directory
    // (See getMetaAttributesRequiredByRemoteDirectory() for a description of how this method is used)
    private synchronized boolean equal(
        AttributeDescriptionBean attr1,
        AttributeDescriptionBean attr2 ) {
            
        // Attributes match on exact, case-sensitive name; isAttributeMapped below compares
        // case-insensitively instead.
        return attr1.getName().equals(attr2.getName());
    }

    // Used for finding the local attribute for a remote attribute
    // (See getMetaAttributesRequiredByRemoteDirectory() for a description of how this method is used)
    private synchronized boolean mapIsForAttribute(
        AttributeMapBean attributeMapBean,
        AttributeDescriptionBean remoteAttr,
        boolean useWindowsAsLocal ) {
            
        // When Windows is local the remote attribute is on the Sun side, so the map is matched on
        // its Sun attribute, and the other way round when Sun is local.
        if (useWindowsAsLocal) {
            return equal(attributeMapBean.getSunAttribute(), remoteAttr);
        } else {
            return equal(attributeMapBean.getWindowsAttribute(), remoteAttr);
        }
    }

    // Used for getting the local attribute for a remote attribute
    // (See getMetaAttributesRequiredByRemoteDirectory() for a description of how this method is used)
    private synchronized AttributeDescriptionBean getLocalAttribute(
        AttributeMapBean attributeMap ,
        boolean useWindowsAsLocal ) {
            
        // Returns the side of the map opposite to the one matched in mapIsForAttribute.
        return (useWindowsAsLocal ? attributeMap.getWindowsAttribute() : attributeMap.getSunAttribute());
    }

    // Used for finding the local attribute for a remote attribute
    // (See getMetaAttributesRequiredByRemoteDirectory() for a description of how this method is used)
    private synchronized AttributeDescriptionBean getLocalAttribute(
        AttributeDescriptionBean remoteAttr ,
        AttributeMapBean[] attributeMap,
        boolean useWindowsAsLocal ) {
            
        // The first matching map wins; null means no map covers the remote attribute.
        for (int i = 0; i < attributeMap.length; i++) {
            AttributeMapBean attributeMapBean = attributeMap[i];
            if (mapIsForAttribute(attributeMapBean, remoteAttr, useWindowsAsLocal)) {
                return getLocalAttribute(attributeMapBean, useWindowsAsLocal);
            }
        }

        return null;
    }

    // Used for determining if the remote attribute has a value
    // (See getMetaAttributesRequiredByRemoteDirectory() for a description of how this method is used)
    private synchronized boolean attributeHasValue( AttributeDescriptionBean attribute ) {
        // An attribute with at least one value counts as having a static value; an empty value
        // array means it has none.
        return (attribute.getValueArray().length > 0);
    }

    // Used for getting all the required local attributes for all the remote attributes.
    // (See getMetaAttributesRequiredByRemoteDirectory() for a description of how this method is used)
    private synchronized Collection getLocalAttributes(
        AttributeDescriptionBean[] remoteAttrs ,
        AttributeMapBean[] attributeMap,
        boolean useWindowsAsLocal ) {
            
        // Each remote attribute falls in one of three cases: mapped, so its local counterpart is
        // required; unmapped without a value, so the remote attribute is used as is; unmapped with
        // a value, so nothing is added. E.g. remote [a mapped to x, b with no value, c with a
        // value] gives [x, b].
        Collection localAttributes = new Vector();
        for (int i = 0; i < remoteAttrs.length; i++) {
            AttributeDescriptionBean remoteCreationAttr = remoteAttrs[i];
            AttributeDescriptionBean localAttr = getLocalAttribute(remoteCreationAttr,  attributeMap, useWindowsAsLocal);
            if (localAttr != null) {
                // A map exists, so the mapped local attribute is required.
                localAttributes.add(localAttr);

                if ( Flags.DBG ) {
                    if ( Log.debug.isLoggable(Level.FINER) ) {
                        Log.debug.log( Level.FINER,
                            "Using "+localAttr+" as the local attribute for remote attribute "+remoteCreationAttr+".");
                    }
                }
            } else if (!attributeHasValue( remoteCreationAttr )) {
                // No map and no static value, so use the remote attribute itself as the local attribute.
                localAttributes.add( remoteCreationAttr );

                if ( Flags.DBG ) {
                    if ( Log.debug.isLoggable(Level.WARNING) ) {
                        Log.debug.log( Level.WARNING,
                            "Using "+remoteCreationAttr+" as the local attribute because there is no map!  This shouldn't happen.");
                    }
                }
            } else {
                if ( Flags.DBG ) {
                    if ( Log.debug.isLoggable(Level.FINER) ) {
                        Log.debug.log( Level.FINER,
                            "Not adding a local attribute for "+remoteCreationAttr+" because it does not have an equivalent attribute and has a default value.");
                    }
                }
            }
        }
        // Duplicates are possible when several remote attributes map to the same local attribute,
        // because a Vector is used.
        return localAttributes;

    }
    
    // Get all the meta attributes required for this windows directory by the remote Sun directory.
    private synchronized Collection getMetaAttributesRequiredByRemoteDirectory( WindowsDirectoryGlobalsBean directoryGlobals ) {

        // The remote side of a Windows directory is the Sun globals of the same active
        // configuration.
        DirectoryGlobalsBean remoteDirectoryGlobals =
            directoryGlobals.getActiveConfiguration().getDirectoryGlobals( SunDirectoryGlobalsBean.class );

        // Windows is local, so maps are matched on their Sun side and the Windows attribute is
        // taken.
        boolean useWindowsAsLocal = true;
        Collection attributes =  new Vector();

        // We are dependent on what the Sun Directory Required attributes are
        attributes.addAll( getLocalAttributes(
            remoteDirectoryGlobals.getCreationAttributeArray(),
            getAttributeMapBeans( directoryGlobals ),
            useWindowsAsLocal ));
        // Both the creation attributes and the creation defaults of the Sun globals are resolved
        // through the same merged maps and appended.
        attributes.addAll( getLocalAttributes(
            remoteDirectoryGlobals.getCreationAttributeDefaultArray(),
            getAttributeMapBeans( directoryGlobals ),
            useWindowsAsLocal ));
        return attributes;
    }

    // Get all the meta attributes required for this Sun DS by the remote windows directories.
    private synchronized Collection getMetaAttributesRequiredByRemoteDirectory( SunDirectoryGlobalsBean directoryGlobals ) {

        // Collects requirements from the Active Directory globals and the NT globals in turn;
        // either may be absent, and an absent one is skipped.
        Collection attributes = new Vector();
        // Passed negated below, so Sun is local: maps are matched on the Windows attribute and the
        // Sun attribute is returned.
        boolean useWindowsAsLocal = true;

        WindowsDirectoryGlobalsBean remoteDirectoryGlobals =
            (WindowsDirectoryGlobalsBean)directoryGlobals.getActiveConfiguration().getDirectoryGlobals( ActiveDirectoryGlobalsBean.class );
        if ((remoteDirectoryGlobals) != null) {
            // We are dependent on what the Active Directory Required attributes are
            attributes.addAll( getLocalAttributes(
                remoteDirectoryGlobals.getCreationAttributeArray(),
                getAttributeMapBeans( remoteDirectoryGlobals ),
                !useWindowsAsLocal ));
            attributes.addAll( getLocalAttributes(
                remoteDirectoryGlobals.getCreationAttributeDefaultArray(),
                getAttributeMapBeans( remoteDirectoryGlobals ),
                !useWindowsAsLocal ));
        }

        // The variable is reused for the NT globals; the cast relies on NT globals being Windows
        // globals.
        remoteDirectoryGlobals =
            (WindowsDirectoryGlobalsBean)directoryGlobals.getActiveConfiguration().getDirectoryGlobals( NTDirectoryGlobalsBean.class );
        if ((remoteDirectoryGlobals) != null) {
            // We are dependent on what the NT Directory Required attributes are
            attributes.addAll( getLocalAttributes(
                remoteDirectoryGlobals.getCreationAttributeArray(),
                getAttributeMapBeans( remoteDirectoryGlobals ),
                !useWindowsAsLocal ));
            attributes.addAll( getLocalAttributes(
                remoteDirectoryGlobals.getCreationAttributeDefaultArray(),
                getAttributeMapBeans( remoteDirectoryGlobals ),
                !useWindowsAsLocal ));
        }
        
        return attributes;
    }
    
    /**
     * Any non-Windows adapter is treated as a Sun adapter, which is checked only by the assert.
     */
    public synchronized AttributeDescriptionBean[] getMetaAttributesRequiredByRemoteDirectory( AdapterBean adapter ) {
        DirectoryGlobalsBean directoryGlobals = 
            getDirectoryGlobalsBean(adapter);
        Collection metaAttrs = null;
        if ( isWindowsConnector(adapter.getConnector()) ) {
            metaAttrs =
                getMetaAttributesRequiredByRemoteDirectory( (WindowsDirectoryGlobalsBean)directoryGlobals );
        } else {
            assert isSunDirectoryConnector(adapter.getConnector());
            metaAttrs =
                getMetaAttributesRequiredByRemoteDirectory( (SunDirectoryGlobalsBean)directoryGlobals );
        }
        // The merged collection is returned as an array sized to fit and may hold duplicates.
        return (AttributeDescriptionBean[])metaAttrs.toArray( new AttributeDescriptionBean[metaAttrs.size()] );
    }


    // =======================================================
    // Sync Scope filter meta data fetching
    // =======================================================

    /**
     * @return Returns the default attribute syntax OID.
     */
    private synchronized String getFilterAttrSyntaxOID( String attrName ) {
        // The attribute name is ignored; every filter attribute gets DEFAULT_ATTR_OID as its
        // syntax.
        return DEFAULT_ATTR_OID;
    }

    private synchronized Set getMetaAttributesRequiredByFilters(SyncScopeDefinitionSetBean syncScope) {

        // Keep everything in a Set to make it O(1) on the key check
        Set filterAttrs = new HashSet();

        String filter = syncScope.getFilter();
        // A null or empty filter needs no attributes and returns an empty set.
        if ((filter == null) || (filter.equals(""))) {return filterAttrs;}

        try {
            // A filter that fails to parse is audited at WARNING and contributes no attributes, so
            // a bad filter does not block the other scopes.
            filterAttrs.addAll(FilterParser.getInstance().getAttributesNamesInFilter(filter));
        } catch(FilterParserException e) {
            Log.audit.log(Level.WARNING, "SYS_MGR_SUL_FILTER_IS_INVALID_1", filter);
        }

        return filterAttrs;
    }

    public synchronized AttributeDescriptionBean[] getMetaAttributesRequiredBySyncScopeFilters(AdapterBean adapter) {
        
        // Names from all scope filters are merged in a HashSet, so exact duplicates collapse while
        // names differing only in case stay separate.
        Set filterAttrNames = new HashSet();
        DirectorySourceBean directorySource = adapter.getDirectorySource();
        SyncScopeDefinitionSetBean[] syncScopes = directorySource.getSSDSArray();

        for (int i = 0; i < syncScopes.length; i++) {
            SyncScopeDefinitionSetBean syncScope = syncScopes[i];
            filterAttrNames.addAll(getMetaAttributesRequiredByFilters(syncScope));
        }

        // Active directory and SunDS always need the objectclass attribute among their filter attrs.
        if (isActiveDirectoryConnector(adapter.getConnector()) || isSunDirectoryConnector(adapter.getConnector())) {
            // Active Directory and Sun adapters always get objectclass even if no filter names it.
            filterAttrNames.add("objectclass");
        }

        // Make objects out of the attr names
        Collection attrDescriptions = new Vector();
        // Iteration follows HashSet order, so the order of the returned beans is not defined.
        Iterator filterAttrIter = filterAttrNames.iterator();
        while (filterAttrIter.hasNext()) {
            String attrName = (String)filterAttrIter.next();
            // A fresh bean from CROMBeanFactory per name, with only name and syntax set.
            AttributeDescriptionBean attrDescription =
                CROMBeanFactory.getInstance().createAttributeDescriptionBean();
            attrDescription.setName( attrName );
            attrDescription.setSyntax( getFilterAttrSyntaxOID( attrName ) );
            attrDescriptions.add( attrDescription );
        }

        return (AttributeDescriptionBean[])attrDescriptions.toArray( new AttributeDescriptionBean[attrDescriptions.size()] );
    }

    public synchronized SynchronizationUserListBean getSynchronizationUserList( String sulID ) {
        // isValidSULID treats a null result as an unknown SUL ID.
        return m_activeConfiguration.getSynchronizationUserList(sulID);
    }

    public synchronized ConnectorBean[] getConnectors( SynchronizationUserListBean sul ) {
        // The set collapses connectors reached through several scope definition sets of the same
        // list, so each connector appears once.
        Set connectors = new HashSet();
        SyncScopeDefinitionSetBean[] ssdsArray = sul.getSyncScopeDefinitionSetArray();
        for (int i = 0; i < ssdsArray.length; i++) {
            SyncScopeDefinitionSetBean ssds = ssdsArray[i];
            connectors.add( getConnector(ssds) );
        }
        return (ConnectorBean[])connectors.toArray( new ConnectorBean[0] );
    }

    public synchronized ConnectorBean[] getConnectorsBySULID( String sulID ) {
        // Callers pass an ID already checked, as validate does through getValidSULIDs, since the
        // SUL returned here is dereferenced by getConnectors.
        SynchronizationUserListBean sul = getSynchronizationUserList(sulID);
        return getConnectors(sul);
    }

    public Set getConnectorIDs( ConnectorBean[] connectors ) {
        // Not synchronized; collects IDs as a set, so duplicate IDs collapse.
        Set connectorIDs = new HashSet();
        for (int i = 0; i < connectors.length; i++) {
            ConnectorBean connector = connectors[i];
            connectorIDs.add( connector.getConnectorID() );
        }
        return connectorIDs;
    }

    public synchronized Set getConnectorIDsBySULID( String sulID ) {
        ConnectorBean[] connectors = getConnectorsBySULID( sulID );
        return getConnectorIDs( connectors );
    }

    public synchronized boolean isValidSULID( String sulID ) {
        return getSynchronizationUserList(sulID) != null;
    }

    public synchronized Set getAdaptersManagingSUL( String sulID ) {
        // Adapters reached through the list's scope definition sets, with duplicates collapsed by
        // the set.
        Set managingAdapters = new HashSet();
        SynchronizationUserListBean sul = getSynchronizationUserList(sulID);
        SyncScopeDefinitionSetBean[] ssdsArray = sul.getSyncScopeDefinitionSetArray();
        for (int i = 0; i < ssdsArray.length; i++) {
            SyncScopeDefinitionSetBean ssds = ssdsArray[i];
            managingAdapters.add( getAdapter(ssds) );
        }
        
        return managingAdapters;
    }

    public synchronized String getWindowsSyntheticDomainNameAttr( AdapterBean adapter ) {

        assert isWindowsConnector(adapter.getConnector());

        // The assert limits this to Windows connectors; the cast throws ClassCastException if
        // another globals type arrives.
        WindowsDirectoryGlobalsBean winGlobals =
            (WindowsDirectoryGlobalsBean)getDirectoryGlobalsBean( adapter );
        return winGlobals.syntheticDomainNameAttributeName();
    }

    public Set getInvolvedConnectors(SULUserRefreshOperationList refreshOperationList) {

        // Unites the connector IDs of every SUL named by the operations, so a connector shared by
        // two SULs appears once.
        Set involvedConnectors = new HashSet();
        SULUserRefreshOperation[] sulUserRefreshOperations = refreshOperationList.getSULUserRefreshOperations();
        for (int i = 0; i < sulUserRefreshOperations.length; i++) {
            SULUserRefreshOperation refreshOperation = sulUserRefreshOperations[i];
            involvedConnectors.addAll( getInvolvedConnectors(refreshOperation) );
        }
        return involvedConnectors;
    }

    public Set getInvolvedConnectors(SULUserRefreshOperation refreshOperation) {

        // Resolves the operation's SUL ID to its connector IDs.
        return getConnectorIDsBySULID(refreshOperation.getSULID());
    }

    public boolean getConnectorIsSource(
        ConnectorBean connector,
        SULUserRefreshOperationList refreshOperationList ) {

        // Refreshing from Windows to Sun makes Windows connectors the sources; the other direction
        // makes the non-Windows connectors the sources.
        boolean refreshIsFromWindowsToSun = refreshOperationList.getRefreshFromWindowsToSun();
        boolean isWindowsConnector = isWindowsConnector(connector);

        if (refreshIsFromWindowsToSun) {
            return isWindowsConnector;
        }

        return !isWindowsConnector;
    }

    private Set getInvolvedConnectorsBySrcDest(
        SULUserRefreshOperationList refreshOperationList,
        boolean keepSourceConnectors ) {

        // Each involved ID is resolved through getConnector, which needs the active configuration
        // to contain it.
        Iterator involvedConnectorIter = getInvolvedConnectors(refreshOperationList).iterator();
        Set connectorIDs = new HashSet();
        while (involvedConnectorIter.hasNext()) {
            String connectorID = (String)involvedConnectorIter.next();
            // keepSourceConnectors true keeps sources, false keeps destinations, by comparing it
            // with getConnectorIsSource.
            if (getConnectorIsSource(getConnector(connectorID), refreshOperationList) == keepSourceConnectors) {
                connectorIDs.add(connectorID);
            }
        }
        return connectorIDs;
    }

    private Set getInvolvedSourceConnectors(SULUserRefreshOperationList refreshOperationList) {
        return getInvolvedConnectorsBySrcDest(refreshOperationList, true);
    }

    private Set getInvolvedDestinationConnectors(SULUserRefreshOperationList refreshOperationList) {
        return getInvolvedConnectorsBySrcDest(refreshOperationList, false);
    }

    private Set getConnectorsOfType(Set connectorIDs, Class directorySourceClass) {
        Set connectorIDsOfType = new HashSet();
        Iterator connectorIDIter = connectorIDs.iterator();
        while (connectorIDIter.hasNext()) {
            String connectorID = (String)connectorIDIter.next();
            // isConnectorType comes from the base class and decides whether the connector's
            // directory source matches the given class.
            if (isConnectorType(getConnector(connectorID), directorySourceClass)) {
                connectorIDsOfType.add(connectorID);
            }
        }
        return connectorIDsOfType;
    }

    private Set getValidSULIDs() {
        Set validSULIDs = new HashSet();
        // The static field is read once into a local, so the null check and the loop see the same
        // configuration object.
        ActiveConfigurationBean activeConfig = m_activeConfiguration;
        // With no configuration, or no SUL array, an empty modifiable set is returned, so every
        // SUL ID then fails validation.
        if(activeConfig == null) {return validSULIDs;}
        
        SynchronizationUserListBean[] suls = activeConfig.getSynchronizationUserListArray();
        if(suls == null) {return validSULIDs;}
        
        for(int i=0; i<suls.length; i++) {
            SynchronizationUserListBean sul = suls[i];
            validSULIDs.add(sul.getId());
        }

        // Return a read-only view so callers can't change the set
        return Collections.unmodifiableSet(validSULIDs);
    }

    /**
     * Returns the first adapter whose Windows-ness matches the flag, in HashSet iteration order,
     * or null if none matches.
     */
    private AdapterBean getAdapterByType(Set adapters, boolean isWindowsAdapter) {
        Iterator adapterIterator = adapters.iterator();
        while( adapterIterator.hasNext() ) {
            AdapterBean adapter = (AdapterBean)adapterIterator.next();
            if( isWindowsAdapter == isWindowsConnector(adapter.getConnector())) {
                return adapter;
            }
        }
        
        return null;
    }

    /**
     * Names are lowercased so later checks ignore case; a null array gives an empty set.
     */
    Set getAttributeNames(AttributeDescriptionBean[] attributeDescriptionBeans) {
        Set attributeNames = new HashSet();
        if(attributeDescriptionBeans != null) {
            for(int i=0; i<attributeDescriptionBeans.length; i++) {
                AttributeDescriptionBean attributeDescriptionBean = attributeDescriptionBeans[i];
                attributeNames.add(attributeDescriptionBean.getName().toLowerCase());
            }
        }
        
        return attributeNames;
    }

    void validateUserMatchingAttribute(String attributeName, String sulID, boolean useWindowsLinkAttr)
    throws RegistryFacadeException {
        
        // getAdaptersManagingSUL builds a new set, so in practice only the emptiness test can fire
        // here.
        Set managingAdapters = getAdaptersManagingSUL(sulID);
        if(managingAdapters == null || managingAdapters.isEmpty()) {
            throw new RegistryFacadeException(ErrorID.SYSMGR_USER_LINKING_VALIDATION_NO_ADAPTERS_FOUND_1, sulID);
        }

        // Get the adapter for the destination and collect the attributes usable for matching
        AdapterBean destinationAdapter = getAdapterByType(managingAdapters, !useWindowsLinkAttr);
        DirectoryGlobalsBean directoryGlobalsBean = getDirectoryGlobalsBean(destinationAdapter);
        AttributeDescriptionBean[] creationAttrs = directoryGlobalsBean.getCreationAttributeArray();
        AttributeDescriptionBean[] defaultCreationAttrs = directoryGlobalsBean.getCreationAttributeDefaultArray();
        AttributeDescriptionBean[] significantAttrs = directoryGlobalsBean.getSignificantAttributeArray();
        AttributeDescriptionBean[] defaultSignificantAttrs = directoryGlobalsBean.getSignificantAttributeDefaultArray();

        // The allowed names are the union of creation, default creation, significant and default
        // significant attributes of the destination's globals, all lowercased.
        Set completeAttributeList = new HashSet();
        completeAttributeList.addAll( getAttributeNames(creationAttrs) );
        completeAttributeList.addAll( getAttributeNames(defaultCreationAttrs) );
        completeAttributeList.addAll( getAttributeNames(significantAttrs) );
        completeAttributeList.addAll( getAttributeNames(defaultSignificantAttrs) );
        
        // The test ignores case, and the error lists the whole allowed set to help the user pick a
        // valid name.
        if(!completeAttributeList.contains(attributeName.toLowerCase())) {
            throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_INVALID_ATTRIBUTE_3, new Object[] {
                attributeName,
                sulID,
                completeAttributeList
            });
        }        
    }

    /**
     * Uses the override maps of the first Windows connector of the SUL, without the defaults
     * merged by getAttributeMapBeans(DirectoryGlobalsBean).
     */
    private AttributeMapBean[] getAttributeMapBeans(String sulID) {
        
        ConnectorBean[] connectors = getConnectorsBySULID(sulID);
        for(int i=0; i<connectors.length; i++) {
            ConnectorBean connector = connectors[i];
            if(isWindowsConnector(connector)) {
                return ((WindowsDirectoryGlobalsBean)getDirectoryGlobalsBean(connector)).getAttributeMapArray();
            }
        }        
        
        assert false : "Couldn't get maps for SUL "+sulID;
        // Reached with no Windows connector: the assert fires when enabled, otherwise an empty
        // array means no global conflicts are found.
        return new AttributeMapBean[0];
    }

    /**
     * Keys and values are lowercased; if two maps share a Windows name, the later map overwrites
     * the earlier one.
     */
    private Map getWindowsToSunAttributeNameMap(AttributeMapBean[] attributeMapBeans) {
        Map map = new TreeMap();
        for(int i=0; i<attributeMapBeans.length; i++) {
            AttributeMapBean attributeMapBean = attributeMapBeans[i];
            map.put(
                attributeMapBean.getWindowsAttribute().getName().toLowerCase(),
                attributeMapBean.getSunAttribute().getName().toLowerCase());
        }
        return map;
    }

    /**
     * The reverse index keyed by the lowercased Sun name, with the same overwrite rule for
     * repeated keys.
     */
    private Map getSunToWindowsAttributeNameMap(AttributeMapBean[] attributeMapBeans) {
        Map map = new TreeMap();
        for(int i=0; i<attributeMapBeans.length; i++) {
            AttributeMapBean attributeMapBean = attributeMapBeans[i];
            map.put(
                attributeMapBean.getSunAttribute().getName().toLowerCase(),
                attributeMapBean.getWindowsAttribute().getName().toLowerCase());
        }
        return map;
    }

    void validate(UserMatchingCriteria userMatchingCriteria, String sulID, boolean useWindowsLinkAttr, boolean onlyLinkUsers )
    throws RegistryFacadeException {
        RefreshAttributeMap[] attributeMaps = userMatchingCriteria.getAttributeMaps();
        // Each matching criterion needs at least one attribute map.
        if(attributeMaps == null || attributeMaps.length == 0) {
            throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_NO_MATCHING_CRITERIA_ATTRS_1, sulID );
        }
        AttributeMapBean[] attrMaps = getAttributeMapBeans(sulID);
        Map windowsToSunAttrGlobalMap = getWindowsToSunAttributeNameMap(attrMaps);
        Map sunToWindowsAttrGlobalMap = getSunToWindowsAttributeNameMap(attrMaps);
        
        for(int i=0; i<attributeMaps.length; i++) {
            RefreshAttributeMap attributeMap = attributeMaps[i];
            
            RefreshAttributeDescription sunAttr = attributeMap.getSunAttribute();
            RefreshAttributeDescription windowsAttr = attributeMap.getWindowsAttribute();
            // Each map needs both sides present and named before names are compared, which keeps
            // toLowerCase below from failing on null.
            if(sunAttr == null || windowsAttr == null) {
                throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_ATTR_MAP_MISSING_ATTR_1, sulID );
            }
            
            if(sunAttr.getName() == null || windowsAttr.getName() == null) {
                throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_ATTR_DESC_MISSING_NAME_1, sulID );
            }
            
            // The global attribute maps are only checked when not just linking users.
            if ( !onlyLinkUsers ) {                
                // Names are lowercased to match the lowercased global maps.
                String windowsAttrNameForLinking = windowsAttr.getName().toLowerCase();
                String sunAttrNameForLinking = sunAttr.getName().toLowerCase();

                // Check to make sure the local global windows to sun mapping is not different for the mapping 
                //we are going to link on
                if ( windowsToSunAttrGlobalMap.containsKey(windowsAttrNameForLinking)
                && !windowsToSunAttrGlobalMap.get(windowsAttrNameForLinking).equals(sunAttrNameForLinking) ) {
                    // Rejects a pair whose Windows attribute is globally mapped elsewhere, e.g.
                    // global mail to email but criterion mail to mail gives the error with (sulID,
                    // mail, mail, email).
                    throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_ATTR_MAP_MISMATCH_4, new Object[] {
                        sulID,
                        windowsAttrNameForLinking,
                        sunAttrNameForLinking,
                        windowsToSunAttrGlobalMap.get(windowsAttrNameForLinking)                  
                    });
                }

                // Check to make sure the local global sun to windows mapping is not different for the mapping 
                // we are going to link on
                if (sunToWindowsAttrGlobalMap.containsKey(sunAttrNameForLinking)
                && !sunToWindowsAttrGlobalMap.get(sunAttrNameForLinking).equals(windowsAttrNameForLinking)) {
                    // The same check from the Sun side, so a Sun attribute globally mapped to a
                    // different Windows attribute is rejected too.
                    throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_ATTR_MAP_MISMATCH_4, new Object[] {
                            sulID,
                            sunAttrNameForLinking,
                            windowsAttrNameForLinking,
                            sunToWindowsAttrGlobalMap.get(sunAttrNameForLinking)
                    });
                }             
            }
        }
    }

    void validate(
        SULUserRefreshOperation sulUserRefreshOperation,
        boolean useWindowsLinkAttr,
        boolean resetPasswords,
        boolean linkUnmatchedUsers,
        boolean onlyLinkUsers )
    throws RegistryFacadeException {

        String operationSULID = sulUserRefreshOperation.getSULID();
        // Each operation must name a SUL, and it must exist in the active configuration.
        if(operationSULID == null) {
            throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_NO_SUL );
        }

        if(!getValidSULIDs().contains(operationSULID)) {
            // getValidSULIDs is called again only to list the valid IDs in the error message.
            throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_INVALID_SUL_2, new Object[] {
                operationSULID,
                getValidSULIDs()
            });
        }

        // Passwords can only be reset when refreshing into the Sun directory, and never with NT
        if(resetPasswords) {
            // Password resets need useWindowsLinkAttr, i.e. a refresh from Windows to Sun, and are
            // refused when any connector of the SUL is NT.
            if(!useWindowsLinkAttr) {
                throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_PASSWORD_RESET_ONLY_TO_DS );
            }
            if(isSULConnectorOfType(operationSULID, NTDirectorySourceBean.class)) {
                throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_PASSWORD_RESET_NOT_NT_1, operationSULID );
            }
        }

        UserMatchingCriteria[] userMatchingCriterias = sulUserRefreshOperation.getUserMatchingCriteria();
        // Matching criteria are required and checked only when unmatched users are to be linked;
        // otherwise they are not examined here.
        if(linkUnmatchedUsers) {
            if(userMatchingCriterias.length == 0) {
                throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_NO_MATCHING_CRITERIA_1, operationSULID );
            }
            for(int i=0; i<userMatchingCriterias.length; i++) {
                UserMatchingCriteria userMatchingCriteria = userMatchingCriterias[i];
                validate(userMatchingCriteria, operationSULID, useWindowsLinkAttr, onlyLinkUsers);
            }
        }
    }

    // Returns the SSDS for the destination or the source
    private SyncScopeDefinitionSetBean getDestinationSSDS(String sulID, boolean destinationIsWindows) {

        // Returns the first scope definition set whose connector's Windows-ness equals
        // destinationIsWindows, in array order.
        SynchronizationUserListBean sul = getSynchronizationUserList(sulID);
        SyncScopeDefinitionSetBean[] sulDefs = sul.getSyncScopeDefinitionSetArray();
        for(int j=0; j<sulDefs.length; j++) {
            SyncScopeDefinitionSetBean sulDef = sulDefs[j];
            ConnectorBean connector = getAdapter(sulDef).getConnector();
            boolean isWindowsSSDS = isWindowsConnector(connector);
            if(destinationIsWindows == isWindowsSSDS) {
                return sulDef;
            }
        }
        
        assert false : "Couldn't get SSDS for sulID="+sulID+" destinationIsWindows="+destinationIsWindows;
        // Reached when no set matches: the assert fires when enabled, otherwise null goes to
        // validateCreationExpression.
        return null;
    }

    private void validateCreationExpression(String sulID, boolean destinationIsWindows) throws RegistryFacadeException {        
        SyncScopeDefinitionSetBean destinationSSDS = getDestinationSSDS(sulID, destinationIsWindows);
        ConnectorBean connector = getAdapter(destinationSSDS).getConnector();
        String creationExpression = destinationSSDS.getCreationExpression();
        // A missing or empty creation expression is an error only for Active Directory and Sun
        // destinations; NT destinations pass.
        if(creationExpression == null || creationExpression.equals("")) {
            if(isActiveDirectoryConnector(connector)) {
                throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_AD_CREATION_EXPRESSION_1, sulID );
            }
            if(isSunDirectoryConnector(connector)) {
                throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_DS_CREATION_EXPRESSION_1, sulID );
            }
        }
    }

    /**
     * This function is called by the system manager to validate user resync operation requests.
     * It throws a RegistryFacadeException if the resync operation list fails the validation checks.
     */
    public void validate(SULUserRefreshOperationList refreshOperationList) throws RegistryFacadeException {

        // Tracks SUL IDs already seen so each SUL may appear in only one operation.
        Set specifiedSULs = new HashSet();
        if(refreshOperationList == null) {
            throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_NO_OPERATION_LIST );
        }
        
        SULUserRefreshOperation[] sulUserRefreshOperations = refreshOperationList.getSULUserRefreshOperations();
        // An empty operation array is reported with the same error as a null list.
        if(sulUserRefreshOperations.length == 0) {
            throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_NO_OPERATION_LIST );
        }

        // The direction flag is passed on as useWindowsLinkAttr: refreshing from Windows to Sun
        // means linking on the Windows attribute.
        boolean useWindowsLinkAttr = refreshOperationList.getRefreshFromWindowsToSun();
        boolean linkUnmatchedUsers = refreshOperationList.getLinkUnmatchedEntries();
        boolean onlyLinkUsers = refreshOperationList.getOnlyLinkEntries();

        for(int i=0; i<sulUserRefreshOperations.length; i++) {
            SULUserRefreshOperation sulUserRefreshOperation = sulUserRefreshOperations[i];
            
            // The three password-reset options are combined, so any one of them triggers the
            // password checks in the per-operation validate.
            validate(
                sulUserRefreshOperation,
                useWindowsLinkAttr,
                refreshOperationList.getResetAllPasswords()
                    ||
                    refreshOperationList.getResetPasswordsForCreates()
                    ||
                    refreshOperationList.getResetPasswordsForNewlyLinkedUsers(),
                linkUnmatchedUsers,
                onlyLinkUsers );
                
            String operationSULID = sulUserRefreshOperation.getSULID();

            // A repeated SUL is detected only after its second occurrence has passed the
            // per-operation checks.
            if(specifiedSULs.contains(operationSULID)) {
                // Can't repeat an SUL
                throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_SUL_REPEATED_1, operationSULID);
            }
            specifiedSULs.add(operationSULID);

            // Creation expressions are checked only when unmatched entries are created; the
            // destination is Windows when refreshing from Sun to Windows.
            if ( refreshOperationList.getAutomaticallyCreateUnmatchedEntries() ) {
                validateCreationExpression( operationSULID, !refreshOperationList.getRefreshFromWindowsToSun() );
            }
        }


        // Make sure that the attribute maps don't conflict
        if (refreshOperationList.getLinkUnmatchedEntries()) {
            // The results are discarded; these calls run isAttributeMapped over all operations so
            // conflicting maps across SULs throw
            // SYSMGR_USER_LINKING_VALIDATION_ATTR_MAP_REPEATED_4.
            getADAttributeMapBeans(refreshOperationList);
            getNTAttributeMapBeans(refreshOperationList);
        }

        // Check the filter to make sure it is valid
        String ldapFilter = refreshOperationList.getLDAPFilter();

        if ( ldapFilter != null ) {
            try {
                // A null parse result and any exception both end as INVALID_FILTER; the exception
                // thrown inside this try is caught by the catch below and rethrown with the same
                // id.
                JDAPFilter filter = JDAPFilter.getFilter( ldapFilter );
                if ( filter == null ) {
                    throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_INVALID_FILTER_1, ldapFilter );
                }
            } catch (Exception e) {
                // Any failure while parsing means the filter is invalid
                throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_INVALID_FILTER_1, ldapFilter );
            }
        }

        // LDAP filtering is not allowed when an NT directory is a source.
        if ( refreshOperationList.getLDAPFilter() != null ) {
            // An LDAP filter is refused when any source connector is NT; NT destinations do not
            // block the filter.
            Set involvedSourceNTConnectors = 
                getConnectorsOfType( getInvolvedSourceConnectors(refreshOperationList), NTDirectorySourceBean.class );
            if ( !involvedSourceNTConnectors.isEmpty() ) {
                throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_FILTER_WITH_NT_1, involvedSourceNTConnectors );
            }
        }

        // Abort if we are trying to delete entries when an NT directory is involved.
        if ( refreshOperationList.getAutomaticallyDeleteUnmatchedEntries() ) {
            // Automatic deletes are refused when any involved connector, source or destination, is
            // NT.
            Set involvedNTConnectors = 
                getConnectorsOfType(
                    getInvolvedConnectors( refreshOperationList ), NTDirectorySourceBean.class );
            if ( !involvedNTConnectors.isEmpty() ){
                throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_DELETES_WITH_NT_1, involvedNTConnectors );
            }
        }
    }

    /**
     * @return an array of attributes that we need to fetch from the specified adapter
     */
    public AttributeDescriptionBean[] getAttributes(
        AdapterBean adapter, 
        SULUserRefreshOperationList linkingOperationList)
    throws RegistryFacadeException {
        // Sun adapters fetch the Sun side of all maps; Active Directory and NT adapters fetch the
        // Windows side of their own maps.
        if(isSunDirectoryConnector(adapter.getConnector())) {
            return getDSAttributes(linkingOperationList);
        } else if(isActiveDirectoryConnector(adapter.getConnector())) {
            return getADAttributes(linkingOperationList);
        } else if(isNTDirectoryConnector(adapter.getConnector())) {
            return getNTAttributes(linkingOperationList);
        }
        
        // An unrecognized type fails the assert when enabled, otherwise gets an empty array.
        assert false : "adapter "+adapter+" has an unrecognized type";
        return new AttributeDescriptionBean[0];
    }

    private AttributeDescriptionBean[] getADAttributes(SULUserRefreshOperationList linkingOperationList)
            throws RegistryFacadeException {

        // Maps come only from operations whose SUL has an Active Directory connector, and the
        // Windows attribute of each is taken.
        Collection attrBeans = getAttributeDescriptionBeans(getADAttributeMapBeans(linkingOperationList), true);
        return (AttributeDescriptionBean[])attrBeans.toArray(new AttributeDescriptionBean[0]);
    }

    private AttributeDescriptionBean[] getNTAttributes(SULUserRefreshOperationList linkingOperationList)
        throws RegistryFacadeException {

        // The NT counterpart of getADAttributes, using maps from operations whose SUL has an NT
        // connector.
        Collection attrBeans = getAttributeDescriptionBeans(getNTAttributeMapBeans(linkingOperationList), true);
        return (AttributeDescriptionBean[])attrBeans.toArray(new AttributeDescriptionBean[0]);
    }

    private AttributeDescriptionBean[] getDSAttributes(SULUserRefreshOperationList linkingOperationList)
        throws RegistryFacadeException {

        Collection attrBeans = new Vector();
        // The Sun adapter needs the Sun side of both the Active Directory and the NT maps,
        // appended in that order.
        attrBeans.addAll(getAttributeDescriptionBeans(getADAttributeMapBeans(linkingOperationList), false));
        attrBeans.addAll(getAttributeDescriptionBeans(getNTAttributeMapBeans(linkingOperationList), false));
        return (AttributeDescriptionBean[])attrBeans.toArray(new AttributeDescriptionBean[0]);
    }

    private Collection getAttributeDescriptionBeans(AttributeMapBean[] attrMaps, boolean useWindowsAttr) {
        
        Collection attrBeans = new Vector();
        for(int i=0; i<attrMaps.length; i++) {
            AttributeMapBean attrMap = attrMaps[i];
            // The flag picks the side: true takes the Windows attribute, false the Sun attribute.
            attrBeans.add(useWindowsAttr ? attrMap.getWindowsAttribute() : attrMap.getSunAttribute());
        }                
        
        if ( Flags.DBG ) {
            if ( Log.debug.isLoggable(Level.FINER) ) {
                Log.debug.log(Level.FINER, "getAttributeDescriptionBeans(useWindowsAttr="+useWindowsAttr+")"+
                    " returning "+attrBeans);
            }
        }        

        return attrBeans;
    }

    public AttributeMapBean[] getAttributeMapBeans(
        SULUserRefreshOperationList linkingOperationList,
        ConnectorBean connector)
    throws RegistryFacadeException {

        // Sun Directory connectors get no maps of their own; only Active Directory and NT
        // connectors collect maps from the operation list.
        if ( isSunDirectoryConnector( connector ) ) {
            return getDSAttributeMapBeans(linkingOperationList);

        } else if ( isActiveDirectoryConnector( connector ) ) {
           return getADAttributeMapBeans(linkingOperationList);

        } else if ( isNTDirectoryConnector( connector ) ) {
            return getNTAttributeMapBeans(linkingOperationList);
        }

        assert false : "connector "+connector+" has an unrecognized type";
        return new AttributeMapBean[0];
    }

    private AttributeMapBean[] getDSAttributeMapBeans(SULUserRefreshOperationList linkingOperationList)
    throws RegistryFacadeException {
        // Always empty, whatever the operation list contains.
        return new AttributeMapBean[0];
    }

    private AttributeMapBean[] getADAttributeMapBeans(SULUserRefreshOperationList linkingOperationList)
        throws RegistryFacadeException {

        return getAttributeMapsForConnectorType(linkingOperationList, ActiveDirectorySourceBean.class);
    }

    private AttributeMapBean[] getNTAttributeMapBeans(SULUserRefreshOperationList linkingOperationList)
        throws RegistryFacadeException {

        return getAttributeMapsForConnectorType(linkingOperationList, NTDirectorySourceBean.class);
    }

    private boolean isSULConnectorOfType(String sulID, Class directorySourceClass) {
        // True if any connector of the SUL has a directory source of the given class.
        ConnectorBean[] connectors = getConnectorsBySULID(sulID);
        for(int i=0; i<connectors.length; i++) {
            ConnectorBean connector = connectors[i];
            if(isConnectorType(connector, directorySourceClass)) {
                return true;
            }
        }

        return false;
    }

    private AttributeMapBean[] getAttributeMapsForConnectorType(SULUserRefreshOperationList resyncOperationList, Class directorySourceClass)
        throws RegistryFacadeException {

        SULUserRefreshOperation[] refreshOperations = resyncOperationList.getSULUserRefreshOperations();
        // One collection is shared across all operations, so a conflict between maps of different
        // SULs is caught too.
        Collection attributeMapBeans = new Vector(); 
        for(int i=0; i<refreshOperations.length; i++) {
            SULUserRefreshOperation refreshOperation = refreshOperations[i];
            
            if(isSULConnectorOfType(refreshOperation.getSULID(), directorySourceClass)) {
                // Criteria of operations whose SUL has no connector of the requested type are
                // skipped.
                addAttributeMaps(attributeMapBeans, refreshOperation.getUserMatchingCriteria());
            }
        }

        return (AttributeMapBean[])attributeMapBeans.toArray(new AttributeMapBean[0]);
    }

    private void addAttributeMaps(
        Collection attributeMapBeans,
        UserMatchingCriteria[] userMatchingCriterias)
    throws RegistryFacadeException {

        // Make sure the beans don't conflict.
        for(int i=0; i<userMatchingCriterias.length; i++) {
            UserMatchingCriteria userMatchingCriteria = userMatchingCriterias[i];
            // Maps of each criterion are added one after another into the shared collection.
            addAttributeMaps(attributeMapBeans, userMatchingCriteria.getAttributeMaps());
        }
    }

    private void addAttributeMaps(
            Collection attributeMapBeans,
            RefreshAttributeMap[] attrMaps)
    throws RegistryFacadeException {

        // Make sure the beans don't conflict.
        for(int i=0; i<attrMaps.length; i++) {
            RefreshAttributeMap attrMap = attrMaps[i];
            // skip maps that are already present
            if ( !isAttributeMapped(attributeMapBeans, attrMap) ) {
                attributeMapBeans.add( asAttributeMapBean(attrMap) );
            }
        }
    }

    /**
     * Copies only the attribute names into new beans; syntax and values stay unset.
     */
    private AttributeMapBean asAttributeMapBean( RefreshAttributeMap attrMap ) {
        AttributeDescriptionBean sunAttrBean = CROMBeanFactory.getInstance().createAttributeDescriptionBean();
        AttributeDescriptionBean windowsAttrBean = CROMBeanFactory.getInstance().createAttributeDescriptionBean();

        windowsAttrBean.setName( attrMap.getWindowsAttribute().getName() );
        sunAttrBean.setName( attrMap.getSunAttribute().getName() );

        AttributeMapBean mapBean = CROMBeanFactory.getInstance().createAttributeMapBean();
        mapBean.setSunAttribute( sunAttrBean );
        mapBean.setWindowsAttribute( windowsAttrBean );

        return mapBean;
    }
    
    /**
     * Names compare case-insensitively: an identical pair returns true so it is skipped, while a
     * pair sharing exactly one side throws, e.g. existing (cn, name) with new (CN, name) is
     * skipped but new (cn, sAMAccountName) throws.
     */
    private boolean isAttributeMapped(
            Collection attributeMapBeans,
            RefreshAttributeMap attrMap)
    throws RegistryFacadeException {

        Iterator attributeMapIter = attributeMapBeans.iterator();
        String sunAttrName = attrMap.getSunAttribute().getName();
        String windowsAttrName = attrMap.getWindowsAttribute().getName();
        String curSunAttrName;
        String curWindowsAttrName;
        while(attributeMapIter.hasNext()) {
            AttributeMapBean attributeMap = (AttributeMapBean)attributeMapIter.next();
            curSunAttrName = attributeMap.getSunAttribute().getName();
            curWindowsAttrName = attributeMap.getWindowsAttribute().getName();

            if(sunAttrName.equalsIgnoreCase(curSunAttrName) 
            && windowsAttrName.equalsIgnoreCase(curWindowsAttrName)) {
                // do nothing, map is already mapped
                return true;
            } else if(sunAttrName.equalsIgnoreCase(curSunAttrName) 
            || windowsAttrName.equalsIgnoreCase(curWindowsAttrName)) {
                // One of the attributes is already mapped to a different attribute
                throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_ATTR_MAP_REPEATED_4, new Object[] {
                    sunAttrName,
                    windowsAttrName,
                    curSunAttrName,
                    curWindowsAttrName });
            }
        }
        // No existing map shares either name, so the caller adds the map.
        return false;
    }

    public AttributeDescriptionBean[] getAttributesToMatch(AdapterBean adapter, UserMatchingCriteria userMatchingCriteria)
    throws RegistryFacadeException {

        Collection attributeMapBeans = new Vector();
        // A fresh collection per criterion checks only for conflicts within that criterion.
        addAttributeMaps(attributeMapBeans, userMatchingCriteria.getAttributeMaps());

        // The adapter's type chooses the side: the Windows attribute for Windows adapters,
        // otherwise the Sun attribute.
        Collection attributeDescriptionBeans =
            getAttributeDescriptionBeans(
                (AttributeMapBean[])attributeMapBeans.toArray( new AttributeMapBean[0] ),
                isWindowsConnector(adapter.getConnector()) );

        return (AttributeDescriptionBean[])attributeDescriptionBeans.toArray( new AttributeDescriptionBean[0] );
    }

    public Collection getObjectClassesToSearch(AdapterBean adapter)
    throws RegistryFacadeException{
        
        Collection objectClassValues = new Vector();
        DirectoryGlobalsBean dirGlobals = getDirectoryGlobalsBean(adapter);        
        // The user object class is added first when present; a null value is skipped.
        String userObjectClass =  dirGlobals.getUserObjectClass();
        
        // User object class is always used
        if (userObjectClass != null) {
            objectClassValues.add(userObjectClass);
        }
        
        boolean groupSyncEnabled = false;
        ActiveConfigurationBean acb = dirGlobals.getActiveConfiguration();
        // Whether group sync is enabled comes from the active configuration that owns these
        // globals.
        GroupSynchronizationBean groupsync = acb.getGroupSynchronization();
        // Is group synchronization enabled?
        groupSyncEnabled = groupsync.getGroupSyncEnabled();
        if ( Flags.DBG ) {
            if (Log.debug.isLoggable(Level.INFO)) {            	
                    Log.debug.log(Level.INFO,
                        "SystemManagerRegistryFacade:groupSyncEnabled: " +  groupSyncEnabled);
            }
        }
                
        // Other object classes are searched only with group sync enabled, appended after the user
        // class in array order.
        if (groupSyncEnabled) {
	        String[] otherObjectClass = dirGlobals.getOtherObjectClassArray();
	        // Add the other object class to the search array
	        if (otherObjectClass != null) {
		        for (int i=0; i < otherObjectClass.length; i++) {
		            objectClassValues.add(otherObjectClass[i]);
		        }
	        }
        }
        return objectClassValues;
    }

    private String getLDAPHostString( SynchronizationHostBean host ) {
        if (host.getPortSSLOption()) {
            return "ldaps://"+host.getHostname()+":"+host.getSecurePort();
        }

        return "ldap://"+host.getHostname()+":"+host.getPort();
    }

    private String getNTHostString( SynchronizationHostBean host ) {
        // NT hosts are shown by hostname alone, without scheme or port.
        return host.getHostname();

    }

    private String getAdapterLogPrefix(AdapterBean adapter) {

        DirectorySourceBean directorySource = adapter.getDirectorySource();
        SynchronizationHostBean[] hosts = directorySource.getHostArray();
        String logPrefix = directorySource.getId();
        // Active Directory and Sun hosts use the LDAP URL form; any other type uses the bare
        // hostname.
        boolean isLDAPAdapter = ( isActiveDirectoryConnector(adapter.getConnector())
                                    || isSunDirectoryConnector(adapter.getConnector()) );
        for(int i=0; i<hosts.length; i++) {
            SynchronizationHostBean host = hosts[i];            
            logPrefix += " ("+(isLDAPAdapter ? getLDAPHostString( host ): getNTHostString( host))+")";
        }

        return logPrefix;
    }

    private String getConnectorLogPrefix(ConnectorBean connector) {
        // Each adapter's legend is appended in square brackets after the connector ID, in adapter
        // order.
        String connectorLogPrefix = connector.getConnectorID() + " is the connector that manages"; 
        AdapterBean[] adapters = connector.getAdapterArray();
        for(int i=0; i<adapters.length; i++) {
            AdapterBean adapter = adapters[i];
            connectorLogPrefix +=
                " ["+
                getAdapterLogPrefix(adapter)+
                "]";
        }
        
        return connectorLogPrefix;
    }

    private String getConnectorsLogPrefix() {

        // With no configuration loaded the connector part is empty, so getLogPrefix still works
        // before readActiveConfiguration.
        if ( m_activeConfiguration == null ) {
            return "";
        }

        String connectorsLogPrefix = "";
        List connectorIDs = getConnectorIDs();
        Iterator connectorIDIter = connectorIDs.iterator();
        while(connectorIDIter.hasNext()) {

            String connectorID = (String)connectorIDIter.next();
            // Each connector entry is wrapped in the legend prefix and suffix.
            connectorsLogPrefix +=
                LOG_LEGEND_LINE_PREFIX+
                getConnectorLogPrefix(getConnector(connectorID))+
                LOG_LEGEND_LINE_SUFFIX;
        }

        return connectorsLogPrefix;
    }

    private String getSystemManagerLogPrefix() {
        try {
            // getSystemManagerTopicParams comes from the base class; the entry names the topic,
            // and a failure to read it yields an empty entry instead of an exception.
            return LOG_LEGEND_LINE_PREFIX+getSystemManagerTopicParams().getTopicName()+" is the system manager (CORE)"+LOG_LEGEND_LINE_SUFFIX;
        } catch (RegistryFacadeException e) {
            // Shouldn't happen
            return ""; 
        }
    }

    private String getConsoleLogPrefix() {
        return LOG_LEGEND_LINE_PREFIX+"console is the Product Console User Interface"+LOG_LEGEND_LINE_SUFFIX;
    }

    /**
     * The legend lists the system manager, then the console, then each connector.
     */
    public synchronized String getLogPrefix() {
        String logPrefix = "System Component Information:  ";
        logPrefix += getSystemManagerLogPrefix(); 
        logPrefix += getConsoleLogPrefix();
        logPrefix += getConnectorsLogPrefix();

        return logPrefix;
    }

    public String getEncryptedString (String clearText) {
        // Encrypts to bytes, then base64 encodes so the result is printable text that
        // getDecryptedString can reverse.
        byte[] encryptedData = m_encryptor.encryptToBytes(clearText);

        // return ASCII representation of base64 encoded binary string
        return Utils.base64EncodeToString(encryptedData);
    }

    public String getDecryptedString (String cipherText) {
        // Reverses getEncryptedString: base64 decode, then decrypt with the same Encryptor.
        byte[] encryptedData = Utils.base64Decode(cipherText);

        // return the clear text
        return m_encryptor.decryptToString(encryptedData);
    }


    /**
     * Return the maximum number of outbound connector threads allowed for the adapter's directory type.
     * 
     * @return the maximum number of outbound connector threads
     */
    private int getMaxOutboundConnectorThreads(AdapterBean adapter) {
        
        // NT adapters are limited to 1 thread, Active Directory to 20, and any other type,
        // asserted to be Sun, to 20.
        ConnectorBean connector = adapter.getConnector();
        if ( isNTDirectoryConnector(connector) ) {
            return MAX_OUTBOUND_CONNECTOR_THREADS_NT;
        }
    
        if ( isActiveDirectoryConnector(connector) ) {
            return MAX_OUTBOUND_CONNECTOR_THREADS_AD;
        }
        
        assert isSunDirectoryConnector(connector);
        return MAX_OUTBOUND_CONNECTOR_THREADS_DS;          
    }


    /**
     * Method to get the number of outbound threads in the connector corresponding to an adapter.
     * Uses the configured value, limited to the maximum number of allowed connector threads.
     * @return an integer with the number of connector threads, at least one
     */
    public int getNumOutboundConnectorThreads(AdapterBean adapter) {
        
        DirectoryGlobalsBean directoryGlobals = getDirectoryGlobalsBean( adapter );
        int maxOutboundThreads = getMaxOutboundConnectorThreads(adapter);
        // The configured count is clamped between 1 and the type's maximum, e.g. 50 on Active
        // Directory gives 20, 0 gives 1, and 5 on NT gives 1.
        int numOutboundThreads = directoryGlobals.getNumOutboundConnectorThreads();
        // Should always be at least one connector thread
        return Math.max(1, Math.min(numOutboundThreads,maxOutboundThreads));
    }


    /**
     * Method to get the number of inbound connections setting in the console.
     */                                                         
    public int getMaxInboundConnections(AdapterBean adapter) {
        // The directory source must be an LDAPDirectorySourceBean, or the cast throws
        // ClassCastException.
        LDAPDirectorySourceBean directorySource = (LDAPDirectorySourceBean)adapter.getDirectorySource();
        
        return directorySource.getMaxConnections();
    }
    
    /**
     * Method to get the number of outbound connections from the console setting and number of connections required by the outbound thread pools.
     */                                                         
    public int getMaxOutboundConnections(AdapterBean adapter) {
        LDAPDirectorySourceBean directorySource = (LDAPDirectorySourceBean)adapter.getDirectorySource();
        int maxConnectionsFromRegistry = directorySource.getMaxConnections();
        // Each outbound thread needs a connection plus NUM_EXTRA_OUTBOUND_CONNECTIONS spares, e.g.
        // 20 threads need 24.
        int maxConnectionsByOutboundThreads = getNumOutboundConnectorThreads(adapter) + NUM_EXTRA_OUTBOUND_CONNECTIONS;

        // The larger value wins, e.g. a registry value of 10 with 20 threads gives 24, while a
        // registry value of 30 gives 30.
        return Math.max(maxConnectionsFromRegistry, maxConnectionsByOutboundThreads);
    }
}
