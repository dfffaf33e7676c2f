package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.accessor.ds.DSAccessorInitParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.SunDirectoryGlobalsBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

/**
 * This factory is responsible for building a DSAccessorInitParams instance
 * which will be used to configure a DSAccessor at runtime with the appropriate
 * values read from the registry.
 *
 */
class DSAccessorInitParamsFactory extends LDAPAccessorInitParamsFactory {

  /**
   * The one and only instance of DSAccessorInitParamsFactory available.
   */
  private static final DSAccessorInitParamsFactory s_instance = 
    new DSAccessorInitParamsFactory();

  /**
   * Return reference to the DSAccessorInitParamsFactory instance. 
   */
  public static DSAccessorInitParamsFactory getInstance() {
    return s_instance;
  }
  
  /**
   * Construct instance of DSAccessorInitParams.
   */
  public DSAccessorInitParams build(SystemManagerRegistryFacade registry, 
				    AdapterBean adapter)
    throws RegistryFacadeException {

    DSAccessorInitParams result = new DSAccessorInitParams();

    if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
      Log.debug.log(Level.FINER, "For adapter " + 
		    adapter.getAdapterID() +
		    ", starting to build DSAccessorInitParams = " + 
		    result);
    }

    // Common LDAP accessor fields are filled by the parent before the directory-specific fields
    // below.
    build(result,registry,adapter);

    // The cast assumes this adapter's globals are the Sun directory kind; any other globals type
    // throws ClassCastException here.
    SunDirectoryGlobalsBean directoryGlobals =
      (SunDirectoryGlobalsBean)registry.getDirectoryGlobalsBean(adapter);

    // The key and IV are stored already decoded, so the accessor receives usable values rather
    // than their registry encoding.
    result.setPasswordEncryptionKey(
      directoryGlobals.getAndDecodePasswordKey());

    result.setPasswordEncryptionIV(
      directoryGlobals.getAndDecodePasswordIV());

    // The adapter's persistent cache setting is used as the accessor's state file name.
    result.setStateFileName(adapter.getPersistentCache()); 


    if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
      Log.debug.log(Level.FINER, "For adapter " + 
		    adapter.getAdapterID() +
		    ", done building DSAccessorInitParams = " + 
		    result);
    }
    return result;
  }

  
}
