package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.config.syncscope.And;
import com.sun.directory.wps.config.syncscope.Condition;
import com.sun.directory.wps.config.syncscope.SyncScope;
import com.sun.directory.wps.config.syncscope.SyncScopeList;
import com.sun.directory.wps.config.syncscope.SyncScopeTreeFilter;
import com.sun.directory.wps.config.syncscope.SyncScopeTreeFilterRef;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.ldapfilter.FilterParser;
import com.sun.directory.wps.registry.ldapfilter.FilterParserException;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.ActiveDirectorySourceBean;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.DirectorySourceBean;
import com.sun.directory.wps.registry.model.GroupSynchronizationBean;
import com.sun.directory.wps.registry.model.SunDirectorySourceBean;
import com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean;
import com.sun.directory.wps.registry.model.SynchronizationUserListBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;

/**
 * A Factory for building the SyncScopeList object. The SyncScopeList object is created
 * out of SyncScopeDefinitionSet beans related to an AdapterBean.
 */
abstract class BasicSyncScopeListFactory extends AdapterParamsFactory {

    /**
     * Constructor.
     */
    BasicSyncScopeListFactory() {
        super();
    }

    /** Default value for messagesPersistent. */
    private static final boolean DEFAULT_MESSAGE_PERSISTENCE = true;

    public SyncScopeList build(SystemManagerRegistryFacade registry, AdapterBean adapter ) throws RegistryFacadeException {
        // Uses no topic suffix and persistent messages.
        return build(registry, adapter, "", DEFAULT_MESSAGE_PERSISTENCE);
    }

    public SyncScopeList build(SystemManagerRegistryFacade registry, AdapterBean adapter, String topicSuffix, boolean messagesArePersistent) throws RegistryFacadeException {
        SyncScopeList syncScopeList = new SyncScopeList();

        if( Flags.DBG && Log.debug.isLoggable( Level.FINER )) {
            Log.debug.log( Level.FINER, "For adapter " + adapter.getAdapterID() + ", starting to build SyncScopeList = " + syncScopeList );
        }

        // Runs before persistence is set, so the flag passed here overrides anything initialize
        // may set.
        initialize(adapter, syncScopeList);

        syncScopeList.setMessagesArePersistent(messagesArePersistent);

        //  we get the SSDSs here and pass them into the Scopes and TreeFilters
        SyncScopeDefinitionSetBean [] syncScopeDefinitionSets = adapter.getDirectorySource().getSSDSArray();

            //create a temporary list of tree filter references
        SortedMap sortedTreeFilterRefs = new TreeMap();

        int i = 0;
        for( i = 0; i < syncScopeDefinitionSets.length; i++ ) {
            SyncScopeDefinitionSetBean syncScopeDefinitionSet = syncScopeDefinitionSets[i];
            SyncScope syncScope = build( registry, adapter, sortedTreeFilterRefs, syncScopeDefinitionSet, topicSuffix);
            // A null scope is skipped, but its tree filter ref may already have been put into the
            // map.
            if(syncScope != null)
                syncScopeList.addSyncScope(syncScope);
        }

        //take the treefilter references from the temporary list and add them
        Iterator treeRefIter = sortedTreeFilterRefs.values().iterator();
        // Refs are added after all scopes, in ascending set index order.
        while(treeRefIter.hasNext()) {
            SyncScopeTreeFilterRef treeFilterRef = (SyncScopeTreeFilterRef) treeRefIter.next();
            syncScopeList.addTreeFilterRef(treeFilterRef);
        }



        if( Flags.DBG && Log.debug.isLoggable( Level.FINER )) {
            Log.debug.log( Level.FINER, "For adapter " + adapter.getAdapterID() + ", done building SyncScopeList = " + syncScopeList );
        }

        return syncScopeList;
    }

    protected SyncScope build(SystemManagerRegistryFacade registry, AdapterBean adapter, SortedMap sortedTreeFilterRefs, SyncScopeDefinitionSetBean syncScopeDefinitionSet, String topicSuffix) throws RegistryFacadeException {
        SynchronizationUserListBean synchronizationUserList =
          syncScopeDefinitionSet.getSynchronizationUserListParent();


        SyncScopeTreeFilter treeFilter = new SyncScopeTreeFilter();
        // The ID is the count of refs collected so far in this build, so scopes built in one pass
        // get "0", "1", "2"...; it only stays unique if each set's index is distinct, since a
        // repeated index replaces an entry without growing the map.
        String treeFilterID = sortedTreeFilterRefs.size() + "";

        // the object classes in the base filter are gated by the group sync enabled property
        String baseFilter = null;
        StringBuffer baseFilterBuf = new StringBuffer();
        boolean groupSyncEnabled = false;


        /* build the base filter from the directory's object classes */
        if ( registry != null ){
            // Any failure reading the group sync flag is logged and treated as disabled, so only
            // the user object class goes into the base filter.
            try {
                // get active configuration bean and then get group synchronization
                // bean from that. That bean will have the info about the properties
                // for group synchronization
                ActiveConfigurationBean acb
                    = registry.getDirectoryGlobalsBean(adapter).getActiveConfiguration();
                GroupSynchronizationBean gsb
                    = acb.getGroupSynchronization();
                groupSyncEnabled = gsb.getGroupSyncEnabled();
                Log.audit.log( Level.INFO,
                    "groupSyncEnabled:" + groupSyncEnabled);

            }catch (Exception e) {
                Log.audit.log(Level.INFO,  "CROMModel Exception: " + e.toString());
            }

            //OR over the object classes
            baseFilterBuf.append("(|");
            // The user object class always leads the OR; with group sync off the filter is just
            // "(|(objectclass=X))".
            baseFilterBuf.append("(objectclass=").append(registry.getDirectoryGlobalsBean(adapter).getUserObjectClass()).append(")" );
            // For sync Objects with other Object Classes
            if ( groupSyncEnabled ){
                String otherObjectClass[] =  registry.getDirectoryGlobalsBean(adapter).getOtherObjectClassArray();
                for (int i = 0; i <  otherObjectClass.length ; i++)
                    baseFilterBuf.append("(objectclass=").append(otherObjectClass[i]).append(")" );
            }
            baseFilterBuf.append(")");
            baseFilter = baseFilterBuf.toString();
            if( Flags.DBG && Log.debug.isLoggable( Level.INFO )) {
                Log.debug.log( Level.INFO, "SyncScopeListFactory:baseFilter: "+baseFilter );
            }
        }

        //get the baseDN of the syncscopedefinitionset object
        String baseDN = syncScopeDefinitionSet.getLocation();
        // An empty location is treated like null, leaving the tree filter's base DN unset.
        if (baseDN != null && !baseDN.equals("")) {
            treeFilter.setBaseDn(baseDN);
        }

        // Non-NT connectors AND the object class filter with the set's own filter, e.g.
        // "(|(objectclass=person))" and "(ou=sales)"; NT connectors, or a null registry, use the
        // set's filter alone.
        if(registry != null && !(registry.isNTDirectoryConnector(adapter.getConnector()))) {
            if ((syncScopeDefinitionSet.getFilter() != null) && (!syncScopeDefinitionSet.getFilter().equals(""))) {
                // baseFilter is non-null here because the registry check above built it.
                Condition baseFilterCond = parseFilter( baseFilter );
                Condition syncScopeFilterCond  = parseFilter( syncScopeDefinitionSet.getFilter() );
                And and = new And();
                and.addChild( baseFilterCond );
                and.addChild( syncScopeFilterCond );
                treeFilter.setFilter( and );
            } else {
                treeFilter.setFilter( parseFilter( baseFilter ));
            }
        } else {
            /* otherwise the filter from the SSDS is used as is */
            Condition syncScopeFilterCond  = parseFilter( syncScopeDefinitionSet.getFilter() );
            treeFilter.setFilter( syncScopeFilterCond );

        }

        treeFilter.setID(treeFilterID);

        //add the new treefilterRef to a list
        SyncScopeTreeFilterRef treeFilterRef = new SyncScopeTreeFilterRef();
        // The ref links the user list's ID, which is also the scope's ID, to this tree filter.
        treeFilterRef.setSyncScopeID(synchronizationUserList.getId());
        treeFilterRef.setTreeFilterID(treeFilter.getTreeFilterID());
        // Keyed by the set's index, so the outer build adds refs in index order, not array order;
        // a repeated index overwrites the earlier ref.
        sortedTreeFilterRefs.put( new Integer( syncScopeDefinitionSet.getIndex() ), treeFilterRef);

        //add the treefilter to a new syncScope
        SyncScope syncScope = new SyncScope();
        syncScope.addTreeFilter(treeFilter);

        //add the Creation Express attributes to the SyncScope
        syncScope.setCreationExpression(syncScopeDefinitionSet.getCreationExpression());
        syncScope.setSyncScopeID(synchronizationUserList.getId());
        syncScope.setTopicParams(buildTopicParams(synchronizationUserList, topicSuffix));
        /*
         * The creation expression of the Sun Directory Source is also
         * needed for the AD Directory Source, so we set it there too.
         */
        SyncScopeDefinitionSetBean[] ssdBeanArray = synchronizationUserList.getSyncScopeDefinitionSetArray();
        // If no set of the user list belongs to a Sun directory source, this stays null and the
        // Active Directory loop below writes null onto its sets.
        String dsCreationExpr = null;
        SyncScopeDefinitionSetBean ssdb = null;
        DirectorySourceBean dsb = null;
        /* in case Directory Source is of the Sun Directory type*/
        for (int i = 0; i < ssdBeanArray.length; i++) {
            ssdb =  ssdBeanArray[i];
            dsb = ssdb.getDirectorySourceParent();
            // With several Sun sources, the last one in array order wins.
            if (dsb instanceof SunDirectorySourceBean) {
                dsCreationExpr = ssdb.getCreationExpression();
                syncScope.setDSCreationExpression(dsCreationExpr);
                syncScopeDefinitionSet.setDSCreationExpression(dsCreationExpr);
            }
        }

        /* in case Directory Source is of the Active Directory type*/
        ssdb = null;
        dsb = null;
        // This must run after the Sun loop, since it copies the expression that loop found onto
        // every Active Directory set.
        for (int i = 0; i < ssdBeanArray.length; i++) {
            ssdb =  ssdBeanArray[i];
            dsb = ssdb.getDirectorySourceParent();
            if (dsb instanceof ActiveDirectorySourceBean) {
                ssdb.setDSCreationExpression(dsCreationExpr);
                syncScope.setDSCreationExpression(dsCreationExpr);
                syncScopeDefinitionSet.setDSCreationExpression(dsCreationExpr);
            }
        }

        return syncScope;
    }

    private TopicParams buildTopicParams(SynchronizationUserListBean synchronizationUserList, String topicSuffix) {
        SystemManagerRegistryFacade registry = SystemManagerRegistryFacade.getInstance();
        // Uses the shared registry instance, not the one passed to build, so it works even when
        // that argument is null.
        TopicParams topicParams = registry.getTopicParams(synchronizationUserList.getSULTopic());
        // The suffix is appended to the topic name; the default "" from the two-argument build
        // leaves it unchanged.
        topicParams.setTopicName(topicParams.getTopicName() + topicSuffix);
        return topicParams;
    }

    private Condition parseFilter( String filter ) throws RegistryFacadeException {
        Condition conditionFilter = null;
        try {
            // An empty filter yields null, leaving the tree filter without one; any other filter
            // that cannot be parsed fails the build instead of widening the scope.
            conditionFilter = FilterParser.getInstance().parseToSyncScopeFilter( filter );
        } catch ( FilterParserException e ) {
            if( Flags.DBG && Log.debug.isLoggable( Level.INFO )) {
                Log.debug.log( Level.INFO, "Couldn't parse " + filter );
            }
            if ( filter != null && filter.trim().length() != 0 ) {
                throw new RegistryFacadeException( ErrorID.SYSMGR_USER_LINKING_VALIDATION_INVALID_FILTER_1, filter );
            }
        }

        return conditionFilter;
    }


}
