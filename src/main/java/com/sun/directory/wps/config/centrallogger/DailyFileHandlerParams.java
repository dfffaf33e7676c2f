package com.sun.directory.wps.config.centrallogger;

/**
 * The settings of a handler that writes one log file per day.
 */
public class DailyFileHandlerParams extends HandlerParams {

    private static final long serialVersionUID = 1L;

    /** @return the path of the log files without their date part */
    public String getBasePath() {
        // The base path has no setter in this class, unlike the prefix; it is only read here.
        return getStringParameter("logger.DailyFileHandler.baseLogName");
    }

    /** @return whether an existing file of the day is appended to */
    public boolean getAppend() {
        // When the key is unset, an existing file of the day is appended to rather than replaced.
        return getBooleanParameter("logger.DailyFileHandler.append", true);
    }

    /** @param logPrefix the prefix of the log file names */
    public void setLogPrefix(String logPrefix) {
        setParameter("logger.DailyFileHandler.logPrefix", logPrefix);
    }

    /** @return the prefix of the log file names, or null */
    public String getLogPrefix() {
        return getStringParameter("logger.DailyFileHandler.logPrefix");
    }

    /** @param numDays how many days old log files are kept; -1 keeps them forever */
    public void setNumDaysToKeepOldLogs(int numDays) {
        setIntParameter("logger.DailyFileHandler.numDaysToKeepOldLogs", numDays);
    }

    /** @return how many days old log files are kept; -1 keeps them forever */
    public int getNumDaysToKeepOldLogs() {
        // An unset key gives -1, so old logs are kept forever unless a number of days has been
        // set.
        return getIntParameter("logger.DailyFileHandler.numDaysToKeepOldLogs", -1);
    }
}
