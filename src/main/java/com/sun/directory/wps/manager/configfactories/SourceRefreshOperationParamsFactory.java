/*
 * Turns one refresh request for an adapter into SourceRefreshOperationParams. build copies the
 * request's ID, action type and object-cache flags, and decides whether the agent receives the
 * action. It attaches a filter that getFilter builds from the adapter's user object class and the
 * request's LDAP filter. It then adds every managed SUL ID from the given set. getInstance returns
 * the one shared factory.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.ExtendedLDAPSimpleObjectFilterParams;
import com.sun.directory.wps.config.connector.controller.SourceRefreshOperationParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperationList;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.DirectoryGlobalsBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.util.SimpleObjectFilter;

import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

public class SourceRefreshOperationParamsFactory 
                extends AdapterParamsFactory {
    private static SourceRefreshOperationParamsFactory s_instance =
        new SourceRefreshOperationParamsFactory();
    
    /**
     * Attribute name used to restrict the filter to the user object class configured in the
     * directory globals.
     */
    private static final String OBJECT_CLASS_ATTR = "objectclass";
    
    public static SourceRefreshOperationParamsFactory getInstance() {
        return s_instance;
    }
    
    public SourceRefreshOperationParams build(
        SystemManagerRegistryFacade registry, 
        AdapterBean adapter, Set managedSULIDs,
        SULUserRefreshOperationList refreshOperationList)
        throws RegistryFacadeException 
    {
        SourceRefreshOperationParams sourceRefreshOperationParams =
            new SourceRefreshOperationParams();
        
        if (Flags.DBG &&
            Log.debug.isLoggable(Level.FINE))
        {
            Log.debug.log(
                Level.FINE,
                "For adapter " + 
                adapter.getAdapterID() + ", " +
                "starting to build " + 
                "SourceRefreshOperationParams = " +
                sourceRefreshOperationParams);
        } 
        
        // Sets the fields shared by all adapter parameters before the refresh-specific values
        // below.
        initialize(adapter, sourceRefreshOperationParams);
        
        sourceRefreshOperationParams.setRefreshId(
            refreshOperationList.getRefreshId());
        
        sourceRefreshOperationParams.setActionType(
            refreshOperationList.getActionType());
        
        sourceRefreshOperationParams.setObjCacheDoFiltering(
            refreshOperationList.getObjCacheDoFiltering());
        
        sourceRefreshOperationParams.setObjCacheDoUpdate(
            refreshOperationList.getObjCacheDoUpdate());
        
        // pass the action to the agent unless only the object cache is updated
        sourceRefreshOperationParams.setPassActionToAgent(
            !refreshOperationList.getOnlyUpdateObjectCache());
        
        SimpleObjectFilter filter =
            getFilter(registry, adapter, refreshOperationList);
        // An empty filter is not attached, so the params then carry no refresh filter at all
        // rather than an empty one.
        if (!filter.isEmpty()) {
            sourceRefreshOperationParams.setRefreshFilter(
                filter);
        }
        
        // Each element is cast to String, so a non-String element throws ClassCastException. IDs
        // are added in the set's iteration order, and an empty set adds none.
        Iterator managedSULIter = managedSULIDs.iterator();
        while (managedSULIter.hasNext()) {
            String sulID = (String)managedSULIter.next();
            sourceRefreshOperationParams.addSulId(sulID);
        }
        
        if (Flags.DBG &&
            Log.debug.isLoggable(Level.FINE))
        {
            Log.debug.log(
                Level.FINE,
                "For adapter " + 
                adapter.getAdapterID() + ", " +
                "done building SourceRefreshOperationParams = " +
                sourceRefreshOperationParams);
            
        }
        
        return sourceRefreshOperationParams;
    }
    
    private SimpleObjectFilter getFilter(
        SystemManagerRegistryFacade registry,
        AdapterBean adapter,
        SULUserRefreshOperationList refreshOperationList) 
    {
        // Build the filter
        ExtendedLDAPSimpleObjectFilterParams filter =
            new ExtendedLDAPSimpleObjectFilterParams();
        
        // The object class comes from the adapter's directory globals, while the extended LDAP
        // filter comes from the refresh request; either may be null.
        DirectoryGlobalsBean dirGlobals =
            registry.getDirectoryGlobalsBean(adapter);
        String objectClass = dirGlobals.getUserObjectClass();
        // A null object class leaves the objectclass attribute off the filter instead of setting
        // it to null.
        if (objectClass != null) {
            filter.setAttribute(OBJECT_CLASS_ATTR, objectClass);
        }
        
        String ldapFilter =
            refreshOperationList.getLDAPFilter();
        // When both values are null nothing is set here, and build then relies on isEmpty to
        // decide whether to attach the filter.
        if (ldapFilter != null) {
            filter.setExtendedLDAPFilter(
                refreshOperationList.getLDAPFilter());
        }
        return filter;
    }
}
