package com.sun.directory.wps.config.connector.accessor.ldap;

import com.sun.directory.wps.config.connector.accessor.AccessorParams;

/**
 * The run settings of an accessor that reaches its directory over LDAP.
 */
public abstract class LDAPAccessorParams extends AccessorParams {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes; changing it
     * makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param objectClassToRetrieve one more object class of the entries the accessor retrieves
     */
    public void addObjectClassToRetrieve(String objectClassToRetrieve) {
        // Each call adds one more value under the same key, so several object classes can be
        // given.
        addParameter("ldap.objectClassToRetrieve", objectClassToRetrieve);
    }

    /**
     * @param numberOfRetries the number of times a failed operation is retried
     */
    public void setNumberOfRetries(int numberOfRetries) {
        // No bound is checked here, so zero or a negative count is stored as given.
        setIntParameter("ldap.numberOfRetries", numberOfRetries);
    }

    /**
     * @param retryInterval the interval in ms between two retries
     */
    public void setRetryInterval(long retryInterval) {
        setLongParameter("ldap.retryInterval", retryInterval);
    }

    /**
     * @param flowInboundDeletes whether deletes flow inbound
     */
    public void setFlowInboundDeletes(boolean flowInboundDeletes) {
        setBooleanParameter("ldap.flowInboundDeletes", flowInboundDeletes);
    }

    /**
     * @param flowOutboundDeletes whether deletes flow outbound
     */
    public void setFlowOutboundDeletes(boolean flowOutboundDeletes) {
        setBooleanParameter("ldap.flowOutboundDeletes", flowOutboundDeletes);
    }
}
