package com.sun.directory.wps.registry.model.dao.mapper;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.CROMBeanFactory;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.util.AttributeValueBean;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;
import netscape.ldap.util.DN;

/**
 * Maps the configuration's entries in the registry to beans and back.
 * <p>
 * Each bean is one entry. Its attribute {@value #BEAN_TYPE_ATTRIBUTE} names the bean's class
 * (e.g. "Connector" for a ConnectorBean), and each property is an attribute named like the
 * property (e.g. "connectorID" for setConnectorID; a multi-valued attribute for a String[]
 * property). A property whose value is another bean is either a reference, an attribute that
 * holds the DN of the other bean's entry, or a child: an entry right below the bean's entry whose
 * attribute {@value #PROPERTY_ATTRIBUTE} names the property; the children of an array property
 * are ordered by their DNs. Entries without a bean type (e.g. organizational units) are skipped.
 */
public class ActiveConfigurationMapper {

    /** The attribute that names the bean type of an entry. */
    public static final String BEAN_TYPE_ATTRIBUTE = "wpsBeanType";

    /** The attribute that names the property of the parent bean that holds a child entry's bean. */
    public static final String PROPERTY_ATTRIBUTE = "wpsProperty";

    /**
     * Builds the beans of the entries, with their children and references, and returns the bean
     * of one of them.
     *
     * @param entries the entries of the bean and of everything it holds and refers to
     * @param dn the DN of the bean's entry
     * @return the bean, or null if no entry has that DN
     * @throws WPSyncConfigurationException if the entries do not make beans
     */
    public Object toBean(LDAPEntry[] entries, String dn) throws WPSyncConfigurationException {
        // the entries by normalized DN, in DN order
        Map entriesByDN = new TreeMap();
        // Only entries with a bean type become beans. Of two entries with the same normalized DN,
        // the later one is kept, so a topic read twice gives one bean.
        for (int i = 0; i < entries.length; i++) {
            if (getValue(entries[i], BEAN_TYPE_ATTRIBUTE) != null) {
                entriesByDN.put(normalize(entries[i].getDN()), entries[i]);
            }
        }

        // All beans are created before any property is set, so references and children may point
        // to entries that sort later.
        Map beans = new HashMap();
        for (Iterator iter = entriesByDN.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            LDAPEntry ldapEntry = (LDAPEntry) entry.getValue();
            Object bean;
            try {
                bean = CROMBeanFactory.getInstance().createBean(getValue(ldapEntry, BEAN_TYPE_ATTRIBUTE));
            } catch (IllegalArgumentException e) {
                throw error(ldapEntry.getDN(), e);
            }
            // Status beans keep their DN so that writeStatus and readStatus can address the entry
            // again.
            if (bean instanceof StatusBean) {
                ((StatusBean) bean).setDN(ldapEntry.getDN());
            }
            beans.put(entry.getKey(), bean);
        }

        // the properties held in attributes, and the children grouped by parent and property
        Map children = new LinkedHashMap();
        for (Iterator iter = entriesByDN.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            LDAPEntry ldapEntry = (LDAPEntry) entry.getValue();
            setProperties(beans.get(entry.getKey()), ldapEntry, beans);

            String property = getValue(ldapEntry, PROPERTY_ATTRIBUTE);
            if (property != null) {
                // A child must sit directly below a bean entry; deeper nesting fails here.
                String parentDN = normalize(new DN(ldapEntry.getDN()).getParent().toRFCString());
                if (!beans.containsKey(parentDN)) {
                    throw error(ldapEntry.getDN(), new IllegalArgumentException("no bean entry above it"));
                }
                // The key is a List because lists compare by content, so the siblings of one
                // parent and property share a list. Entries are visited in normalized-DN order, so
                // each list is in that order. That is string order: "cn=10" sorts before "cn=2".
                List key = new ArrayList();
                key.add(parentDN);
                key.add(property);
                List siblings = (List) children.get(key);
                if (siblings == null) {
                    siblings = new ArrayList();
                    children.put(key, siblings);
                }
                siblings.add(beans.get(entry.getKey()));
            }
        }
        for (Iterator iter = children.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            List key = (List) entry.getKey();
            String parentDN = (String) key.get(0);
            setChildren(beans.get(parentDN), (String) key.get(1), (List) entry.getValue(), parentDN);
        }

        // Null when the DN is not among the entries or its entry has no bean type.
        return beans.get(normalize(dn));
    }

    /**
     * Sets the properties of a status to the values of its entry.
     *
     * @param entry the status's entry
     * @param status the status
     * @throws WPSyncConfigurationException if the entry's values do not fit the status
     */
    public void readStatus(LDAPEntry entry, StatusBean status) throws WPSyncConfigurationException {
        // An empty bean map means any reference attribute on a status fails to resolve and throws.
        setProperties(status, entry, new HashMap());
    }

    /**
     * @param status a connector's status
     * @return the attributes of its entry that the System Manager writes
     */
    public AttributeValueBean[] toAttributeValues(StatusBean status) {
        // Only these four attributes are written, and each write replaces the whole attribute.
        return new AttributeValueBean[] {
            toAttributeValue("state", status.getState()),
            toAttributeValue("timestamp", status.getTimestamp()),
            toAttributeValue("active", status.getActive() ? "TRUE" : "FALSE"),
            toAttributeValue("autoStartSyncing", status.getAutoStartSyncing() ? "TRUE" : "FALSE")
        };
    }

    /**
     * @return the attribute, without values for a null value
     */
    private AttributeValueBean toAttributeValue(String name, Object value) {
        // A null value becomes an empty value list, which writeStatus turns into removing the
        // attribute.
        return new AttributeValueBean(name, value == null ? new String[0] : new String[] { value.toString() });
    }

    /**
     * Sets each property of the bean that an attribute of its entry holds. Attributes that name no
     * property (objectClass, cn, ...) are skipped.
     */
    private void setProperties(Object bean, LDAPEntry entry, Map beans) throws WPSyncConfigurationException {
        for (Enumeration attributes = entry.getAttributeSet().getAttributes(); attributes.hasMoreElements(); ) {
            LDAPAttribute attribute = (LDAPAttribute) attributes.nextElement();
            AttributeValueBean attributeValue =
                new AttributeValueBean(attribute.getName(), attribute.getStringValueArray());
            Method setter = findSetter(bean, attributeValue.getName());
            if (setter == null) {
                if (Flags.DBG && Log.debug.isLoggable(Level.FINEST)) {
                    Log.debug.log(Level.FINEST, "Skipping attribute " + attributeValue.getName() + " of " + entry.getDN());
                }
                continue;
            }
            Object value;
            try {
                // Covers the NumberFormatException and IllegalArgumentException that the
                // conversions throw, so each is reported with its entry and attribute.
                value = toPropertyValue(attributeValue.getValues(), setter.getParameterTypes()[0], beans);
            } catch (RuntimeException e) {
                throw error(entry.getDN() + " " + attributeValue.getName(), e);
            }
            invoke(setter, bean, value, entry.getDN());
        }
    }

    /**
     * Sets a property to the beans of the child entries that it holds.
     */
    private void setChildren(Object parent, String property, List children, String parentDN)
        throws WPSyncConfigurationException {
        Method setter = findSetter(parent, property);
        if (setter == null) {
            throw error(parentDN, new IllegalArgumentException("no property " + property));
        }
        Class type = setter.getParameterTypes()[0];
        // A non-array property with several children gets only the first one in DN order.
        Object value = children.get(0);
        if (type.isArray()) {
            value = Array.newInstance(type.getComponentType(), children.size());
            for (int i = 0; i < children.size(); i++) {
                Array.set(value, i, children.get(i));
            }
        }
        invoke(setter, parent, value, parentDN);
    }

    /**
     * @param values the values of an attribute
     * @param type the type of the property the attribute holds
     * @param beans the beans by normalized DN, for references
     * @return the value of the property
     * @throws RuntimeException if the values do not fit the type
     */
    private Object toPropertyValue(String[] values, Class type, Map beans) {
        // Only String[] properties take every value; all other types use just the first value.
        if (type.equals(String[].class)) {
            return values;
        }
        String value = values[0];
        if (type.equals(String.class)) {
            return value;
        } else if (type.equals(int.class)) {
            // Numbers, booleans and enum names are trimmed, but String values are kept as stored.
            return Integer.valueOf(value.trim());
        } else if (type.equals(long.class)) {
            return Long.valueOf(value.trim());
        } else if (type.equals(boolean.class)) {
            // Anything but "true" (in any case) gives false, so "TRUE" reads back as true and
            // "yes" as false.
            return Boolean.valueOf(value.trim());
        }

        if (type.isEnum()) {
            // Enum constant names must match exactly, case included.
            return Enum.valueOf(type, value.trim());
        }

        // Any other type is a reference. The value is a DN that must name an entry among those
        // given whose bean is of the setter's type.
        Object bean = beans.get(normalize(value));
        if (!type.isInstance(bean)) {
            throw new IllegalArgumentException("no " + type.getName() + " entry " + value);
        }
        return bean;
    }

    /**
     * @return the bean's public setter of the property, whatever the case of its name, or null
     */
    private Method findSetter(Object bean, String property) {
        // getMethods() returns public methods, inherited ones included. If there are overloaded
        // one-argument setters, whichever is listed first is used.
        Method[] methods = bean.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equalsIgnoreCase("set" + property)
                && methods[i].getParameterTypes().length == 1) {
                return methods[i];
            }
        }
        return null;
    }

    private void invoke(Method setter, Object bean, Object value, String dn) throws WPSyncConfigurationException {
        try {
            setter.invoke(bean, new Object[] { value });
        } catch (InvocationTargetException e) {
            // The setter's own exception is unwrapped so that its message appears in the report.
            throw error(dn + " " + setter.getName(), e.getCause());
        } catch (IllegalAccessException e) {
            throw error(dn + " " + setter.getName(), e);
        }
    }

    /**
     * @return the first value of the entry's attribute, or null
     */
    private static String getValue(LDAPEntry entry, String name) {
        LDAPAttribute attribute = entry.getAttribute(name);
        return attribute == null ? null : attribute.getStringValueArray()[0];
    }

    /**
     * @return the DN in the form in which equal DNs are equal strings
     */
    private static String normalize(String dn) {
        // Lowercasing makes "CN=Topic1,O=Reg" and "cn=topic1,o=reg" the same key.
        return new DN(dn).toRFCString().toLowerCase();
    }

    /**
     * @return the exception that reports bad registry contents
     */
    private static WPSyncConfigurationException error(String where, Throwable cause) {
        return new WPSyncConfigurationException(ErrorID.CROM_FACADE_EXCEPTION,
            new IllegalArgumentException("Bad registry entry " + where + ": " + cause.getMessage(), cause));
    }
}
