package com.sun.directory.wps.manager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Helper that counts occurrences of certain log messages.
 * 
 */
class LogMessageCounter {

    ///////////////////////////////////////////////////////////
    // Fields.
    ///////////////////////////////////////////////////////////

    /**
     * The messages we are counting.
     */
    private Set m_messagesToCount = null;

    /**
     * The count of the messages we are watching.
     */
    private Map m_messageCounts = new HashMap();

    ///////////////////////////////////////////////////////////
    // Constructors.
    ///////////////////////////////////////////////////////////
    /**
     * Create a counter for the given log messages, each starting at zero.
     * 
     * @param messagesToWatch The string identifiers of the log messages we wish
     *        to carefully watch.
     */
    LogMessageCounter(String[] messagesToWatch) {
        // Building a set first collapses duplicate names, so each distinct message gets exactly
        // one counter starting at zero.
        m_messagesToCount = new HashSet(Arrays.asList(messagesToWatch));

        Iterator messageIter = m_messagesToCount.iterator();
        while (messageIter.hasNext()) {
            String message = (String) messageIter.next();
            m_messageCounts.put(message, new Integer(0));
        }
    }

    ///////////////////////////////////////////////////////////
    // Implementation
    ///////////////////////////////////////////////////////////
    /**
     * @return All the messages we're counting.
     */
    private Set getMessagesToWatch() {
        return m_messagesToCount;
    }

    /**
     * Increment the count for the specified message.
     * @param message The message to count.
     */
    void incrementMessageCount(String message) {
        // Messages outside the watched set are ignored, so the count map never gains keys beyond
        // those created in the constructor.
        if (isMessageCounted(message)) {
            int currentCount = getMessageCount(message);
            // The stored Integer is replaced rather than mutated; after three increments of a
            // watched message its count reads 3.
            m_messageCounts.put(message, new Integer(currentCount + 1));
        }
    }

    /**
     * Get the current count for a message. Returns -1 if the message is not
     * being tracked.
     */
    int getMessageCount(String message) {
        if (!isMessageCounted(message)) {
            return -1;
        } else {
            // Never null here, because every watched message was given a zero entry in the
            // constructor.
            Integer currentCount = (Integer) m_messageCounts.get(message);
            return currentCount.intValue();
        }
    }

    /**
     * Check if the specified message is being tracked. If not, we must ignore
     * it.
     * 
     * @param message The message to check.
     * @return True if counted, false otherwise.
     */
    boolean isMessageCounted(String message) {
        return m_messagesToCount.contains(message);
    }

    /**
     * This computes the sum of all the message counts.
     * 
     * @return The total count of occurrences of all logged messages.
     */
    int getTotalMessageCount() {

        int total = 0;

        // Only watched messages are summed, so getMessageCount never returns -1 inside this loop;
        // with counts 2 and 3 the total is 5. The int sum can overflow on very large counts.
        Iterator messageIterator = getMessagesToWatch().iterator();
        while (messageIterator.hasNext()) {
            String message = (String) messageIterator.next();
            total += getMessageCount(message);
        }

        return total;
    }

    public String toString() {
        return m_messageCounts.toString();
    }
}
