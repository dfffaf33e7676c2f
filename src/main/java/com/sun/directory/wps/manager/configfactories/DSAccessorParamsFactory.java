package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.accessor.ds.DSAccessorParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.DirectoryGlobalsBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

/**
 * This factory is responsible for building a DSAccessorParams instance which
 * will be used to configure a DSAccessor at runtime with the appropriate
 * parameters read from the registry.
 *
 */
class DSAccessorParamsFactory extends LDAPAccessorParamsFactory {

  /**
   * Instance of DSAccessorParamsFactory.
   */
  private static final DSAccessorParamsFactory s_instance = 
    new DSAccessorParamsFactory();

  /**
   * Return reference to the DSAccessorParamsFactory instance. 
   */
  public static DSAccessorParamsFactory getInstance() {
    return s_instance;
  }
  
  /**
   * Creates a new instace of DSAccessorParams
   */
  public DSAccessorParams build(SystemManagerRegistryFacade registry,
				AdapterBean adapter)
    throws RegistryFacadeException {
    DSAccessorParams result = new DSAccessorParams();

    if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
      Log.debug.log(Level.FINER, "For adapter " + 
		    adapter.getAdapterID() +
		    ", starting to build DSAccessorParams = " +
		    result);
    }

    // Parent fields are filled before the flow flags below.
    build(result,registry,adapter);

    //
    // The create and modify flow flags are taken from the directory
    // globals bean.
    //
    
    DirectoryGlobalsBean directoryGlobals =
      registry.getDirectoryGlobalsBean(adapter);
    
    // Only create and modify flows are copied for the accessor; delete flow flags are left at
    // whatever DSAccessorParams or the parent build sets.
    result.setFlowInboundCreates(directoryGlobals.getFlowInboundCreates());
    result.setFlowInboundModifies(directoryGlobals.getFlowInboundModifies());

    result.setFlowOutboundCreates(directoryGlobals.getFlowOutboundCreates());
    result.setFlowOutboundModifies(directoryGlobals.getFlowOutboundModifies());

    if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
      Log.debug.log(Level.FINER, "For adapter " + 
		    adapter.getAdapterID() +
		    ", done building DSAccessorParams = " + 
		    result);
    }

    return result;
  }

}
