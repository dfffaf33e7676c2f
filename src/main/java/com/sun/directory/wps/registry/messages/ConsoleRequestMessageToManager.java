package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.config.manager.Request;

/**
 * Base of the requests the console sends to the System Manager. The System Manager acknowledges
 * each one on the topic the request names as its reply-to topic.
 */
public abstract class ConsoleRequestMessageToManager extends Message implements Request {

    private static final long serialVersionUID = 1L;

    /** The topic the acknowledgements go to. */
    private TopicParams m_replyToTopic = null;

    /**
     * @return the topic the acknowledgements of this request go to, or null if none was set
     */
    public TopicParams getReplyToTopic() {
        // Nothing here supplies a default, so a request sent without a reply-to topic returns
        // null.
        return m_replyToTopic;
    }

    /**
     * @param replyToTopic the topic the acknowledgements of this request go to
     */
    public void setReplyToTopic(TopicParams replyToTopic) {
        m_replyToTopic = replyToTopic;
    }
}
