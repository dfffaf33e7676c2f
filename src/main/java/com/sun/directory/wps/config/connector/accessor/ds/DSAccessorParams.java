package com.sun.directory.wps.config.connector.accessor.ds;

import com.sun.directory.wps.config.connector.accessor.ldap.LDAPAccessorParams;

/**
 * The run settings of a Sun Directory Server accessor.
 */
public class DSAccessorParams extends LDAPAccessorParams {

    private static final long serialVersionUID = 1L;

    /**
     * @param flowInboundCreates whether creates flow inbound
     */
    public void setFlowInboundCreates(boolean flowInboundCreates) {
        // The four flow flags are independent. Each direction and operation is set on its own, and
        // none implies another.
        setBooleanParameter("ds.flowInboundCreates", flowInboundCreates);
    }

    /**
     * @param flowInboundModifies whether modifies flow inbound
     */
    public void setFlowInboundModifies(boolean flowInboundModifies) {
        setBooleanParameter("ds.flowInboundModifies", flowInboundModifies);
    }

    /**
     * @param flowOutboundCreates whether creates flow outbound
     */
    public void setFlowOutboundCreates(boolean flowOutboundCreates) {
        // The outbound flags are separate from the inbound ones, so creates can flow one way only.
        setBooleanParameter("ds.flowOutboundCreates", flowOutboundCreates);
    }

    /**
     * @param flowOutboundModifies whether modifies flow outbound
     */
    public void setFlowOutboundModifies(boolean flowOutboundModifies) {
        setBooleanParameter("ds.flowOutboundModifies", flowOutboundModifies);
    }
}
