package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.DefaultAttributeValues;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.AttributeDescriptionBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

/**
 * This factory is responsible for building a DefaultAttributeValues instance 
 * which will be used to configure a Controller at runtime with the 
 * appropriate parameters read from the registry.
 *
 */
class DefaultAttributeValuesFactory extends AttributeValuesListFactory {

  private static final DefaultAttributeValuesFactory s_instance =
    new DefaultAttributeValuesFactory();

  public static DefaultAttributeValuesFactory getInstance() {
    return s_instance;
  }

  public DefaultAttributeValues build(SystemManagerRegistryFacade registry, 
				      AdapterBean adapter)
    throws RegistryFacadeException { 

    // Each call returns a new instance; attributes without values are filtered out before either
    // pass.
    DefaultAttributeValues result = new DefaultAttributeValues();

    if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
      Log.debug.log(Level.FINER, "For adapter " + 
		    adapter.getAdapterID() +
		    ", starting to build DefaultAttributeValues = " +
		    result);
    }

    //
    // First add the explicit values.
    //
    AttributeDescriptionBean creationAttrs[] = 
      registry.getDirectoryGlobalsBean(adapter).
      getCreationAttributeArray();

    build(adapter, result, 
	  getAttributesWithValues(creationAttrs));

    //
    // Second add values from the defaults. build skips an attribute that is already in the
    // list, so an explicit value overrides the default for the same attribute.
    // 
    AttributeDescriptionBean creationAttrDefaults[] =
      registry.getDirectoryGlobalsBean(adapter).
      getCreationAttributeDefaultArray();

    build(adapter, result, 
	  getAttributesWithValues(creationAttrDefaults));

    if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
      Log.debug.log(Level.FINER, "For adapter " + 
		    adapter.getAdapterID() +
		    ", done building DefaultAttributeValues = " +
		    result);
    }

    return result;
  }

  
}
