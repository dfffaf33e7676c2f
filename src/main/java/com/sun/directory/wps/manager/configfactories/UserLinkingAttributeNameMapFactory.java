package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.agent.AttributeNameMap;
import com.sun.directory.wps.config.connector.agent.AttributeNameMapPair;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.messages.SULUserRefreshOperationList;
import com.sun.directory.wps.registry.model.AttributeMapBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

/**
 * This factory is responsible for creating the AttributeNameMap config object used for user
 * linking.
 * 
 */
public class UserLinkingAttributeNameMapFactory extends ConnectorParamsFactory {

    /**
     * The singleton instance of this class.
     */
    private static UserLinkingAttributeNameMapFactory s_instance = new UserLinkingAttributeNameMapFactory();

    /**
     * Returns the single shared factory instance.
     */
    public static UserLinkingAttributeNameMapFactory getInstance() {
        return s_instance;
    }

    /**
     * This method builds the AttributeNameMap configuration object for user linking.
     * 
     * @param registry The registry where configuration for the connector exist.
     * @param connector The connector bean for which to create the config object.
     * @param linkingOperationList The user linking operation list object.
     * @exception RegistryFacadeException if error locating a bean in the registry model.
     */
    public AttributeNameMap build(SystemManagerRegistryFacade registry, ConnectorBean connector,
            SULUserRefreshOperationList linkingOperationList) throws RegistryFacadeException {

        AttributeNameMap attributeNameMap = new AttributeNameMap();

        if (Flags.DBG) {
            Log.debug.finer("For connector " + connector.getConnectorID()
                    + ", starting to build AttributeNameMap = " + attributeNameMap);
        }

        // Base settings are applied before any name pairs are added.
        initialize(connector, attributeNameMap);

        // Always include the default attributes
        AttributeMapBean[] defaultAttributeMapBeans = registry.getDefaultAttributeMapBeans(
                connector);
        // Default attribute pairs come first, then the linking pairs, then (if requested) every
        // mapped attribute. No deduplication is done here, so one attribute can be added more than
        // once.
        for (int i = 0; i < defaultAttributeMapBeans.length; i++) {
            AttributeMapBean attributeMapBean = defaultAttributeMapBeans[i];
            AttributeNameMapPair attributeNameMapPair = new AttributeNameMapPair(registry
                    .getLocalName(attributeMapBean), registry.getCommonName(attributeMapBean));
            attributeNameMap.addAttributeNameMapPair(attributeNameMapPair);
        }

        // We also need the attributes selected for linking
        AttributeMapBean[] linkingAttributeMapBeans = registry.getAttributeMapBeans(
                linkingOperationList, connector);
        // Attributes chosen for linking are always included, even when onlyLinkEntries is true.
        for (int i = 0; i < linkingAttributeMapBeans.length; i++) {
            AttributeMapBean linkingAttributeMapBean = linkingAttributeMapBeans[i];
            AttributeNameMapPair attributeNameMapPair = new AttributeNameMapPair(registry
                    .getLocalName(linkingAttributeMapBean), registry
                    .getCommonName(linkingAttributeMapBean));
            attributeNameMap.addAttributeNameMapPair(attributeNameMapPair);
        }

        // If onlyLinkEntries is false, we also need the rest of the attributes
        if (!linkingOperationList.getOnlyLinkEntries()) {
            AttributeMapBean[] attributeMapBeans = registry.getAttributeMapBeans(connector);

            // Only this array is checked for null; the default and linking arrays are assumed
            // non-null.
            for (int i = 0; attributeMapBeans != null && i < attributeMapBeans.length; i++) {
                AttributeMapBean attributeMapBean = attributeMapBeans[i];
                AttributeNameMapPair attributeNameMapPair = new AttributeNameMapPair(registry
                        .getLocalName(attributeMapBean), registry.getCommonName(attributeMapBean));
                attributeNameMap.addAttributeNameMapPair(attributeNameMapPair);
            }
        }

        if (Flags.DBG) {
            Log.debug.finer("For connector " + connector.getConnectorID()
                    + ", done building AttributeNameMap = " + attributeNameMap);
        }

        return attributeNameMap;
    }

}
