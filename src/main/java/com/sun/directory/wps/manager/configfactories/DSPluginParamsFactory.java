package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.accessor.ds.DSPluginParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.SunDirectoryGlobalsBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;

/**
 * This factory is responsible for building a DSPluginParams instance which
 * will be used to configure a DSPlugin at runtime with the appropriate
 * parameters read from the registry.
 *
 */
class DSPluginParamsFactory extends SubComponentParamsFactory {

  
  /** 
   * The one and only instance of DSPluginParamsFactory available.
   */
  private static DSPluginParamsFactory s_instance = new DSPluginParamsFactory();

  /**
   * Return reference to the DSPluginParamsFactory instance.
   */
  public static DSPluginParamsFactory getInstance() {
    return s_instance;
  }
  
  /**
   * Create a new DSPlugin params instance.
   */
  public DSPluginParams build(SystemManagerRegistryFacade registry, 
			      AdapterBean adapter)
    throws RegistryFacadeException {

    DSPluginParams result = new DSPluginParams();

    if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
      Log.debug.log(Level.FINER, "For adapter " + 
		    adapter.getAdapterID() +
		    ", starting to build DSPluginParams = " +
		    result);
    }

    // Inherited sub-component setup runs first, before any plugin-specific field is set.
    build(result,registry,adapter);

    addObjectClassesToSearch(result, 
			     registry.getObjectClassesToSearch(adapter));

    // Assumes Sun directory globals; other globals types throw ClassCastException on this cast.
    SunDirectoryGlobalsBean directoryGlobals = 
      (SunDirectoryGlobalsBean)registry.getDirectoryGlobalsBean(adapter);

    //
    // Pass the decoded password encryption key and IV to the plugin.
    //
    result.setPasswordEncryptionKey(
        directoryGlobals.getAndDecodePasswordKey());

    // The plugin gets the same decoded key and IV as the DS accessor, so both sides encrypt and
    // decrypt passwords alike.
    result.setPasswordEncryptionIV(
        directoryGlobals.getAndDecodePasswordIV());


    //
    // Register the sync scope list.
    //

    result.setSyncScopeList(
       DSPluginSyncScopeListFactory.getInstance().build(registry,adapter));

    if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
      Log.debug.log(Level.FINER, "For adapter " + 
		    adapter.getAdapterID() +
		    ", done building DSPluginParams = " +
		    result);
    }

    return result;
  }

  /**
   * Every entry must be a String, or the cast throws ClassCastException; a null collection throws
   * NullPointerException, while an empty one adds nothing.
   */
  void addObjectClassesToSearch(DSPluginParams params, 
			                  Collection objectclasses) {
    Iterator objectClassIter = objectclasses.iterator();
    String   objectClass; 

    while (objectClassIter.hasNext()) {
      objectClass = (String)objectClassIter.next();
      params.addObjectClassToRetrieve(objectClass);
    }

  }  

}
