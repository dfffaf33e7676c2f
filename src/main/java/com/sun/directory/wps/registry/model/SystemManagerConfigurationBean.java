package com.sun.directory.wps.registry.model;

/**
 * The configuration of the System Manager.
 */
public class SystemManagerConfigurationBean {

    /** The topic the System Manager listens on */
    private MQTopicBean m_systemManagerTopic;

    /** The message brokers */
    private MQBrokerConfigurationBean[] m_mqBrokerConfigurationArray = new MQBrokerConfigurationBean[0];

    /** The credentials of the message brokers */
    private CredentialsBean m_credentials;

    /** The heartbeat interval in milliseconds */
    private long m_heartbeatIntervalMS;

    /** The interval between attempts to connect to the broker in milliseconds */
    private long m_mqRetryIntervalMS;

    /**
     * @return the topic the System Manager listens on
     */
    public MQTopicBean getSystemManagerTopic() {
        return m_systemManagerTopic;
    }

    /**
     * @param systemManagerTopic the topic the System Manager listens on
     */
    public void setSystemManagerTopic(MQTopicBean systemManagerTopic) {
        // Null until set.
        m_systemManagerTopic = systemManagerTopic;
    }

    /**
     * @return the message brokers
     */
    public MQBrokerConfigurationBean[] getMQBrokerConfigurationArray() {
        return m_mqBrokerConfigurationArray;
    }

    /**
     * @param mqBrokerConfigurationArray the message brokers
     */
    public void setMQBrokerConfigurationArray(MQBrokerConfigurationBean[] mqBrokerConfigurationArray) {
        // Stored without copying. A null argument replaces the empty default, so the getter can
        // then return null.
        m_mqBrokerConfigurationArray = mqBrokerConfigurationArray;
    }

    /**
     * @return the credentials of the message brokers
     */
    public CredentialsBean getCredentials() {
        return m_credentials;
    }

    /**
     * @param credentials the credentials of the message brokers
     */
    public void setCredentials(CredentialsBean credentials) {
        // Null until set. This one credentials object serves every broker in the array.
        m_credentials = credentials;
    }

    /**
     * @return the heartbeat interval in milliseconds
     */
    public long getHeartbeatIntervalMS() {
        return m_heartbeatIntervalMS;
    }

    /**
     * @param heartbeatIntervalMS the heartbeat interval in milliseconds
     */
    public void setHeartbeatIntervalMS(long heartbeatIntervalMS) {
        // Not checked for zero or negative values. For example, 30000 means 30 seconds, and the
        // default is 0.
        m_heartbeatIntervalMS = heartbeatIntervalMS;
    }

    /**
     * @return the interval between attempts to connect to the broker in milliseconds
     */
    public long getMQRetryIntervalMS() {
        return m_mqRetryIntervalMS;
    }

    /**
     * @param mqRetryIntervalMS the interval between attempts to connect to the broker in milliseconds
     */
    public void setMQRetryIntervalMS(long mqRetryIntervalMS) {
        // Milliseconds, like the heartbeat interval. For example, 5000 waits 5 seconds between
        // attempts. Not checked here, and the default is 0.
        m_mqRetryIntervalMS = mqRetryIntervalMS;
    }
}
