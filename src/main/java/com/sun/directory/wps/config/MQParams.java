package com.sun.directory.wps.config;

import java.io.Serializable;

/**
 * What a client needs to connect to the message broker.
 */
public interface MQParams extends Serializable {

    /** @param brokerHost the host name of the broker */
    void setBrokerHost(String brokerHost);

    /** @return the host name of the broker */
    String getBrokerHost();

    /** @param brokerPort the port of the broker */
    void setBrokerPort(String brokerPort);

    /** @return the port of the broker */
    String getBrokerPort();

    /** @param brokerUser the user name for the broker */
    void setBrokerUser(String brokerUser);

    /** @return the user name for the broker */
    String getBrokerUser();

    /** @param brokerPassword the password for the broker */
    void setBrokerPassword(String brokerPassword);

    /** @return the password for the broker */
    String getBrokerPassword();

    /** @param persistent whether messages are sent persistent */
    void setPersistent(boolean persistent);

    /** @return whether messages are sent persistent */
    boolean getPersistent();

    /** @param durable whether topic subscriptions are durable */
    void setDurable(boolean durable);

    /** @return whether topic subscriptions are durable */
    boolean getDurable();
}
