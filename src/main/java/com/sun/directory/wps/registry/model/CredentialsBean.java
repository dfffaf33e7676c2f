package com.sun.directory.wps.registry.model;

/**
 * A user name and password. The password is held (and stored in the registry) encoded.
 */
public class CredentialsBean {

    /** The user name */
    private String m_userName;

    /** The encoded password */
    private String m_password;

    /**
     * @return the user name
     */
    public String getUserName() {
        return m_userName;
    }

    /**
     * @param userName the user name
     */
    public void setUserName(String userName) {
        m_userName = userName;
    }

    /**
     * @param password the encoded password
     */
    public void setPassword(String password) {
        // Takes the stored form. Use setAndEncodePassword for clear text, or getAndDecodePassword
        // will try to decode clear text.
        m_password = password;
    }

    /**
     * @return the clear text password
     */
    public String getAndDecodePassword() {
        // Null while no password is set, since EncodedValues passes null through.
        return EncodedValues.decode(m_password);
    }

    /**
     * @param password the clear text password
     */
    public void setAndEncodePassword(String password) {
        m_password = EncodedValues.encode(password);
    }
}
