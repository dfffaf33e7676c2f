package com.sun.directory.wps.registry.model;

/**
 * A connector: its adapters, its topic, its status, its loggers and its adapter server settings.
 */
public class ConnectorBean {

    /** The connector's ID */
    private String m_connectorID;

    /** The topic the connector listens on */
    private MQTopicBean m_connectorTopic;

    /** The connector's adapters */
    private AdapterBean[] m_adapterArray = new AdapterBean[0];

    /** The connector's logger configurations */
    private LoggerConfigurationBean[] m_connectorLoggerArray = new LoggerConfigurationBean[0];

    /** The connector's status */
    private StatusBean m_status;

    /** The credentials of the adapter server's clients */
    private SAINTCredentialsBean m_adapterServerCredentials;

    /** The host the adapter server listens on */
    private String m_adapterServerHost;

    /** The directory of the certificate database */
    private String m_certificateDatabaseLocation;

    /** The encoded password of the certificate database */
    private String m_certificateDatabasePassword;

    /** The name of the certificate in the certificate database */
    private String m_certificateDatabaseName;

    /** The timeout of synchronous messages in milliseconds */
    private int m_synchronousMessageTimeoutMS;

    /** The element definitions file */
    private String m_eltDefsFile;

    /**
     * @return the connector's ID
     */
    public String getConnectorID() {
        return m_connectorID;
    }

    /**
     * @param connectorID the connector's ID
     */
    public void setConnectorID(String connectorID) {
        m_connectorID = connectorID;
    }

    /**
     * @return the topic the connector listens on
     */
    public MQTopicBean getConnectorTopic() {
        return m_connectorTopic;
    }

    /**
     * @param connectorTopic the topic the connector listens on
     */
    public void setConnectorTopic(MQTopicBean connectorTopic) {
        m_connectorTopic = connectorTopic;
    }

    /**
     * @return the connector's adapters
     */
    public AdapterBean[] getAdapterArray() {
        // The live array is returned. Replacing an element through it does not link that adapter
        // back to this connector.
        return m_adapterArray;
    }

    /**
     * @return the connector's logger configurations
     */
    public LoggerConfigurationBean[] getConnectorLoggerArray() {
        // Empty, not null, until a setter passes null.
        return m_connectorLoggerArray;
    }

    /**
     * @param connectorLoggerArray the connector's logger configurations
     */
    public void setConnectorLoggerArray(LoggerConfigurationBean[] connectorLoggerArray) {
        // Unlike setAdapterArray, the loggers are not linked back to the connector.
        m_connectorLoggerArray = connectorLoggerArray;
    }

    /**
     * @return the connector's status
     */
    public StatusBean getStatus() {
        return m_status;
    }

    /**
     * @param status the connector's status
     */
    public void setStatus(StatusBean status) {
        m_status = status;
    }

    /**
     * @return the credentials of the adapter server's clients
     */
    public SAINTCredentialsBean getAdapterServerCredentials() {
        return m_adapterServerCredentials;
    }

    /**
     * @param adapterServerCredentials the credentials of the adapter server's clients
     */
    public void setAdapterServerCredentials(SAINTCredentialsBean adapterServerCredentials) {
        m_adapterServerCredentials = adapterServerCredentials;
    }

    /**
     * @return the host the adapter server listens on
     */
    public String getAdapterServerHost() {
        return m_adapterServerHost;
    }

    /**
     * @param adapterServerHost the host the adapter server listens on
     */
    public void setAdapterServerHost(String adapterServerHost) {
        m_adapterServerHost = adapterServerHost;
    }

    /**
     * @return the directory of the certificate database
     */
    public String getCertificateDatabaseLocation() {
        return m_certificateDatabaseLocation;
    }

    /**
     * @param certificateDatabaseLocation the directory of the certificate database
     */
    public void setCertificateDatabaseLocation(String certificateDatabaseLocation) {
        m_certificateDatabaseLocation = certificateDatabaseLocation;
    }

    /**
     * @param certificateDatabasePassword the encoded password of the certificate database
     */
    public void setCertificateDatabasePassword(String certificateDatabasePassword) {
        // Stored as given, with no encoding. It must already be in the form EncodedValues.encode
        // produces, because only the decoded value can be read back.
        m_certificateDatabasePassword = certificateDatabasePassword;
    }

    /**
     * @return the name of the certificate in the certificate database
     */
    public String getCertificateDatabaseName() {
        return m_certificateDatabaseName;
    }

    /**
     * @param certificateDatabaseName the name of the certificate in the certificate database
     */
    public void setCertificateDatabaseName(String certificateDatabaseName) {
        m_certificateDatabaseName = certificateDatabaseName;
    }

    /**
     * @return the timeout of synchronous messages in milliseconds
     */
    public int getSynchronousMessageTimeoutMS() {
        return m_synchronousMessageTimeoutMS;
    }

    /**
     * @param synchronousMessageTimeoutMS the timeout of synchronous messages in milliseconds
     */
    public void setSynchronousMessageTimeoutMS(int synchronousMessageTimeoutMS) {
        // 0 until set and not range-checked. For example, 30000 is thirty seconds.
        m_synchronousMessageTimeoutMS = synchronousMessageTimeoutMS;
    }

    /**
     * @return the element definitions file
     */
    public String getEltDefsFile() {
        return m_eltDefsFile;
    }

    /**
     * @param eltDefsFile the element definitions file
     */
    public void setEltDefsFile(String eltDefsFile) {
        m_eltDefsFile = eltDefsFile;
    }

    /**
     * @param adapters the connector's adapters; each is linked back to this
     */
    public void setAdapterArray(AdapterBean[] adapters) {
        // The array is stored before the loop. A null array leaves the field null and then throws
        // NullPointerException. A null element throws after the adapters before it have been
        // linked.
        m_adapterArray = adapters;
        for (int i = 0; i < adapters.length; i++) {
            // Adapters of an earlier array keep their link to this connector; only the new ones
            // are linked here.
            adapters[i].setConnector(this);
        }
    }

    /**
     * @return the clear text password of the certificate database
     */
    public String getAndDecodeCertificateDatabasePassword() {
        // A password that was never set decodes to null rather than throwing.
        return EncodedValues.decode(m_certificateDatabasePassword);
    }
}
