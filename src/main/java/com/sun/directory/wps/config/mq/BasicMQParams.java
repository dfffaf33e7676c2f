/*
 * Keeps the message broker connection settings as named entries in the inherited Parameters store:
 * each setter writes, and its matching getter reads, the same "mq."-prefixed key, so the two key
 * strings of a pair must stay identical.
 */
package com.sun.directory.wps.config.mq;

import com.sun.directory.wps.config.MQParams;
import com.sun.directory.wps.config.Parameters;

/**
 * The broker connection settings, held as parameters.
 */
public class BasicMQParams extends Parameters implements MQParams {

    private static final long serialVersionUID = 1L;

    public void setBrokerHost(String brokerHost) {
        setParameter("mq.brokerHost", brokerHost);
    }

    public String getBrokerHost() {
        return getStringParameter("mq.brokerHost");
    }

    /**
     * The port is kept as text; nothing here parses or range-checks it.
     */
    public void setBrokerPort(String brokerPort) {
        setParameter("mq.brokerPort", brokerPort);
    }

    public String getBrokerPort() {
        return getStringParameter("mq.brokerPort");
    }

    public void setBrokerUser(String brokerUser) {
        setParameter("mq.brokerUser", brokerUser);
    }

    public String getBrokerUser() {
        return getStringParameter("mq.brokerUser");
    }

    public void setBrokerPassword(String brokerPassword) {
        setParameter("mq.brokerPassword", brokerPassword);
    }

    public String getBrokerPassword() {
        return getStringParameter("mq.brokerPassword");
    }

    /**
     * Stored through setBooleanParameter rather than setParameter, so getPersistent reads it back
     * with getBooleanParameter, passing false as the default argument.
     */
    public void setPersistent(boolean persistent) {
        setBooleanParameter("mq.persistent", persistent);
    }

    public boolean getPersistent() {
        return getBooleanParameter("mq.persistent", false);
    }

    public void setDurable(boolean durable) {
        setBooleanParameter("mq.durable", durable);
    }

    public boolean getDurable() {
        return getBooleanParameter("mq.durable", false);
    }
}
