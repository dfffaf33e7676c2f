package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.agent.AttributeNameMap;
import com.sun.directory.wps.config.connector.agent.AttributeNameMapPair;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AttributeMapBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

/**
 * The purpose of this class is to construct the AttributeNameMap object.
 */
class AttributeNameMapFactory extends ConnectorParamsFactory {

    /**
     * Shared stateless singleton, created when the class loads.
     */
    private static final AttributeNameMapFactory s_instance = new AttributeNameMapFactory();

    /**
     * Class method that returns the only instance of this class.
     * 
     * @return The only instance of this class.
     */
    public static AttributeNameMapFactory getInstance() {
        return s_instance;
    }

    /**
     * This class builds the attribute name map given the cromal object.
     */
    public AttributeNameMap build(SystemManagerRegistryFacade registry,
                                  ConnectorBean connectorBean)
            throws RegistryFacadeException {

        // Instantiate AttributeNameMap
        AttributeNameMap attributeNameMap = new AttributeNameMap();

        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(
                Level.FINER,
                "Starting to build AttributeNameMap = " +
                // NOI18N
                    attributeNameMap);
        }

        // Initialized before the null check, so that work is discarded when no maps exist.
        initialize(connectorBean, attributeNameMap);

        // translate fields in AttributeMapBeans
        // to those in AttributeNameMap
        AttributeMapBean[] attributeMapBeans =
            registry.getAttributeMapBeans(connectorBean);

        // No map beans gives a null result rather than an empty map; callers must handle null.
        if (attributeMapBeans == null) {
            attributeNameMap = null;
        } else {

            for (int i = 0; i < attributeMapBeans.length; i++) {

                // extract source & destination
                AttributeMapBean attributeMapBean = attributeMapBeans[i];

                // Each pair holds the local name first and the common name second, both looked up
                // in the registry.
                AttributeNameMapPair attributeNameMapPair = new
                    AttributeNameMapPair(registry.getLocalName(attributeMapBean), registry.getCommonName(attributeMapBean));

                // Pairs are added in array order with no duplicate check.
                attributeNameMap.addAttributeNameMapPair(attributeNameMapPair);
            }
        }

        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(
                Level.FINER,
                "Done building AttributeNameMap = " +
                // NOI18N
                    attributeNameMap);
        }

        return attributeNameMap;
    }
}
