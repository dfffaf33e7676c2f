package com.sun.directory.wps.config.connector.accessor.ds;

import com.sun.directory.wps.config.connector.accessor.ldap.LDAPAccessorInitParams;

/**
 * The start settings of a Sun Directory Server accessor.
 */
public class DSAccessorInitParams extends LDAPAccessorInitParams {

    private static final long serialVersionUID = 1L;

    /**
     * @param passwordEncryptionKey the key that the plugin encrypts passwords with
     */
    public void setPasswordEncryptionKey(String passwordEncryptionKey) {
        // These "ds." keys are distinct from the "plugin." keys of DSPluginParams, so each object
        // keeps its own key and IV.
        setParameter("ds.passwordEncryptionKey", passwordEncryptionKey);
    }

    /**
     * @param passwordEncryptionIV the initialization vector of the password encryption
     */
    public void setPasswordEncryptionIV(String passwordEncryptionIV) {
        setParameter("ds.passwordEncryptionIV", passwordEncryptionIV);
    }

    /**
     * @param stateFileName the name of the file where the accessor keeps its state
     */
    public void setStateFileName(String stateFileName) {
        // The file name is stored as given; nothing here checks that the path exists.
        setParameter("ds.stateFileName", stateFileName);
    }
}
