package com.sun.directory.wps.config.connector.controller;

import com.sun.directory.wps.config.connector.AdapterConfigObj;

/**
 * The start settings of a connector's controller, the part between the accessor and the agent.
 */
public class ControllerInitParams extends AdapterConfigObj {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param connectorType the connector type
     */
    public void setConnectorType(String connectorType) {
        setParameter("controller.connectorType", connectorType);
    }

    /**
     * @param numOutboundThreads the number of outbound threads
     */
    public void setNumOutboundThreads(int numOutboundThreads) {
        // No bound is checked here, so zero or a negative thread count is stored as given.
        setIntParameter("controller.numOutboundThreads", numOutboundThreads);
    }

    /**
     * @param objectCacheType the object cache type
     */
    public void setObjectCacheType(String objectCacheType) {
        setParameter("controller.objectCacheType", objectCacheType);
    }

    /**
     * @param objectCacheParamsFile the file of the object cache settings
     */
    public void setObjectCacheParamsFile(String objectCacheParamsFile) {
        // Only the file name is kept; nothing here checks that the file exists.
        setParameter("controller.objectCacheParamsFile", objectCacheParamsFile);
    }

    /**
     * @param dataBaseHome the home directory of the object cache database
     */
    public void setDataBaseHome(String dataBaseHome) {
        setParameter("controller.dataBaseHome", dataBaseHome);
    }

    /**
     * @param passwordAttribute the name of the password attribute
     */
    public void setPasswordAttribute(String passwordAttribute) {
        setParameter("controller.passwordAttribute", passwordAttribute);
    }

    /**
     * @param localRepositoryKey one more attribute that identifies an object in the connector's own directory
     */
    public void addLocalRepositoryKey(String localRepositoryKey) {
        // Each call adds one more key attribute. Local and remote keys use separate parameter
        // names, so the two lists never mix.
        addParameter("controller.localRepositoryKey", localRepositoryKey);
    }

    /**
     * @param remoteRepositoryKey one more attribute that identifies an object in the other directories
     */
    public void addRemoteRepositoryKey(String remoteRepositoryKey) {
        addParameter("controller.remoteRepositoryKey", remoteRepositoryKey);
    }
}
