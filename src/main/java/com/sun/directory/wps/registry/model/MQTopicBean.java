package com.sun.directory.wps.registry.model;

/**
 * A message topic: its name and, for an encrypted topic, its key (held encoded).
 */
public class MQTopicBean {

    /** The topic's name */
    private String m_topicName;

    /** The encoded key of the topic, or null if the topic is not encrypted */
    private String m_topicKey;

    /**
     * @return the topic's name
     */
    public String getTopicName() {
        return m_topicName;
    }

    /**
     * @param topicName the topic's name
     */
    public void setTopicName(String topicName) {
        m_topicName = topicName;
    }

    /**
     * @param topicKey the encoded key of the topic, or null if the topic is not encrypted
     */
    public void setTopicKey(String topicKey) {
        // Kept exactly as given. This class never holds the clear key in a field, and it has no
        // getter for the encoded form.
        m_topicKey = topicKey;
    }

    /**
     * @return the clear text key of the topic, or null if the topic is not encrypted
     */
    public String getAndDecodeTopicKey() {
        // Decodes again on every call, so a caller that needs the key several times pays for
        // decoding each time.
        return EncodedValues.decode(m_topicKey);
    }
}
