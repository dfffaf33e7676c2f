package com.sun.directory.wps.config.connector.controller;

import com.sun.directory.wps.config.connector.AdapterConfigObj;

/**
 * What the controller of a destination connector does in a user refresh (linking): how it matches
 * entries and what it does with them.
 */
public class DestinationLinkingParams extends AdapterConfigObj {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param refreshId the ID of the refresh
     */
    public void setRefreshId(long refreshId) {
        // Any long is stored; 0 is not rejected here, though RefreshStatus reads 0 as its unset
        // value.
        setLongParameter("linking.refreshId", refreshId);
    }

    /**
     * @param linkMatchingCriteria one more matching criteria of a synchronization user list
     */
    public void addLinkMatchingCriteria(SULLinkMatchingCriteria linkMatchingCriteria) {
        // One SULLinkMatchingCriteria per call, so a refresh can hold criteria for several lists.
        addParameter("linking.matchingCriteria", linkMatchingCriteria);
    }

    /**
     * @param applyUpdates whether updates are applied (false in safe mode)
     */
    public void setApplyUpdates(boolean applyUpdates) {
        // Turning this off does not clear the other flags; each setter writes only its own key.
        setBooleanParameter("linking.applyUpdates", applyUpdates);
    }

    /**
     * @param automaticallyCreateUnmatchedEntries whether unmatched entries are created
     */
    public void setAutomaticallyCreateUnmatchedEntries(boolean automaticallyCreateUnmatchedEntries) {
        // Create and delete of unmatched entries are separate flags, and nothing here stops both
        // being on at once.
        setBooleanParameter("linking.automaticallyCreateUnmatchedEntries", automaticallyCreateUnmatchedEntries);
    }

    /**
     * @param automaticallyDeleteUnmatchedEntries whether unmatched entries are deleted
     */
    public void setAutomaticallyDeleteUnmatchedEntries(boolean automaticallyDeleteUnmatchedEntries) {
        setBooleanParameter("linking.automaticallyDeleteUnmatchedEntries", automaticallyDeleteUnmatchedEntries);
    }

    /**
     * @param lookupObjectOnlyByKey whether objects are looked up by their key only
     */
    public void setLookupObjectOnlyByKey(boolean lookupObjectOnlyByKey) {
        setBooleanParameter("linking.lookupObjectOnlyByKey", lookupObjectOnlyByKey);
    }

    /**
     * @param objCacheDoUpdate whether the object cache is updated
     */
    public void setObjCacheDoUpdate(boolean objCacheDoUpdate) {
        setBooleanParameter("linking.objCacheDoUpdate", objCacheDoUpdate);
    }

    /**
     * @param onlyLinkEntries whether entries are only linked
     */
    public void setOnlyLinkEntries(boolean onlyLinkEntries) {
        setBooleanParameter("linking.onlyLinkEntries", onlyLinkEntries);
    }

    /**
     * @param linkUnmatchedEntries whether unmatched entries are linked
     */
    public void setLinkUnmatchedEntries(boolean linkUnmatchedEntries) {
        setBooleanParameter("linking.linkUnmatchedEntries", linkUnmatchedEntries);
    }

    /**
     * @param resetAllPasswords whether all passwords are reset
     */
    public void setResetAllPasswords(boolean resetAllPasswords) {
        // Stored apart from the two narrower reset flags below; setting it leaves them as they
        // were.
        setBooleanParameter("linking.resetAllPasswords", resetAllPasswords);
    }

    /**
     * @param resetPasswordsForCreates whether the passwords of created entries are reset
     */
    public void setResetPasswordsForCreates(boolean resetPasswordsForCreates) {
        setBooleanParameter("linking.resetPasswordsForCreates", resetPasswordsForCreates);
    }

    /**
     * @param resetPasswordsForNewlyLinkedUsers whether the passwords of newly linked users are reset
     */
    public void setResetPasswordsForNewlyLinkedUsers(boolean resetPasswordsForNewlyLinkedUsers) {
        setBooleanParameter("linking.resetPasswordsForNewlyLinkedUsers", resetPasswordsForNewlyLinkedUsers);
    }

    /**
     * @param linkOutOfScope whether entries out of the sync scope are linked
     */
    public void setLinkOutOfScope(boolean linkOutOfScope) {
        // Independent of onlyLinkEntries and linkUnmatchedEntries; each flag has its own key.
        setBooleanParameter("linking.linkOutOfScope", linkOutOfScope);
    }
}
