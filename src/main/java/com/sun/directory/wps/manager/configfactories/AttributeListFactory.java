package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.AttributeDescription;
import com.sun.directory.wps.config.connector.AttributeList;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.AttributeDescriptionBean;

import java.util.logging.Level;

/**
 * The purpose of this class is to provide a convenient parent to creating
 * classes to construct attribute lists.
 */
abstract class AttributeListFactory extends AdapterParamsFactory {

    /**
     * The intent of this method is to translate a collection of cromal objects
     * called AttributeDescriptionBean(s) to a pre-existing AttributeList object.
     */
    protected void build(AdapterBean adapterBean,
                         AttributeList attributeList,
                         AttributeDescriptionBean[] attributeDescriptionBeans) {

        // The list is initialized before any attributes are added, even when the array is empty.
        initialize(adapterBean, attributeList);

        // A null array throws NullPointerException here; callers must pass an array, possibly
        // empty.
        for (int i = 0; i < attributeDescriptionBeans.length; i++) {

            // build AttributeDescription object
            AttributeDescription attributeDescription =
                newAttributeDescription();

            build(attributeDescription, attributeDescriptionBeans[i]);

            // add object to AttributeList if object does not already exist,
            // by the same attributeName
            if (attributeList.attributeExists(
                attributeDescription.getAttributeName())) {

                if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                    Log.debug.log(
                        Level.FINE,
                        "Not adding " +              // NOI18N
                            attributeDescription.getAttributeName() +
                            // NOI18N
                            " to the attribute list because it's already there."); // NOI18N
                }

            } else {
                attributeList.addAttribute(attributeDescription);
            }
        }
    }

    /**
     * Subclasses override this so the loop builds their own description type.
     */
    protected AttributeDescription newAttributeDescription() {
        return (new AttributeDescription());
    }

    /**
     * Fills in the name and a string-or-binary type taken from the syntax OID.
     */
    protected void build(AttributeDescription attributeDescription,
                         AttributeDescriptionBean attributeDescriptionBean) {

        attributeDescription.setAttributeName(attributeDescriptionBean.getName());

        String syntaxString = attributeDescriptionBean.getSyntax();

        String attributeType =
            AttributeDescriptionBean.
                getAttributeStringOrBinaryTypeFromOIDString(syntaxString);

        // When the syntax is not a recognized OID, the raw syntax string is used as the type
        // rather than failing.
        if (attributeType == null) {

            if (Flags.DBG) {
                Log.debug.warning(
                    "Unknown syntaxString [" + // NOI18N
                        syntaxString +
                        // NOI18N
                        "], expected an OID." + // NOI18N
                        "  Using syntaxString which may cause an error."); // NOI18N
            }
            attributeType = syntaxString;
        }
        attributeDescription.setAttributeType(attributeType);
    }
}
