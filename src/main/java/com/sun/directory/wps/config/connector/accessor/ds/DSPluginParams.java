package com.sun.directory.wps.config.connector.accessor.ds;

import com.sun.directory.wps.config.connector.accessor.SubComponentParams;
import com.sun.directory.wps.config.syncscope.SyncScopeList;

/**
 * The settings of the Sun Directory Server plugin.
 */
public class DSPluginParams extends SubComponentParams {

    private static final long serialVersionUID = 1L;

    /**
     * @param syncScopeList the sync scopes the plugin watches
     */
    public void setSyncScopeList(SyncScopeList syncScopeList) {
        // The list is stored as one value, so a second call replaces the whole list.
        setParameter("plugin.syncScopeList", syncScopeList);
    }

    /**
     * @param objectClassToRetrieve one more object class of the entries the plugin retrieves
     */
    public void addObjectClassToRetrieve(String objectClassToRetrieve) {
        // This adds rather than replaces: each call stores one more object class, so several
        // classes take one call each.
        addParameter("plugin.objectClassToRetrieve", objectClassToRetrieve);
    }

    /**
     * @param passwordEncryptionKey the key that the plugin encrypts passwords with
     */
    public void setPasswordEncryptionKey(String passwordEncryptionKey) {
        // These "plugin." keys are separate from the "ds." keys of DSAccessorInitParams; setting
        // one does not set the other.
        setParameter("plugin.passwordEncryptionKey", passwordEncryptionKey);
    }

    /**
     * @param passwordEncryptionIV the initialization vector of the password encryption
     */
    public void setPasswordEncryptionIV(String passwordEncryptionIV) {
        setParameter("plugin.passwordEncryptionIV", passwordEncryptionIV);
    }
}
