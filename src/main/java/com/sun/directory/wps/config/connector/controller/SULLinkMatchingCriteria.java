package com.sun.directory.wps.config.connector.controller;

import com.sun.directory.wps.config.Parameters;

/**
 * The criteria by which the users of one synchronization user list are matched in a linking.
 */
public class SULLinkMatchingCriteria extends Parameters {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param sulId the ID of the synchronization user list
     */
    public void setSulId(String sulId) {
        setParameter("sulMatching.sulId", sulId);
    }

    /**
     * @param linkMatchingCriteria one more criteria, tried in order
     */
    public void addLinkMatchingCriteria(LinkMatchingCriteria linkMatchingCriteria) {
        // One criteria per call; nothing here checks for a criteria already added.
        addParameter("sulMatching.criteria", linkMatchingCriteria);
    }
}
