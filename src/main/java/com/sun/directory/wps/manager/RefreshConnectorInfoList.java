/*
 * Builds, for one refresh operation, one RefreshConnectorInfo per involved connector, filling each
 * with the SULs it must finish and the configuration objects it must be sent. populate first
 * checks every requested SUL against the registry and throws on the first invalid one before any
 * connector is added, then asks the registry which connectors are involved and builds an info for
 * each. Per connector the registry decides a single role, source or destination, for the whole
 * request; each adapter of that connector then contributes the requested SULs it manages, a sync
 * scope list, optional user-linking objects and a role-specific parameters object.
 * getAllActiveConnectors later reports which connectors still have SULs pending.
 */
package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.connector.MetaAttributes;
import com.sun.directory.wps.config.connector.agent.AttributeNameMap;
import com.sun.directory.wps.config.connector.controller.DestinationLinkingParams;
import com.sun.directory.wps.config.connector.controller.SourceRefreshOperationParams;
import com.sun.directory.wps.config.syncscope.SyncScopeList;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.configfactories.DestinationLinkingParamsFactory;
import com.sun.directory.wps.manager.configfactories.SourceRefreshOperationParamsFactory;
import com.sun.directory.wps.manager.configfactories.SyncScopeListFactory;
import com.sun.directory.wps.manager.configfactories.UserLinkingAttributeNameMapFactory;
import com.sun.directory.wps.manager.configfactories.UserLinkingMetaAttributesFactory;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperation;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperationList;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

/**
 * Class to manage the information about all connectors involved in a particular
 * refresh operation.
 */
class RefreshConnectorInfoList extends BasicConnectorInfoList {
    /**
     * Shared refresh operation handed to every RefreshConnectorInfo built here, so each reports
     * that operation's refresh ID and sends its objects through it.
     */
    private RefreshOperationInfo m_refreshOperation;

    /**
     * Suffix and persistence flag passed to SyncScopeListFactory for both source and destination
     * sync scope lists; they are read only through getSULTopicSuffix and getSULTopicPersistence.
     */
    private static final String DEFAULT_SUL_TOPIC_SUFFIX = "_REFRESH";
    private static final boolean DEFAULT_SUL_TOPIC_PERSISTENCE = false;

    /**
     * Constructor.
     * 
     * @param refreshOperation
     *            an instance representing the refresh operation this object
     *            will track information for.
     */
    RefreshConnectorInfoList(RefreshOperationInfo refreshOperation) {
        m_refreshOperation = refreshOperation;
    }

    private RefreshOperationInfo getRefreshOperation() {
        return m_refreshOperation;
    }

    /**
     * Populates this DS with all of the connectors involved in the refresh
     * operation and thus with the configuration each will need and responses it
     * needs to wait for.
     * 
     * @param refreshOperationList
     *            the list of all SULUserRefreshOperations for the refresh
     * @param registry
     *            the registry against which to check the details of the
     *            involved SULs.
     * @throws RegistryFacadeException
     *             if the registry throws an exception
     */
    void populate(SULUserRefreshOperationList refreshOperationList,
            SystemManagerRegistryFacade registry) throws RegistryFacadeException {
        // Validation covers the whole request before the connector loop, so an invalid SUL makes
        // populate throw with nothing added to this list.
        checkValidity(refreshOperationList, registry);

        // The registry returns a Set, so each connector gets exactly one RefreshConnectorInfo even
        // when it manages several requested SULs; a RegistryFacadeException from
        // buildConnectorInfo mid-loop leaves the connectors already added in place.
        Set involvedConnectors = registry.getInvolvedConnectors(
                refreshOperationList);
        Iterator involvedConnectorIterator = involvedConnectors.iterator();
        while (involvedConnectorIterator.hasNext()) {
            String connectorID = (String) involvedConnectorIterator.next();
            RefreshConnectorInfo connectorInfo = buildConnectorInfo(
                    connectorID, refreshOperationList, registry);
            addConnectorInfo(connectorInfo);
        }
    }

    /**
     * An empty operation array passes; otherwise the first SUL the registry rejects stops the
     * check.
     */
    private void checkValidity(SULUserRefreshOperationList refreshOperationList,
            SystemManagerRegistryFacade registry) throws RegistryFacadeException {
        SULUserRefreshOperation[] sulUserRefreshOperations = 
            refreshOperationList.getSULUserRefreshOperations();
        for (int i = 0; i < sulUserRefreshOperations.length; i++) {
            SULUserRefreshOperation refreshOperation = sulUserRefreshOperations[i];
            checkValidity(refreshOperation, registry);
        }
    }

    private void checkValidity(SULUserRefreshOperation refreshOperation,
            SystemManagerRegistryFacade registry) throws RegistryFacadeException {
        String sulID = refreshOperation.getSULID();
        if (! registry.isValidSULID(sulID)) {
            // The exception carries the rejected SUL ID so the error identifies which SUL failed.
            throw new RegistryFacadeException(ErrorID.SYSMGR_USER_LINKING_FAILED_INVALID_SUL_1, sulID);
        }
    }

    /**
     * True when the registry's involved-connector set for this single operation contains the given
     * connector ID.
     */
    private boolean sulIsManagedByConnector(String connectorID,
            SULUserRefreshOperation refreshOperation,
            SystemManagerRegistryFacade registry) {
        Set involvedConnectors = registry.getInvolvedConnectors(
                refreshOperation);
        return involvedConnectors.contains(connectorID);
    }

    /**
     * Membership is decided by contains on the registry's collection, so AdapterBean equality
     * determines whether the adapter counts as managing the SUL.
     */
    private boolean sulIsManagedByAdapter(AdapterBean adapter,
            SULUserRefreshOperation refreshOperation,
            SystemManagerRegistryFacade registry) {
        return registry.getAdaptersManagingSUL(
                refreshOperation.getSULID()).contains(adapter);
    }

    private RefreshConnectorInfo buildConnectorInfo(String connectorID,
            SULUserRefreshOperationList refreshOperationList,
            SystemManagerRegistryFacade registry) throws RegistryFacadeException {
        RefreshConnectorInfo connectorInfo = new RefreshConnectorInfo(
            getRefreshOperation(), connectorID);

        ConnectorBean connector = registry.getConnector(connectorID);
        // The role is decided once per connector for the whole request, so every adapter of a
        // connector is added on the same side and a connector is never both source and destination
        // here.
        boolean connectorIsSource = registry.getConnectorIsSource(
            connector, refreshOperationList);
        // Each adapter adds its own objects: a connector with two adapters that both manage
        // requested SULs gets two sync scope lists and two parameters objects.
        AdapterBean[] adapters = connector.getAdapterArray();
        for (int i = 0; i < adapters.length; i++) {
            AdapterBean adapter = adapters[i];
            if (connectorIsSource) {
                addRefreshSourceInfo(connectorInfo, adapter,
                    refreshOperationList,
                    registry);
            } else {
                addRefreshDestinationInfo(connectorInfo, adapter,
                    refreshOperationList,
                    registry);
            }
        }
        return connectorInfo;
    }

    private void addRefreshSourceInfo(RefreshConnectorInfo connectorInfo,
            AdapterBean adapter,
            SULUserRefreshOperationList refreshOperationList,
            SystemManagerRegistryFacade registry) 
        throws RegistryFacadeException {

        Set managedSULIDs = getSULIDsForAdapter(refreshOperationList,
                adapter, registry);
        // Adapters managing none of the requested SULs contribute neither pending SULs nor
        // configuration, so nothing is sent for them.
        if (managedSULIDs.isEmpty()) {
            return;
        }

        // These SULs keep isFinishedAsSource false until a SourceRefreshStatus with refresh
        // complete arrives for each one.
        connectorInfo.addSourcePendingSULs(managedSULIDs);

        SyncScopeList syncScopeList = SyncScopeListFactory.getInstance()
                .build(registry, adapter, getSULTopicSuffix(), 
                        getSULTopicPersistence());
        // Objects are queued in a Vector and sent in insertion order, so the sync scope list
        // always precedes the user-linking objects and the parameters object.
        connectorInfo.addToSourceConfiguration(syncScopeList, false);

        // User-linking objects are added only when unmatched entries are to be linked; meta
        // attributes are built per adapter, while the attribute name map is built from the
        // adapter's connector.
        if (refreshOperationList.getLinkUnmatchedEntries()) {
            MetaAttributes metaAttributes = 
                UserLinkingMetaAttributesFactory.getInstance()
                    .build(registry, adapter, refreshOperationList);
            connectorInfo.addToSourceConfiguration(metaAttributes, false);

            AttributeNameMap attributeNameMap = 
                UserLinkingAttributeNameMapFactory.getInstance()
                    .build(registry, adapter.getConnector(), 
                            refreshOperationList);
            connectorInfo.addToSourceConfiguration(attributeNameMap, false);
        }

        SourceRefreshOperationParams sourceRefreshParams = 
            SourceRefreshOperationParamsFactory.getInstance()
            .build(registry, adapter, managedSULIDs, refreshOperationList);

        // Only this parameters object could ask for an acknowledgement, and
        // getSourceConfigurationRequiresAck returns false, so the source side adds no pending
        // acks.
        connectorInfo.addToSourceConfiguration(sourceRefreshParams,
                getSourceConfigurationRequiresAck(refreshOperationList));

    }

    /**
     * Returns false for every request.
     */
    private boolean getSourceConfigurationRequiresAck(
            SULUserRefreshOperationList refreshOperationList) {
        return false;
    }

    /**
     * Returns true for every request, so each destination linking params UID enters the pending
     * ack list and configurationAcksArePending stays true until a RefreshParamsAcknowledgement
     * carrying that UID is handled.
     */
    private boolean getDestinationConfigurationRequiresAck(
            SULUserRefreshOperationList refreshOperationList) {
        return true;
    }

    private void addRefreshDestinationInfo(
            RefreshConnectorInfo connectorInfo,
            AdapterBean adapter,
            SULUserRefreshOperationList refreshOperationList,
            SystemManagerRegistryFacade registry) throws RegistryFacadeException {
        Set managedSULIDs = getSULIDsForAdapter(refreshOperationList,
                adapter, registry);
        if (managedSULIDs.isEmpty()) {
            return;
        }
        
        // These SULs keep isFinishedAsDestination false until a DestinationRefreshStatus with
        // refresh complete arrives for each one.
        connectorInfo.addDestinationPendingSULs(managedSULIDs);

        SyncScopeList syncScopeList = SyncScopeListFactory.getInstance()
            .build(registry, adapter, getSULTopicSuffix(), 
                    getSULTopicPersistence());
        connectorInfo.addToDestinationConfiguration(syncScopeList, false);

        if (refreshOperationList.getLinkUnmatchedEntries()) {
            MetaAttributes metaAttributes = UserLinkingMetaAttributesFactory
                .getInstance().build(registry, adapter, refreshOperationList);
            connectorInfo.addToDestinationConfiguration(metaAttributes, false);

            AttributeNameMap attributeNameMap = 
                UserLinkingAttributeNameMapFactory.getInstance()
                    .build(registry, adapter.getConnector(), 
                            refreshOperationList);
            connectorInfo.addToDestinationConfiguration(attributeNameMap, 
                    false);
        }
        
        // The linking parameters are built from the same managedSULIDs registered as pending
        // above, so the IDs the connector is told about match those it must report on.
        DestinationLinkingParams destinationLinkingParams = 
            DestinationLinkingParamsFactory.getInstance()
            .build(registry, adapter, managedSULIDs, refreshOperationList);
        connectorInfo.addToDestinationConfiguration(destinationLinkingParams,
                getDestinationConfigurationRequiresAck(refreshOperationList));
    }

    private String getSULTopicSuffix() {
        return DEFAULT_SUL_TOPIC_SUFFIX;
    }

    private boolean getSULTopicPersistence() {
        return DEFAULT_SUL_TOPIC_PERSISTENCE;
    }

    /**
     * Collects the requested SUL IDs the registry lists this adapter as managing; the HashSet
     * drops repeats, so a request naming SULs A, B, A where the adapter manages only A yields {A}.
     */
    private Set getSULIDsForAdapter(
            SULUserRefreshOperationList refreshOperationList,
            AdapterBean adapter, SystemManagerRegistryFacade registry)
    {
        Set sulIDs = new HashSet();
        SULUserRefreshOperation[] sulUserRefreshOperations = 
            refreshOperationList.getSULUserRefreshOperations();
        for (int i = 0; i < sulUserRefreshOperations.length; i++) {
            SULUserRefreshOperation refreshOperation = sulUserRefreshOperations[i];
            if (sulIsManagedByAdapter(adapter, refreshOperation, registry)) {
                sulIDs.add(refreshOperation.getSULID());
            }
        }
        if (Flags.DBG && Log.debug.isLoggable(Level.FINER))
            Log.debug.log(Level.FINER, //
                    "Adapter=" //
                            + adapter.getAdapterID() //
                            + " manages refresh SULs=" //
                            + sulIDs);
        return sulIDs;
    }

    /**
     * A connector counts as active while either its source or destination SUL list is non-empty;
     * pending configuration acks are not checked, so a connector whose SULs are all complete is
     * excluded even if an ack is outstanding.
     */
    Set getAllActiveConnectors() {
        Set activeConnectors = new HashSet();
        Iterator connectorIter = connectorIterator();
        while (connectorIter.hasNext()) {
            RefreshConnectorInfo connectorInfo = (RefreshConnectorInfo) connectorIter.next();
            if (!connectorInfo.isFinished()) {
                activeConnectors.add(connectorInfo.getConnectorID());
            }
        }
        return activeConnectors;
    }
}
