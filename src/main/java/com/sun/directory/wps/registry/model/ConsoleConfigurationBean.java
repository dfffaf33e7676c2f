package com.sun.directory.wps.registry.model;

/**
 * The configuration of the console.
 */
public class ConsoleConfigurationBean {

    /** The topic the console listens on */
    private MQTopicBean m_consoleTopic;

    /**
     * @return the topic the console listens on
     */
    public MQTopicBean getConsoleTopic() {
        return m_consoleTopic;
    }

    /**
     * @param consoleTopic the topic the console listens on
     */
    public void setConsoleTopic(MQTopicBean consoleTopic) {
        // Null until set. The topic is kept by reference, not copied.
        m_consoleTopic = consoleTopic;
    }
}
