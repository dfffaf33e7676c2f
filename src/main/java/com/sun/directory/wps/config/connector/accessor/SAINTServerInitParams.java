package com.sun.directory.wps.config.connector.accessor;

import com.sun.directory.wps.config.connector.AdapterConfigObj;

/**
 * The start settings of the server that listens for the Windows components (the SAINT server) of
 * a connector.
 */
public class SAINTServerInitParams extends AdapterConfigObj {

    private static final long serialVersionUID = 1L;

    /**
     * @param listeningPort the listening port
     */
    public void setListeningPort(int listeningPort) {
        // Nothing checks the port here; values outside 0 to 65535 are not rejected by this setter.
        setIntParameter("saint.listeningPort", listeningPort);
    }

    /**
     * @param listeningHost the listening host
     */
    public void setListeningHost(String listeningHost) {
        // The host is stored as given, with no check.
        setParameter("saint.listeningHost", listeningHost);
    }

    /**
     * @param synchronousMessageTimeoutSeconds the timeout in seconds of a synchronous message
     */
    public void setSynchronousMessageTimeoutSeconds(int synchronousMessageTimeoutSeconds) {
        // This timeout is in seconds, unlike the millisecond interval of AccessorParams.
        setIntParameter("saint.synchronousMessageTimeoutSeconds", synchronousMessageTimeoutSeconds);
    }

    /**
     * @param clientName the client name
     */
    public void setClientName(String clientName) {
        setParameter("saint.clientName", clientName);
    }

    /**
     * @param clientPassword the client password
     */
    public void setClientPassword(String clientPassword) {
        setParameter("saint.clientPassword", clientPassword);
    }

    /**
     * @param useSSL whether SSL is used
     */
    public void setUseSSL(boolean useSSL) {
        // The SSL flag and the security database settings below are separate values; setting one
        // does not set the others.
        setBooleanParameter("saint.useSSL", useSSL);
    }

    /**
     * @param securityDBDirectory the directory of the security (certificate) database
     */
    public void setSecurityDBDirectory(String securityDBDirectory) {
        setParameter("saint.securityDBDirectory", securityDBDirectory);
    }

    /**
     * @param securityDBPassword the password of the security database
     */
    public void setSecurityDBPassword(String securityDBPassword) {
        setParameter("saint.securityDBPassword", securityDBPassword);
    }

    /**
     * @param securityDBCertName the name of the certificate in the security database
     */
    public void setSecurityDBCertName(String securityDBCertName) {
        // The certificate name refers to an entry in the database set by setSecurityDBDirectory.
        setParameter("saint.securityDBCertName", securityDBCertName);
    }

    /**
     * @param elementDefinitionsFile the element definitions file
     */
    public void setElementDefinitionsFile(String elementDefinitionsFile) {
        setParameter("saint.elementDefinitionsFile", elementDefinitionsFile);
    }
}
