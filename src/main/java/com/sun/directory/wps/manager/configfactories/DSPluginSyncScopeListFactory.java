package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.accessor.ds.LDAPDirectoryServerInfo;
import com.sun.directory.wps.config.syncscope.SyncScope;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.ActiveDirectorySourceBean;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.LDAPDirectorySourceBean;
import com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean;
import com.sun.directory.wps.registry.model.SynchronizationHostBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.SortedMap;

/**
 * This factory is used to create the SyncScopeList that the
 * DS plugin will use.
 *
 **/

class DSPluginSyncScopeListFactory extends BasicSyncScopeListFactory {

  private static DSPluginSyncScopeListFactory s_instance = 
    new DSPluginSyncScopeListFactory();

  public static DSPluginSyncScopeListFactory getInstance() {
    return s_instance;
  }

  /**
   * Create a SyncScope for the plugin based on the passed in set bean,
   * adding the local master and remote directory server information
   * that the plugin needs.
   */
  protected SyncScope build(SystemManagerRegistryFacade registry,
				AdapterBean adapter, 
				SortedMap sortedTreeFilterRefs,
                                SyncScopeDefinitionSetBean syncScopeDefinitionSet,
				String topicSuffix) throws RegistryFacadeException {

    // The partner set is looked up first; its assertions check the two-set pairing before any
    // scope is built.
    SyncScopeDefinitionSetBean partnerSyncScopeDefinitionSet =
        getSyncScopeDefinitionSetPartner(syncScopeDefinitionSet);

    // Run super class part of syncscope creation.
    
    SyncScope syncScope =
      super.build(null,adapter,sortedTreeFilterRefs,syncScopeDefinitionSet,"");

    // Add in the information that is unique to the DS plugin:
    // the local servers along with their bind information.

    LDAPDirectorySourceBean localDirectorySource = 
      (LDAPDirectorySourceBean)syncScopeDefinitionSet.getDirectorySourceParent();

    // The local source must be an LDAP directory source, or the cast above throws
    // ClassCastException.
    SynchronizationHostBean[] localHosts = localDirectorySource.getHostArray();

    // Server information for the primary local host.

    LDAPDirectoryServerInfo primaryServerInfo =
      build(adapter, localDirectorySource, 
	    registry.getPrimaryHost(localHosts));

    // Register the secondary local hosts as local masters. Only non-null
    // server information is added.

    SynchronizationHostBean[] secondaryHosts = 
      registry.getSecondaryHosts(localHosts);
    
    // Secondary hosts with no server info are skipped, so only usable entries become local
    // masters.
    if (secondaryHosts != null) {
      for(int z = 0;z < secondaryHosts.length;z++) {
	LDAPDirectoryServerInfo secondaryServerInfo = 
	  build(adapter, localDirectorySource, secondaryHosts[z]);
	if (secondaryServerInfo != null) {
	  syncScope.addPluginLocalMasterInfo(secondaryServerInfo);
	}
      }
    }

    // Add the primary server to the list of local masters.
    assert primaryServerInfo != null;
    // The primary is added after all secondaries, so it ends up last in the local master list.
    syncScope.addPluginLocalMasterInfo(primaryServerInfo);

    // Remote directory information is only needed when the partner is an
    // Active Directory connector.

    if (!onDemandServerInfoIsRequired(partnerSyncScopeDefinitionSet)) {
      // Remote server info is added only when the partner connector is an Active Directory one;
      // otherwise the scope has local masters only.
      return syncScope;
    }

    LDAPDirectorySourceBean remoteDirectorySource = 
      (LDAPDirectorySourceBean)partnerSyncScopeDefinitionSet.getDirectorySourceParent();

    SynchronizationHostBean[] remoteHosts = remoteDirectorySource.getHostArray();

    // Add the remote hosts ordered by their significance.
    
    SynchronizationHostBean[] orderedRemoteHosts =
      registry.getHostsOrderedBySignificance(remoteHosts);
  
    // Remote hosts are added in the registry's significance order, which the plugin keeps as the
    // order of remote directory entries.
    for(int i = 0;i < orderedRemoteHosts.length;i++) {
      SynchronizationHostBean h = orderedRemoteHosts[i];
      LDAPDirectoryServerInfo remoteServerInfo = 
	build(adapter, remoteDirectorySource, h);
      assert remoteServerInfo != null;
      syncScope.addPluginRemoteDirectoryInfo(remoteServerInfo);
    }
    
    return syncScope;
  }

  /**
   * Returns null only for a null host. Example: an Active Directory source with the adapter's SSL
   * option on uses the host's secure port, even if that host's own SSL flag is off.
   */
  private LDAPDirectoryServerInfo build(AdapterBean adapter,
					LDAPDirectorySourceBean directorySource,
					SynchronizationHostBean host) {

    if (host == null) {
      return null;
    }

    LDAPDirectoryServerInfo serverInfo = new LDAPDirectoryServerInfo();

    serverInfo.setHostName(host.getHostname());

    boolean isSSL;

    // Active Directory sources take the SSL option from the adapter,
    // all others from the host.

    if (directorySource instanceof ActiveDirectorySourceBean) {
      // For Active Directory, SSL comes from the adapter, so every host of that source gets the
      // same setting.
      isSSL = adapter.getSubcomponentRemoteDirectorySSLOption();
    } else {
      isSSL = host.getPortSSLOption();
    }

    serverInfo.setHostPortIsSSL(isSSL);
    serverInfo.setHostPort(isSSL ? host.getSecurePort() : host.getPort());
    serverInfo.setBindDN(host.getCredentials().getUserName());
    // The bind password is passed decoded, so credentials must be present on every host or this
    // throws.
    serverInfo.setBindPassword(host.getCredentials().getAndDecodePassword());

    return serverInfo;
  }

  private boolean onDemandServerInfoIsRequired(SyncScopeDefinitionSetBean syncScopeDefinitionSet) {
    SystemManagerRegistryFacade registry =
      SystemManagerRegistryFacade.getInstance();

    // Uses the shared registry instance rather than the one passed to build.
    ConnectorBean partnerConnector = registry.getConnector(syncScopeDefinitionSet);

    return registry.isActiveDirectoryConnector(partnerConnector);
  }

  /**
   * Expects exactly two sets in the user list, one for this Sun directory connector and one for a
   * Windows connector, and returns the one that is not the argument. With assertions off, a list
   * that does not meet this gives null or an arbitrary other set.
   */
  private SyncScopeDefinitionSetBean getSyncScopeDefinitionSetPartner(SyncScopeDefinitionSetBean syncScopeDefinitionSet) {
    SystemManagerRegistryFacade registry =
      SystemManagerRegistryFacade.getInstance();

    ConnectorBean connector = registry.getConnector(syncScopeDefinitionSet);

    assert registry.isSunDirectoryConnector(connector);

    SyncScopeDefinitionSetBean[] syncScopeDefs =
      syncScopeDefinitionSet.getSynchronizationUserListParent()
        .getSyncScopeDefinitionSetArray();  

    assert syncScopeDefs.length == 2;

    assert syncScopeDefinitionSet.equals(syncScopeDefs[0]) ||
      syncScopeDefinitionSet.equals(syncScopeDefs[1]);

    // Guards against the same set appearing in both slots, which would leave no partner to find.
    assert !syncScopeDefinitionSet.equals(syncScopeDefs[0]) ||
      !syncScopeDefinitionSet.equals(syncScopeDefs[1]);

    for(int i = 0;i < syncScopeDefs.length;i++) {
      if (!syncScopeDefinitionSet.equals(syncScopeDefs[i])) {
	assert registry.isWindowsConnector(registry.getConnector(syncScopeDefs[i]));
	return syncScopeDefs[i];
      }
    }

    assert false : "Shouldn't ever get here";
    return null;
  }
}
