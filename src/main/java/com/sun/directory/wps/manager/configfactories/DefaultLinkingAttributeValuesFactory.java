/*
 * Builds DefaultLinkingAttributeValues for an adapter whose connector is a Sun Directory
 * connector, and returns null for any other connector. The result is initialized from the adapter.
 * It is then filled with only those link attributes from the SunDirectoryGlobalsBean that carry
 * values, added through the inherited build.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.DefaultLinkingAttributeValues;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.SunDirectoryGlobalsBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

/**
 * This factory is used to create the DefaultLinkingAttributeValues instance.
 * 
 */
public class DefaultLinkingAttributeValuesFactory extends AttributeValuesListFactory {

  private static DefaultLinkingAttributeValuesFactory s_instance = 
    new DefaultLinkingAttributeValuesFactory();

  public static DefaultLinkingAttributeValuesFactory getInstance() {
    return s_instance;
  }

  public DefaultLinkingAttributeValues build(SystemManagerRegistryFacade registry,
                                AdapterBean adapter)
    throws RegistryFacadeException {

    DefaultLinkingAttributeValues result = new DefaultLinkingAttributeValues();

    //
    // Safety check.
    // Currently, DefaultLinkingAttributeValues is only supported for Sun Directory.
    //
    assert registry.isSunDirectoryConnector(adapter.getConnector()) :
        "DefaultLinkingAttributeValues are currently only supported for the DS connector.";

    // This check applies even when assertions are disabled, so callers must be ready for null on
    // connectors other than Sun Directory.
    if (!registry.isSunDirectoryConnector(adapter.getConnector())) {
      return null;
    }

    // Only Flags.DBG guards this; finer() still checks the logger's level, but the message string
    // is built whenever the flag is on.
    if (Flags.DBG) {
      Log.debug.finer("For adapter " +
              adapter.getAdapterID() +
              ", starting to build DefaultLinkingAttributeValues = " +
              result);
    }

    // Initialize the result from the adapter.
    initialize(adapter, result);

    // Copy the link attributes that have values into result.
    SunDirectoryGlobalsBean sunDirectoryGlobalsBean =
            (SunDirectoryGlobalsBean)registry.getDirectoryGlobalsBean(adapter);
    // getAttributesWithValues filters the link attribute array, so link attributes without values
    // never reach the result.
    build(adapter, result,
        getAttributesWithValues(sunDirectoryGlobalsBean.getLinkAttributeArray()));

    if (Flags.DBG) {
      Log.debug.finer("For adapter " +
          adapter.getAdapterID() +
          ", done building DefaultLinkingAttributeValues = " +
          result);
    }

    return result;
  }
}
