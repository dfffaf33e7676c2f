package com.sun.directory.wps.registry.messages;

import java.io.Serializable;
import java.util.UUID;

/**
 * Base of the messages exchanged with the console. Each message gets a unique ID when it is
 * created; a message the console sends again keeps its ID, so the receiver can tell a resent
 * message from a new one.
 */
public abstract class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The unique ID of this message. */
    private final String m_uid = UUID.randomUUID().toString();

    /**
     * @return the unique ID of this message
     */
    public String getUID() {
        // The ID is assigned when the object is created. Deserialization restores it from the
        // stream, so a received copy keeps it.
        return m_uid;
    }

    /**
     * @return the class name and the ID of this message
     */
    public String toString() {
        return getClass().getName() + "[UID=" + m_uid + "]";
    }
}
