package com.sun.directory.wps.manager;

import com.sun.directory.wps.registry.messages.UserRefreshProgress;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class keeps track of the progress of the Refresh Manager during a refresh
 * operation and generates progress objects for external consumption when requested.
 */
class RefreshProgressTracker {
    /** A map of UserRefreshProgress property names to corresponding logged message keys. **/
    private static final String[][] TRACKED_PROPERTY_TO_LOG_MSG = {
        {
            "NUM_DUMPED",
            "USERLINK_SENDING_SOURCE_ENTRY_1"
        },
        {
            "NUM_SRC_OBJECT_CACHE_UPDATES",
            "USERLINK_INBOUND_UPDATING_OBJECT_CACHE_1"
        },
        {
            "NUM_PREVIOUSLY_LINKED",
            "USERLINK_ENTRY_ALREADY_LINKED_2"
        },
        {
            "NUM_SUCCESSFULLY_LINKED",
            "USERLINK_ENTRY_MATCHED_3"
        },
        {
            "NUM_SUCCESSFULLY_LINKED_NO_UPDATE",
            "USERLINK_ENTRY_MATCHED_NO_UPDATE_3"
        },
        {
            "NUM_FAILED_TO_LINK",
            "USERLINK_ENTRY_FAILED_TO_LINK_1"
        },
        {
            "NUM_ENTRIES_NOT_FOUND",
            "USERLINK_NO_MATCH_FOUND_1"
        },
        {
            "NUM_ENTRIES_CREATE_ATTEMPTED_NO_UPDATE",
            "USERLINK_CREATING_NEW_USER_ENTRY_NO_UPDATE_1"
        },
        {
            "NUM_ENTRIES_CREATED",
            "USERLINK_CREATED_NEW_USER_ENTRY_1"
        },
        {
            "NUM_ENTRIES_CREATE_FAILED",
            "USERLINK_FAILED_CREATE_NEW_USER_ENTRY_1"
        },
        {
            "NUM_ENTRIES_DELETE_ATTEMPTED_NO_UPDATE",
            "USERLINK_DELETING_USER_ENTRY_NO_UPDATE_1"
        },
        {
            "NUM_ENTRIES_DELETED",
            "USERLINK_DELETE_USER_ENTRY_1"
        },
        {
            "NUM_ENTRIES_DELETE_FAILED",
            "USERLINK_FAILED_DELETE_USER_ENTRY_1"
        },
        {
            "NUM_ENTRIES_SYNCED",
            "USERLINK_MODIFYING_ENTRY_2"
        },
        {
            "NUM_ENTRIES_SYNCED_NO_UPDATE",
            "USERLINK_MODIFYING_ENTRY_NO_UPDATE_2"
        },
        {
            "NUM_ENTRIES_IN_SYNC",
            "USERLINK_USER_IN_SYNC_1"
        },
        {
            "NUM_FAILED_TO_LINK_NO_SUL",
            "USERLINK_ENTRY_FAILED_TO_LINK_BUT_MATCHED_IN_NO_SUL_1"
        },
        {
            "NUM_FAILED_TO_LINK_WRONG_SUL",
            "USERLINK_ENTRY_FAILED_TO_LINK_BUT_MATCHED_IN_OTHER_SUL_2"
        }
    };

    /** A map of UserRefreshProgress property names to corresponding logged message keys. **/
    private static final Map s_propertyToMessage = new HashMap();
    static {
        // Each row is {property name, log message key}; a repeated property name keeps only the
        // last row's message key.
        for (int i = 0; i < TRACKED_PROPERTY_TO_LOG_MSG.length; i++) {
            s_propertyToMessage.put(TRACKED_PROPERTY_TO_LOG_MSG[i][0],
                TRACKED_PROPERTY_TO_LOG_MSG[i][1]);
        }
    }

    /** This field keeps track of log messages recorded during a refresh operation **/
    private final LogMessageCounter m_logMessageCounter;

    /**
     * Copied into every progress object so the receiver can tell which refresh it describes.
     */
    private final long m_refreshID;

    /** Not all messages should cause a progress status to be returned to the Registry. These are parameters that 
     * control how often the status is reported. **/
    private final int m_maxUpdatesBetweenReportedProgress;
    /**
     * Used together with m_maxUpdatesBetweenReportedProgress; either limit can trigger a report,
     * see isTimeForProgressReport().
     */
    private final long m_maxIntervalBetweenReportedProgressMS;

    /**
     * Constructor.
     * 
     * @param refreshID the refresh id.
     * @param maxUpdatesBetweenReportedProgress number of updates (i.e., recorded log messages)
     * after which progress should be reported (assuming other state requirements are met).
     * @param maxIntervalBetweenReportedProgressMS number of milliseconds between progress reports 
     * (assuming other state requirements are met).
     */
    RefreshProgressTracker(long refreshID, int maxUpdatesBetweenReportedProgress,
        long maxIntervalBetweenReportedProgressMS) {
        m_refreshID = refreshID;

        m_maxUpdatesBetweenReportedProgress = maxUpdatesBetweenReportedProgress;
        m_maxIntervalBetweenReportedProgressMS = maxIntervalBetweenReportedProgressMS;

        // Create array of tracked log messages
        String[] trackedMessages = (String[])s_propertyToMessage.values().toArray(new String[0]);
        // Only these message keys are counted; messages outside the table do not reach any
        // progress property.
        m_logMessageCounter = new LogMessageCounter(trackedMessages);
    }

    /**
     * This method updates the log message counter with the given message.
     * 
     * @param logMessage the log message.
     */
    void updateLogMessageCounter(String logMessage) {
        // Not synchronized; callers must ensure this and getProgress() are not used concurrently
        // if counts must be consistent.
        m_logMessageCounter.incrementMessageCount(logMessage);
    }

    /**
     * Called to retrieve progress information for the current refresh operation being tracked.
     * 
     * @param alwaysGenerateProgress indicates if a progress object should be returned
     * unconditionally, or whether a null should be returned if other state parameters indicate it
     * is not time for a progress report. Param value of true indicates unconditional generation of
     * progress object; false indicates state-sensitive generation.
     * 
     * @return a UserRefreshProgress object populated with available status for current refresh
     * operation, or null if it is not time to report progress per given params and current state.
     */
    UserRefreshProgress getProgress(boolean alwaysGenerateProgress) {
        if (alwaysGenerateProgress) {
            // Unconditional progress report--construct and return progress.
            return generateProgress();
        } else {
            // Conditional progress report; decide if should report based on other state parameters.
            if (isTimeForProgressReport()) {
                // Generating a report resets both the message and time baselines used by the next
                // decision.
                return generateProgress();
            } else {
                // Indicate that it is not time for a progress report
                return null;
            }
        }
    }

    /**
     * This method builds a progress object by first extracting count data from the log
     * message counter into a property map, and then constructing the progress object using the
     * map.
     * 
     * @return the populated progress object.
     */
    private UserRefreshProgress generateProgress() {
        // Remember state as of this most recent generated status
        m_totalMessagesAtLastReportedStatus = m_logMessageCounter.getTotalMessageCount();
        // Both baselines start at 0, so the first time check compares against the epoch and passes
        // as soon as any message is counted.
        m_timeOfLastReportedStatusMS = System.currentTimeMillis();

        // Construct and return progress object
        return new UserRefreshProgress(getProgressPropertyMap(), m_refreshID);
    }

    /**
     * This method generates a map of property values from the log message 
     * counter for each tracked UserRefreshProgress property.
     * 
     * @return the populated map of properties.
     */
    private Map getProgressPropertyMap() {
        // Build map of property names to
        // values, indexed by tracked property names.
        Map progressPropertyMap = new HashMap();
        Set trackedProperties = s_propertyToMessage.keySet();
        for (Iterator trackedPropertyIter = trackedProperties.iterator(); trackedPropertyIter
            .hasNext();) {

            // Determine properties and map data
            String trackedProperty = (String)trackedPropertyIter.next();
            String logMessageKey = (String)s_propertyToMessage.get(trackedProperty);
            // The count is looked up by message key, not by property name.
            int count = m_logMessageCounter.getMessageCount(logMessageKey);

            // Map property to count
            if (count > 0) {
                // Zero counts are left out, so the receiver must treat a missing property as 0.
                progressPropertyMap.put(trackedProperty, new Integer(count));
            }
        }

        return progressPropertyMap;
    }

    /**
     * Returns a count of the given tracked property stored in the 
     * message counter.
     * 
     * @param property one of the recognized progress property names.
     * 
     * @return count of the given tracked property.
     */
    private int getCount(String property) {
        String message = (String)s_propertyToMessage.get(property);
        return m_logMessageCounter.getMessageCount(message);
    }

    /**
     * This method decides whether it is time to generate a progress report for the Registry based
     * on how many progress related messages have been received, time since last progress indicator,
     * etc.
     * 
     * @return true if it is time to produce a progress report in the status for Connector.
     */
    private boolean isTimeForProgressReport() {
        // See if minimum number of updates has passed since last time status requested.
        int totalMessages = m_logMessageCounter.getTotalMessageCount();
        // Holds only if the counter total never decreases between reports.
        assert (totalMessages >= m_totalMessagesAtLastReportedStatus);
        // Example: with a limit of 100 and 250 messages at the last report, a report is due once
        // the total reaches 350.
        if ((totalMessages - m_totalMessagesAtLastReportedStatus) >= 
            m_maxUpdatesBetweenReportedProgress) {
            return true;
        }

        // See if minimum time delay has passed since last time status was requested.
        // To prevent spurious time-based updates, there should at least be new log messages as well.
        long currentTime = System.currentTimeMillis();
        // Can fail if the system clock is set backwards, since wall-clock time is used.
        assert (currentTime >= m_timeOfLastReportedStatusMS);
        // Example: with 5000 ms and a last report at t=10000, a report is due from t=15000 only if
        // the total changed.
        if ((currentTime - m_timeOfLastReportedStatusMS) >= m_maxIntervalBetweenReportedProgressMS &&
            (totalMessages != m_totalMessagesAtLastReportedStatus)) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the progress map, includes every tracked property, with zero counts as "0".
     */
    public String toString() {
        Map propertyCountMap = new HashMap();
        Set properties = s_propertyToMessage.keySet();
        for (Iterator propIter = properties.iterator(); propIter.hasNext();) {
            String property = (String)propIter.next();
            int count = getCount(property);
            propertyCountMap.put(property, count + "");
        }
        return propertyCountMap.toString();
    }

    /** Remembers the total number of tracked messages when progress status was last returned. **/
    private int m_totalMessagesAtLastReportedStatus = 0;

    /** Remembers when progress status was last returned. **/
    private long m_timeOfLastReportedStatusMS = 0;
}
