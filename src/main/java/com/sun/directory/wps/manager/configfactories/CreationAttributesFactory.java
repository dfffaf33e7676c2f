/*
 * Builds the CreationAttributes for one adapter from its directory globals bean. The result is
 * first initialized from the adapter, then filled with the explicit creation attributes and after
 * them the creation attribute defaults, both through the inherited build. Last, each attribute in
 * both arrays gets its default-value-preferred flag. The single shared instance is reached through
 * getInstance.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.CreationAttributes;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.AttributeDescriptionBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.logging.Level;

/**
 * This factory is responsible for building a CreationAttributes instance 
 * which will be used to configure a Controller at runtime with the 
 * appropriate parameters read from the registry.
 *
 */
class CreationAttributesFactory extends AttributeListFactory {

  private static CreationAttributesFactory s_instance =
    new CreationAttributesFactory();

  /**
   * Return reference to the CreationAttributesFactory instance. 
   */
  public static CreationAttributesFactory getInstance() {
    return s_instance;
  }

  /**
   * Construct instance of CreationAttributes
   */
  public CreationAttributes build(SystemManagerRegistryFacade registry, 
				  AdapterBean adapter)
    throws RegistryFacadeException { 

    CreationAttributes result = new CreationAttributes();

    if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
      Log.debug.log(Level.FINER, "For adapter " + 
		    adapter.getAdapterID() +
		    ", starting to build CreationAttributes = " +
		    result);
    }

    // The adapter-level setup runs on the empty result before any attributes are added to it.
    initialize(adapter,result);

    // The explicit creation attributes are added first; the defaults array follows in the next
    // call.
    build(adapter, result, 
	  registry.getDirectoryGlobalsBean(adapter).getCreationAttributeArray());
    
    build(adapter, result, 
	  registry.getDirectoryGlobalsBean(adapter).
	  getCreationAttributeDefaultArray());

    // The flags are set for the explicit array first and the defaults array second, so for a name
    // found in both arrays, the defaults call is the one applied last.
    updateDefaultValueIsPreferred(result, 
        registry.getDirectoryGlobalsBean(adapter).getCreationAttributeArray());

    updateDefaultValueIsPreferred(result,
      registry.getDirectoryGlobalsBean(adapter).
          getCreationAttributeDefaultArray());

    if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
      Log.debug.log(Level.FINER, "For adapter " + 
		    adapter.getAdapterID() +
		    ", done building CreationAttributes = " +
		    result);
    }
    return result;
  }
  
  /**
   * Nothing happens when either argument is null or the array is empty; otherwise the flag is set
   * for every bean by name.
   */
  private void updateDefaultValueIsPreferred(CreationAttributes creates,
      AttributeDescriptionBean attrDescriptions[]) {
    
    if (creates != null && attrDescriptions != null) {
      for (int i = 0; i < attrDescriptions.length; i++) {
        AttributeDescriptionBean bean = attrDescriptions[i];
        // This runs for false as well as true, so an attribute whose bean does not prefer the
        // default still gets an explicit false here.
        creates.setDefaultValueIsPreferred(bean.getName(),
            bean.getPreferCreationAttributeDefaultToAction());
        // Only the attributes that prefer their default are logged.
        if (bean.getPreferCreationAttributeDefaultToAction()) {
          if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(Level.FINER, "For attribute " + 
                bean.getName() + " the default value will always be used.");
          }
        }
      }
    }
    
  }
}
