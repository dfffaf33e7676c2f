package com.sun.directory.wps.registry.messages;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The description of a user refresh that the console asks for: the synchronization user lists it
 * covers, its direction and its options.
 */
public class SULUserRefreshOperationList implements Serializable {

    /**
     * Kept fixed so that serialized instances stay readable on both ends while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /** The ID of the refresh, unique among the refreshes the console starts. */
    private long m_refreshId = 0;

    /** The operations of the refresh, one per synchronization user list. */
    private SULUserRefreshOperation[] m_sulUserRefreshOperations = new SULUserRefreshOperation[0];

    /** True if the Windows directories are the source of the refresh, false if the Sun directory is. */
    private boolean m_refreshFromWindowsToSun = false;

    /** An LDAP filter that selects the source entries to refresh, or null for all. */
    private String m_ldapFilter = null;

    /** True if entries not linked yet are matched and linked. */
    private boolean m_linkUnmatchedEntries = false;

    /** True if entries are only linked, and no attribute is updated. */
    private boolean m_onlyLinkEntries = false;

    /** True if a source entry that matches no destination entry is created there. */
    private boolean m_automaticallyCreateUnmatchedEntries = false;

    /** True if a destination entry that matches no source entry is deleted. */
    private boolean m_automaticallyDeleteUnmatchedEntries = false;

    /** True if the passwords of all refreshed users are reset. */
    private boolean m_resetAllPasswords = false;

    /** True if the passwords of created users are reset. */
    private boolean m_resetPasswordsForCreates = false;

    /** True if the passwords of newly linked users are reset. */
    private boolean m_resetPasswordsForNewlyLinkedUsers = false;

    /** True if the refresh only reports what it would do, and applies no update. */
    private boolean m_safeMode = false;

    /** True if the destination looks an entry up only by its key. */
    private boolean m_lookupObjectOnlyByKey = false;

    /** True if the object cache is updated during the refresh. */
    private boolean m_objCacheDoUpdate = false;

    /** True if the source filters entries through the object cache. */
    private boolean m_objCacheDoFiltering = false;

    /** True if only the object cache is updated, and no action is passed to the agent. */
    private boolean m_onlyUpdateObjectCache = false;

    /** True if entries outside the synchronization scope are linked too. */
    private boolean m_linkOutOfScope = false;

    /** The action the source sends for each entry (SourceRefreshOperationParams.setActionType). */
    private int m_actionType = 0;

    /**
     * @return the ID of the refresh, unique among the refreshes the console starts
     */
    public long getRefreshId() {
        return m_refreshId;
    }

    /**
     * @param refreshId the ID of the refresh, unique among the refreshes the console starts
     */
    public void setRefreshId(long refreshId) {
        // Nothing here checks uniqueness. Progress reports and final results carry only this ID to
        // name their refresh, so a repeated ID makes them ambiguous.
        m_refreshId = refreshId;
    }

    /**
     * @return the operations of the refresh, one per synchronization user list
     */
    public SULUserRefreshOperation[] getSULUserRefreshOperations() {
        // Returns the stored array itself, not a copy; changing an element changes this list.
        return m_sulUserRefreshOperations;
    }

    /**
     * @param sulUserRefreshOperations the operations of the refresh, one per synchronization user list
     */
    public void setSULUserRefreshOperations(SULUserRefreshOperation[] sulUserRefreshOperations) {
        // Kept as given, not copied. A null array is accepted, and toString then prints the
        // operations as null.
        m_sulUserRefreshOperations = sulUserRefreshOperations;
    }

    /**
     * @return true if Windows is the source of the refresh, false if Sun is
     */
    public boolean getRefreshFromWindowsToSun() {
        return m_refreshFromWindowsToSun;
    }

    /**
     * @param refreshFromWindowsToSun true if Windows is the source of the refresh, false if Sun is
     */
    public void setRefreshFromWindowsToSun(boolean refreshFromWindowsToSun) {
        // The default false makes the Sun directory the source when this is never called.
        m_refreshFromWindowsToSun = refreshFromWindowsToSun;
    }

    /**
     * @return an LDAP filter that selects the source entries to refresh, or null for all
     */
    public String getLDAPFilter() {
        return m_ldapFilter;
    }

    /**
     * @param ldapFilter an LDAP filter that selects the source entries to refresh, or null for all
     */
    public void setLDAPFilter(String ldapFilter) {
        // A null filter selects all source entries. The text is stored without any syntax check.
        m_ldapFilter = ldapFilter;
    }

    /**
     * @return true if entries not linked yet are matched and linked
     */
    public boolean getLinkUnmatchedEntries() {
        return m_linkUnmatchedEntries;
    }

    /**
     * @param linkUnmatchedEntries true if entries not linked yet are matched and linked
     */
    public void setLinkUnmatchedEntries(boolean linkUnmatchedEntries) {
        m_linkUnmatchedEntries = linkUnmatchedEntries;
    }

    /**
     * @return true if entries are only linked, and no attribute is updated
     */
    public boolean getOnlyLinkEntries() {
        return m_onlyLinkEntries;
    }

    /**
     * @param onlyLinkEntries true if entries are only linked, and no attribute is updated
     */
    public void setOnlyLinkEntries(boolean onlyLinkEntries) {
        // No check is made against the other flags here; any combination of options can be set and
        // is passed on as set.
        m_onlyLinkEntries = onlyLinkEntries;
    }

    /**
     * @return true if an unmatched source entry is created at the destination
     */
    public boolean getAutomaticallyCreateUnmatchedEntries() {
        return m_automaticallyCreateUnmatchedEntries;
    }

    /**
     * @param automaticallyCreateUnmatchedEntries true if an unmatched source entry is created at the destination
     */
    public void setAutomaticallyCreateUnmatchedEntries(boolean automaticallyCreateUnmatchedEntries) {
        m_automaticallyCreateUnmatchedEntries = automaticallyCreateUnmatchedEntries;
    }

    /**
     * @return true if an unmatched destination entry is deleted
     */
    public boolean getAutomaticallyDeleteUnmatchedEntries() {
        return m_automaticallyDeleteUnmatchedEntries;
    }

    /**
     * @param automaticallyDeleteUnmatchedEntries true if an unmatched destination entry is deleted
     */
    public void setAutomaticallyDeleteUnmatchedEntries(boolean automaticallyDeleteUnmatchedEntries) {
        // Defaults to false, so unmatched destination entries are kept unless this is set to true.
        m_automaticallyDeleteUnmatchedEntries = automaticallyDeleteUnmatchedEntries;
    }

    /**
     * @return true if the passwords of all refreshed users are reset
     */
    public boolean getResetAllPasswords() {
        return m_resetAllPasswords;
    }

    /**
     * @param resetAllPasswords true if the passwords of all refreshed users are reset
     */
    public void setResetAllPasswords(boolean resetAllPasswords) {
        // This flag and the two narrower reset flags are stored independently; setting this one
        // does not change them.
        m_resetAllPasswords = resetAllPasswords;
    }

    /**
     * @return true if the passwords of created users are reset
     */
    public boolean getResetPasswordsForCreates() {
        return m_resetPasswordsForCreates;
    }

    /**
     * @param resetPasswordsForCreates true if the passwords of created users are reset
     */
    public void setResetPasswordsForCreates(boolean resetPasswordsForCreates) {
        m_resetPasswordsForCreates = resetPasswordsForCreates;
    }

    /**
     * @return true if the passwords of newly linked users are reset
     */
    public boolean getResetPasswordsForNewlyLinkedUsers() {
        return m_resetPasswordsForNewlyLinkedUsers;
    }

    /**
     * @param resetPasswordsForNewlyLinkedUsers true if the passwords of newly linked users are reset
     */
    public void setResetPasswordsForNewlyLinkedUsers(boolean resetPasswordsForNewlyLinkedUsers) {
        m_resetPasswordsForNewlyLinkedUsers = resetPasswordsForNewlyLinkedUsers;
    }

    /**
     * @return true if the refresh only reports what it would do, and applies no update
     */
    public boolean getSafeMode() {
        return m_safeMode;
    }

    /**
     * @param safeMode true if the refresh only reports what it would do, and applies no update
     */
    public void setSafeMode(boolean safeMode) {
        // Defaults to false, so a list built without this call asks for updates to be applied.
        m_safeMode = safeMode;
    }

    /**
     * @return true if the destination looks an entry up only by its key
     */
    public boolean getLookupObjectOnlyByKey() {
        return m_lookupObjectOnlyByKey;
    }

    /**
     * @param lookupObjectOnlyByKey true if the destination looks an entry up only by its key
     */
    public void setLookupObjectOnlyByKey(boolean lookupObjectOnlyByKey) {
        m_lookupObjectOnlyByKey = lookupObjectOnlyByKey;
    }

    /**
     * @return true if the object cache is updated during the refresh
     */
    public boolean getObjCacheDoUpdate() {
        return m_objCacheDoUpdate;
    }

    /**
     * @param objCacheDoUpdate true if the object cache is updated during the refresh
     */
    public void setObjCacheDoUpdate(boolean objCacheDoUpdate) {
        m_objCacheDoUpdate = objCacheDoUpdate;
    }

    /**
     * @return true if the source filters entries through the object cache
     */
    public boolean getObjCacheDoFiltering() {
        return m_objCacheDoFiltering;
    }

    /**
     * @param objCacheDoFiltering true if the source filters entries through the object cache
     */
    public void setObjCacheDoFiltering(boolean objCacheDoFiltering) {
        m_objCacheDoFiltering = objCacheDoFiltering;
    }

    /**
     * @return true if only the object cache is updated (no action goes to the agent)
     */
    public boolean getOnlyUpdateObjectCache() {
        return m_onlyUpdateObjectCache;
    }

    /**
     * @param onlyUpdateObjectCache true if only the object cache is updated (no action goes to the agent)
     */
    public void setOnlyUpdateObjectCache(boolean onlyUpdateObjectCache) {
        // Independent of m_objCacheDoUpdate; setting one does not set the other.
        m_onlyUpdateObjectCache = onlyUpdateObjectCache;
    }

    /**
     * @return true if entries outside the synchronization scope are linked too
     */
    public boolean getLinkOutOfScope() {
        return m_linkOutOfScope;
    }

    /**
     * @param linkOutOfScope true if entries outside the synchronization scope are linked too
     */
    public void setLinkOutOfScope(boolean linkOutOfScope) {
        m_linkOutOfScope = linkOutOfScope;
    }

    /**
     * @return the action the source sends for each entry
     */
    public int getActionType() {
        return m_actionType;
    }

    /**
     * @param actionType the action the source sends for each entry
     */
    public void setActionType(int actionType) {
        // Stored as a plain int without a range check; 0 is the default when this is never called.
        m_actionType = actionType;
    }

    /**
     * @return the refresh ID, the direction, the filter and the operations
     */
    public String toString() {
        // Only the ID, the direction, the filter and the operations are printed; the other options
        // never appear in this text.
        return getClass().getName() + "[refreshId=" + m_refreshId + ", windowsToSun="
            + m_refreshFromWindowsToSun + ", filter=" + m_ldapFilter + ", operations="
            + (m_sulUserRefreshOperations == null ? null : Arrays.asList(m_sulUserRefreshOperations))
            + "]";
    }
}
