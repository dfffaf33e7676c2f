package com.sun.directory.wps.config.connector.agent;

import com.sun.directory.wps.config.Parameters;

/**
 * Names a message topic and, if its messages are encrypted, the key they are encrypted with.
 */
public class TopicParams extends Parameters {

    /**
     * Fixed so serialized instances still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param topicName the name of the topic
     */
    public void setTopicName(String topicName) {
        setParameter("name", topicName);
    }

    /**
     * @return the name of the topic
     */
    public String getTopicName() {
        // Reads the same unprefixed "name" key that setTopicName writes; renaming one side breaks
        // the other.
        return getStringParameter("name");
    }

    /**
     * @param topicKey the key the topic's messages are encrypted with; null if they are not
     */
    public void setTopicKey(String topicKey) {
        // Passing null is how a topic is marked as not encrypted.
        setParameter("topicKey", topicKey);
    }

    /**
     * @return the key the topic's messages are encrypted with, or null if they are not
     */
    public String getTopicKeyString() {
        return getStringParameter("topicKey");
    }
}
