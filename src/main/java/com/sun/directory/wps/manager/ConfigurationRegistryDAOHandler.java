/*
 * Event handler that receives a ConfigurationRegistryDAO as an event, checks its type with an
 * assertion, hands it to the system manager's handle method and returns null.
 */
package com.sun.directory.wps.manager;

import com.sun.directory.wps.registry.model.dao.ConfigurationRegistryDAO;

class ConfigurationRegistryDAOHandler extends SystemManagerHandler {
    public ConfigurationRegistryDAOHandler(SystemManagerTask systemManager) {
        super(systemManager);
        addHandledEvent(ConfigurationRegistryDAO.class);
    }

    public Object handleEvent(Object event) {
        assert event instanceof ConfigurationRegistryDAO;
        ConfigurationRegistryDAO registry = (ConfigurationRegistryDAO)event;
        getSystemManager().handle(registry);
        return null;
    }
}
