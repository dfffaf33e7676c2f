package com.sun.directory.wps.registry.model;

/**
 * Builds the beans of the configuration registry model.
 */
public class CROMBeanFactory {

    /**
     * Created when the class loads, so getInstance needs no locking and never returns null.
     */
    private static final CROMBeanFactory s_instance = new CROMBeanFactory();

    /** The package of the bean classes; a bean type "X" is the class XBean in it. */
    private static final String BEAN_PACKAGE = "com.sun.directory.wps.registry.model.";

    private CROMBeanFactory() {
    }

    /**
     * @return the factory
     */
    public static CROMBeanFactory getInstance() {
        return s_instance;
    }

    /**
     * Creates an empty bean of the named type, e.g. "Connector" for a {@link ConnectorBean}.
     *
     * @param beanType the bean's class name without the package and the "Bean" suffix
     * @return the new bean
     * @throws IllegalArgumentException if there is no such bean type
     */
    public Object createBean(String beanType) {
        try {
            // For "Connector" this loads com.sun.directory.wps.registry.model.ConnectorBean. The
            // class needs an accessible no-argument constructor, and abstract types such as
            // DirectorySource fail here.
            return Class.forName(BEAN_PACKAGE + beanType + "Bean").getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // Every failure ends up here, including a null type (which looks up "nullBean") and an
            // exception thrown by the constructor.
            throw new IllegalArgumentException("Unknown bean type " + beanType + ": " + e);
        }
    }

    /**
     * @return a new attribute description
     */
    public AttributeDescriptionBean createAttributeDescriptionBean() {
        return new AttributeDescriptionBean();
    }

    /**
     * @return a new attribute map
     */
    public AttributeMapBean createAttributeMapBean() {
        return new AttributeMapBean();
    }

    /**
     * @return new credentials for a directory
     */
    public CredentialsBean createDirectoryCredentialsBean() {
        return new CredentialsBean();
    }

    /**
     * @return a new logger configuration
     */
    public LoggerConfigurationBean createLoggerConfigurationBean() {
        return new LoggerConfigurationBean();
    }
}
