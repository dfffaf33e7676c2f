package com.sun.directory.wps.config.connector.controller;

import com.sun.directory.wps.config.connector.AdapterConfigObj;

/**
 * The run settings of a connector's controller.
 */
public class ControllerParams extends AdapterConfigObj {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param createsAsModifies whether a create of an existing object is applied as a modify
     */
    public void setCreatesAsModifies(boolean createsAsModifies) {
        // This flag and modifiesAsCreates are independent, so both may be on at once.
        setBooleanParameter("controller.createsAsModifies", createsAsModifies);
    }

    /**
     * @param modifiesAsCreates whether a modify of a missing object is applied as a create
     */
    public void setModifiesAsCreates(boolean modifiesAsCreates) {
        setBooleanParameter("controller.modifiesAsCreates", modifiesAsCreates);
    }

    /**
     * @param flowInboundCreates whether creates flow inbound
     */
    public void setFlowInboundCreates(boolean flowInboundCreates) {
        // Each of create, modify and delete has its own inbound and outbound flag; setting one
        // never changes another.
        setBooleanParameter("controller.flowInboundCreates", flowInboundCreates);
    }

    /**
     * @param flowOutboundCreates whether creates flow outbound
     */
    public void setFlowOutboundCreates(boolean flowOutboundCreates) {
        setBooleanParameter("controller.flowOutboundCreates", flowOutboundCreates);
    }

    /**
     * @param flowInboundModifies whether modifies flow inbound
     */
    public void setFlowInboundModifies(boolean flowInboundModifies) {
        setBooleanParameter("controller.flowInboundModifies", flowInboundModifies);
    }

    /**
     * @param flowOutboundModifies whether modifies flow outbound
     */
    public void setFlowOutboundModifies(boolean flowOutboundModifies) {
        setBooleanParameter("controller.flowOutboundModifies", flowOutboundModifies);
    }

    /**
     * @param flowInboundDeletes whether deletes flow inbound
     */
    public void setFlowInboundDeletes(boolean flowInboundDeletes) {
        // The "controller." prefix keeps these apart from the same-named "ldap." flags of
        // LDAPAccessorParams.
        setBooleanParameter("controller.flowInboundDeletes", flowInboundDeletes);
    }

    /**
     * @param flowOutboundDeletes whether deletes flow outbound
     */
    public void setFlowOutboundDeletes(boolean flowOutboundDeletes) {
        setBooleanParameter("controller.flowOutboundDeletes", flowOutboundDeletes);
    }
}
