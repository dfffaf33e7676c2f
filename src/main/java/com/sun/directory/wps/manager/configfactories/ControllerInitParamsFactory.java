package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.controller.ControllerInitParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.DirectoryGlobalsBean;
import com.sun.directory.wps.registry.model.WindowsDirectoryGlobalsBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

/**
 * Factory class to build ControllerInitParams for passing to the initialization method of DirConnMgrFactory.
 */
abstract class ControllerInitParamsFactory extends AdapterParamsFactory {    

    /**
     * Windows connectors are tested first; anything else is taken to be a Sun Directory connector,
     * and that assumption is checked only with assertions on.
     */
    public static ControllerInitParamsFactory getInstance(
        SystemManagerRegistryFacade registry, AdapterBean adapter) {

        if (registry.isWindowsConnector(adapter.getConnector())) {
            return WindowsDirectoryControllerInitParamsFactory.getInstance();
        } else {
            assert (registry.isSunDirectoryConnector(adapter.getConnector()));
            return SunDirectoryControllerInitParamsFactory.getInstance();
        }
    }

    /**
     * Builds a ControllerInitParams object for the specified adapter from the registry.
     * Populates contain information specific to the adapter and information about its connector.
     * 
     * @param adapter a structure containing information about the adapter objec.
     */
    public ControllerInitParams build(SystemManagerRegistryFacade registry, AdapterBean adapter)
            throws RegistryFacadeException {

        ControllerInitParams controllerInitParams = new ControllerInitParams();

        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(Level.FINER, "For adapter " + adapter.getAdapterID()
                + ", starting to build ControllerInitParams = " + controllerInitParams);
        }

        // Initialize the adapter parameters  [ from AdapterParamsFacory super class] 
        initialize(adapter, controllerInitParams);

        // Get the DirectoryGlobalsBean for the available connectors

        DirectoryGlobalsBean directoryGlobals = registry.getDirectoryGlobalsBean(adapter);

        // Connector type

        controllerInitParams.setConnectorType(registry.getConnectorTypeStr(adapter.getConnector()));

        // Password attribute name

        controllerInitParams.setPasswordAttribute(directoryGlobals.getPasswordAttributeName());

        // Local repository key, exactly one

        controllerInitParams.addLocalRepositoryKey(directoryGlobals.getLocalRepositoryKey());

        // Remote repository keys

        String[] remoteKeys = directoryGlobals.getRemoteRepositoryKeyArray();
        
        // A null array from the registry would throw here; an empty array just adds no remote
        // keys.
        for (int i = 0; i < remoteKeys.length; i++) {
            String remoteKey = remoteKeys[i];
            controllerInitParams.addRemoteRepositoryKey(remoteKey);
        }

        // Number of outbound threads

        controllerInitParams.setNumOutboundThreads(registry.getNumOutboundConnectorThreads(adapter));

        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(Level.FINER, "For adapter " + adapter.getAdapterID()
                + ", done building ControllerInitParams = " + controllerInitParams);
        }

        return controllerInitParams;
    }
    
    /**
     * One instance per connector type; getInstance on the outer class picks between the two.
     */
    private static class SunDirectoryControllerInitParamsFactory extends ControllerInitParamsFactory {

        private static final SunDirectoryControllerInitParamsFactory s_instance =
            new SunDirectoryControllerInitParamsFactory();

        /**
         * Returns the singleton object of this class.
         */
        public static SunDirectoryControllerInitParamsFactory getInstance() {
            return s_instance;
        }

        /**
         * Builds a ControllerInitParams for the specified Sun Directory Connector adapter.
         * Populates parameters from the registry for the passed adapter
         * 
         * @param adapter a structure containing information about the adapter objec.
         */
        public ControllerInitParams build(SystemManagerRegistryFacade registry,
            AdapterBean adapter) throws RegistryFacadeException {

            // Builds the shared part first, then adds only the cache type, which is read from a
            // registry-wide setting rather than from the adapter.
            ControllerInitParams controllerInitParams = super.build(registry, adapter);

            assert (registry.isSunDirectoryConnector(adapter.getConnector()));

            // We should be passed a connector that is a Sun Directory Connector at this point        
            // Set the parameter from the available registry model object
            controllerInitParams.setObjectCacheType(registry.getSunDirectoryObjectCacheType());
            return controllerInitParams;
        }
    }
    
    private static class WindowsDirectoryControllerInitParamsFactory extends ControllerInitParamsFactory {

        private static final WindowsDirectoryControllerInitParamsFactory s_instance =
            new WindowsDirectoryControllerInitParamsFactory();

        /**
         * Returns the singleton object of this class.
         */
        public static WindowsDirectoryControllerInitParamsFactory getInstance() {
            return s_instance;
        }

        /**
         * Builds a ControllerInitParams for the specified Windows Connector adapter.
         * Populates parameters from the registry for the passed adapter
         * 
         * @param adapter a structure containing information about the adapter objec.
         */
        public ControllerInitParams build(SystemManagerRegistryFacade registry,
            AdapterBean adapter) throws RegistryFacadeException {

            // The cast below assumes the registry returns the Windows globals subtype for a
            // Windows adapter; any other type throws ClassCastException.
            ControllerInitParams controllerInitParams = super.build(registry, adapter);

            assert (registry.isWindowsConnector(adapter.getConnector()));

            // We should be passed a connector that is a Windows Directory Connector at this point
            // Retrieve specific windows directory globals for the adapter
            WindowsDirectoryGlobalsBean windowsGlobals = (WindowsDirectoryGlobalsBean) registry
                .getDirectoryGlobalsBean(adapter); 

            // Set the parameter from the available registry Bean object
            controllerInitParams.setObjectCacheType(windowsGlobals.getObjectCacheType());

            // Windows adapters also get a cache parameters file, and their persistent cache is
            // used as the database home; the Sun factory sets neither.
            controllerInitParams.setObjectCacheParamsFile(windowsGlobals.getObjectCacheParamsFile());

            controllerInitParams.setDataBaseHome(adapter.getPersistentCache());

            return controllerInitParams;
        }
    }
}
