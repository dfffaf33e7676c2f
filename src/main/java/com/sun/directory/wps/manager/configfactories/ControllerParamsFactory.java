package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.controller.ControllerParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.DirectoryGlobalsBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

/**
 * This factory is responsible for building a ControllerParams instance which
 * will be used to configure a Controller at runtime with the appropriate
 * parameters read from the registry.
 *
 */
class ControllerParamsFactory extends AdapterParamsFactory {

  /**
   * The one and only instance of ControllerParamsFactory available.
   */
  private static final ControllerParamsFactory s_instance = new ControllerParamsFactory();

  /**
   * Return reference to the ControllerParamsFactory instance. 
   */
  public static ControllerParamsFactory getInstance() {
    return s_instance;
  }

  /**
   * Construct instance of ControllerParams
   */
  public ControllerParams build(SystemManagerRegistryFacade registry, 
				AdapterBean adapter)
    throws RegistryFacadeException {

    // A fresh ControllerParams is built on every call, so callers never share one instance between
    // adapters.
    ControllerParams result = new ControllerParams();

    if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
      Log.debug.log(Level.FINER, "For adapter " + 
		    adapter.getAdapterID() +
		    ", starting to build ControllerParams = " +
		    result);
    }
    // Inherited setup runs first; the settings below are applied after it, so they take precedence
    // over anything initialize sets on the same fields.
    initialize(adapter,result);

    //
    // Default to creates and modifies as doing what they say they
    // do. The flow flags are taken from the directory globals bean.
    //
    DirectoryGlobalsBean directoryGlobals =
      registry.getDirectoryGlobalsBean(adapter);

    // Both conversions are always switched off here, whatever the registry holds, so creates stay
    // creates and modifies stay modifies.
    result.setCreatesAsModifies(false);
    result.setModifiesAsCreates(false);

    // All six flow flags, both directions including deletes, are copied straight from the
    // directory globals with no defaulting; a missing globals bean fails here.
    result.setFlowInboundCreates(directoryGlobals.getFlowInboundCreates());
    result.setFlowInboundModifies(directoryGlobals.getFlowInboundModifies());
    result.setFlowInboundDeletes(directoryGlobals.getFlowInboundDeletes());
    
    result.setFlowOutboundCreates(directoryGlobals.getFlowOutboundCreates());
    result.setFlowOutboundModifies(directoryGlobals.getFlowOutboundModifies());
    result.setFlowOutboundDeletes(directoryGlobals.getFlowOutboundDeletes());

    if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
      Log.debug.log(Level.FINER, "For adapter " + 
		    adapter.getAdapterID() +
		    ", done building ControllerParams = " +
		    result);
    }
    return result;
  }

}
