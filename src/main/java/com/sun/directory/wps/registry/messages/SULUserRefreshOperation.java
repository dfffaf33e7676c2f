package com.sun.directory.wps.registry.messages;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The part of a user refresh that concerns one synchronization user list (SUL): the SUL and the
 * criteria by which its users are matched.
 */
public class SULUserRefreshOperation implements Serializable {

    /**
     * Kept fixed so that serialized instances stay readable on both ends of the message exchange
     * while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** The ID of the SUL. */
    private String m_sulID = null;

    /** The criteria by which users are matched, tried in order. */
    private UserMatchingCriteria[] m_userMatchingCriteria = new UserMatchingCriteria[0];

    /**
     * @return the ID of the SUL
     */
    public String getSULID() {
        return m_sulID;
    }

    /**
     * @param sulID the ID of the SUL
     */
    public void setSULID(String sulID) {
        m_sulID = sulID;
    }

    /**
     * @return the criteria by which users are matched, tried in order
     */
    public UserMatchingCriteria[] getUserMatchingCriteria() {
        // Returns the stored array itself, not a copy, so changing an element changes this
        // operation.
        return m_userMatchingCriteria;
    }

    /**
     * @param userMatchingCriteria the criteria by which users are matched, tried in order
     */
    public void setUserMatchingCriteria(UserMatchingCriteria[] userMatchingCriteria) {
        m_userMatchingCriteria = userMatchingCriteria;
    }

    /**
     * @return the SUL ID and the criteria
     */
    public String toString() {
        // The null check lets a null array print as null instead of throwing; Arrays.asList makes
        // each criterion print through its own toString.
        return "SUL=" + m_sulID + ", criteria="
            + (m_userMatchingCriteria == null ? null : Arrays.asList(m_userMatchingCriteria));
    }
}
