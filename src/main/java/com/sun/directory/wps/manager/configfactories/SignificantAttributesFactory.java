/*
 * Collects the attribute descriptions that an adapter treats as significant into one
 * SignificantAttributes object. build reads the adapter's directory globals and passes three
 * arrays in turn to the inherited build. These are the configured significant attributes, then the
 * defaults, then synthetic hidden attributes that getHiddenSyntheticAttributes creates on each
 * call.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.SignificantAttributes;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.cromal.SystemManagerRegistryFacade;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.AttributeDescriptionBean;
import com.sun.directory.wps.registry.model.CROMBeanFactory;
import com.sun.directory.wps.registry.model.DirectoryGlobalsBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

class SignificantAttributesFactory extends AttributeListFactory {
    private static final SignificantAttributesFactory s_instance =
        new SignificantAttributesFactory();

    public static SignificantAttributesFactory getInstance() {
        return s_instance;
    }

    public SignificantAttributes build(
        SystemManagerRegistryFacade registry, AdapterBean adapter)
        throws RegistryFacadeException {
        SignificantAttributes significantAttributes =
            new SignificantAttributes();

        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(
                Level.FINER,
                "For adapter " + 
                adapter.getAdapterID() + ", " +
                "starting to build SignificantAttributes = " +
                significantAttributes);
        }

        // Fetched here for the first two arrays; getHiddenSyntheticAttributes fetches the same
        // globals again on its own.
        DirectoryGlobalsBean directoryGlobals =
            registry.getDirectoryGlobalsBean(adapter);
        
        build(adapter, significantAttributes,
            directoryGlobals.getSignificantAttributeArray());

        build(adapter, significantAttributes,
            directoryGlobals.getSignificantAttributeDefaultArray());

        // add "is_user_disabled" when disables are synchronized
        build(adapter, significantAttributes,
              getHiddenSyntheticAttributes(registry, adapter));

        if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
            Log.debug.log(
                Level.FINER,
                "For adapter " + 
                adapter.getAdapterID() + ", " +
                "done building SignificantAttributes = " +
                significantAttributes);
        }

        return significantAttributes;

    }



    /**
     * Returns an empty array when disables are not synchronized and a one-element array when they
     * are, so the third build call always gets a non-null array.
     */
    private AttributeDescriptionBean[] getHiddenSyntheticAttributes(SystemManagerRegistryFacade registry, AdapterBean adapter) {
        List syntheticAttrs = new ArrayList();
        DirectoryGlobalsBean directoryGlobals =
            registry.getDirectoryGlobalsBean(adapter);
        if (directoryGlobals.getSynchronizeDisables()) {
            // The bean comes from the shared CROMBeanFactory instance, not from direct
            // construction; its name and syntax OID are fixed literals.
            AttributeDescriptionBean attrDescription =
                CROMBeanFactory.getInstance().createAttributeDescriptionBean();
            attrDescription.setName("is_user_disabled");
            attrDescription.setSyntax("1.3.6.1.4.1.1466.115.121.1.44");
            syntheticAttrs.add(attrDescription);
        }

        // Passing a typed array of the right size makes toArray return an
        // AttributeDescriptionBean[] that the cast accepts, including when the list is empty.
        return (AttributeDescriptionBean []) syntheticAttrs.toArray(new AttributeDescriptionBean [syntheticAttrs.size()]);
    }
}
