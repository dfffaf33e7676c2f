package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.config.connector.agent.TopicParams;

import java.io.Serializable;

/**
 * The System Manager's reply to a console request: either a progress report, after which more
 * replies follow, or the final result.
 */
public class Acknowledgement extends Message {

    private static final long serialVersionUID = 1L;

    /** The request acknowledged. */
    private ConsoleRequestMessageToManager m_messageToAcknowledge = null;

    /** The progress reported, or null. */
    private Serializable m_progress = null;

    /** The final result, or null. */
    private Serializable m_result = null;

    /** The topic this acknowledgement is sent to. */
    private TopicParams m_destinationTopic = null;

    /**
     * @return the request acknowledged
     */
    public ConsoleRequestMessageToManager getMessageToAcknowledge() {
        // The whole request is kept, and is serialized with this acknowledgement.
        return m_messageToAcknowledge;
    }

    /**
     * @param messageToAcknowledge the request acknowledged
     */
    public void setMessageToAcknowledge(ConsoleRequestMessageToManager messageToAcknowledge) {
        m_messageToAcknowledge = messageToAcknowledge;
    }

    /**
     * @return the progress reported, or null if this acknowledgement carries the final result
     */
    public Serializable getProgress() {
        // Nothing here keeps progress and result from both being set, or both null.
        return m_progress;
    }

    /**
     * @param progress the progress reported
     */
    public void setProgress(Serializable progress) {
        m_progress = progress;
    }

    /**
     * @return the final result of the request, or null if this acknowledgement reports progress
     */
    public Serializable getResult() {
        return m_result;
    }

    /**
     * @param result the final result of the request
     */
    public void setResult(Serializable result) {
        m_result = result;
    }

    /**
     * @return the topic this acknowledgement is sent to
     */
    public TopicParams getDestinationTopic() {
        return m_destinationTopic;
    }

    /**
     * @param destinationTopic the topic this acknowledgement is sent to
     */
    public void setDestinationTopic(TopicParams destinationTopic) {
        m_destinationTopic = destinationTopic;
    }

    /**
     * @return the IDs of this acknowledgement and of the request, and what it carries
     */
    public String toString() {
        // Includes the request's own toString, so its ID, but not the destination topic.
        return super.toString() + "[for=" + m_messageToAcknowledge + ", progress=" + m_progress
            + ", result=" + m_result + "]";
    }
}
