/*
 * Extends the attribute list builder so that each attribute description also carries its values.
 * The parent's build loop gets its objects from the overridden newAttributeDescription, which here
 * creates AttributeValueDescription. It then calls the overridden per-attribute build, which fills
 * the name and type via super and appends every value from the bean. getAttributesWithValues
 * filters a bean array down to the beans that have at least one value.
 */
package com.sun.directory.wps.manager.configfactories;

import com.sun.directory.wps.config.connector.AttributeDescription;
import com.sun.directory.wps.config.connector.AttributeValueDescription;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.model.AttributeDescriptionBean;

import java.util.Collection;
import java.util.Vector;
import java.util.logging.Level;

/**
 * The purpose of this class is to provide a convenient parent to creating
 * classes to construct attribute values lists.
 */
abstract class AttributeValuesListFactory extends AttributeListFactory {

    /**
     * Overridden so the parent's loop creates value-carrying descriptions; the cast in build below
     * depends on this.
     */
    protected
            AttributeDescription
            newAttributeDescription() {
        return (new AttributeValueDescription());
    }

    protected
            void
            build(AttributeDescription attributeDescription,
                  AttributeDescriptionBean attributeDescriptionBean) {

        // Sets the name and type first; if the syntax is not a recognised OID, the raw syntax
        // string becomes the type.
        super.build(attributeDescription, attributeDescriptionBean);

        // This cast works because newAttributeDescription here returns AttributeValueDescription;
        // a plain AttributeDescription passed in would throw ClassCastException.
        AttributeValueDescription attributeValueDescription =
            (AttributeValueDescription) attributeDescription;

        // build values into AttributeValueDescription
        String[] values = attributeDescriptionBean.getValueArray();

        // Values are appended in array order; for example, {"a","b"} adds a and then b.
        for (int i = 0; i < values.length; i++) {
            attributeValueDescription.addAttributeValue(values[i]);
        }
    }

    /**
     * Returns a new array of the input beans, in input order, whose value array is non-null and
     * non-empty. For example, beans with values {x}, {} and null give a one-element array holding
     * the first bean.
     */
    AttributeDescriptionBean[] getAttributesWithValues(AttributeDescriptionBean[] attributeDescriptionBeans) {
        // Contains all attributes which have values associated with them in the
        // RegistryFacade.
        Collection attributesWithValuesCollection =
            new Vector();

        // A null input skips the loop and yields an empty array rather than null.
        if (attributeDescriptionBeans != null) {
            for (int i = 0; i < attributeDescriptionBeans.length; i++) {
                AttributeDescriptionBean attr = attributeDescriptionBeans[i];
                String[] values = attr.getValueArray();
                if (values != null && values.length > 0) {
                    attributesWithValuesCollection.add(attr);

                    if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
                        Log.debug.log
                            (Level.FINER,
                             "When building DefaultAttributeValues, " +
                             // NOI18N
                                 "keeping " + attr.getName() + // NOI18N
                                 " because it has a value.");
                    }
                } else {
                    if (Flags.DBG && Log.debug.isLoggable(Level.FINER)) {
                        Log.debug.log
                            (Level.FINER,
                             "When building DefaultAttributeValues, " +
                             // NOI18N
                                 "NOT keeping " + attr.getName() +
                                 // NOI18N
                                 " because it does NOT has a value.");
                    }
                }
            }
        }

        // Passing a zero-length typed array makes toArray allocate a correctly sized
        // AttributeDescriptionBean array, so the cast succeeds.
        return (AttributeDescriptionBean[]) attributesWithValuesCollection.toArray(new
            AttributeDescriptionBean[0]);
    }
}
