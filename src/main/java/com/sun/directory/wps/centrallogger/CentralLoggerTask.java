/*
 * Ties a CentralLogger to the lifetime of this listener task. The logger is built from the
 * parameters and the shared MQClient at construction and closed during cleanup, so replacing the
 * task replaces the logger.
 */
package com.sun.directory.wps.centrallogger;

import com.sun.directory.wps.config.centrallogger.CentralLoggerParams;
import com.sun.directory.wps.mq.MQClient;
import com.sun.directory.wps.task.BasicListenerInTask;
import com.sun.directory.wps.task.TaskManager;

/**
 *   The CentralLoggerTask hosts a CentralLogger.
 */
class CentralLoggerTask extends BasicListenerInTask {

    private CentralLogger m_centralLogger;

    public CentralLoggerTask(final String taskName, final TaskManager taskManager,
            final String outQueueName, final CentralLoggerParams centralLoggerParams,
            final MQClient mqClient) {
        super(taskName, taskManager, outQueueName);
        m_centralLogger = new CentralLogger(centralLoggerParams, mqClient);
    }

    /**
     * Closes the logger and clears the reference before the base class cleanup runs.
     */
    protected synchronized void cleanup() {
        m_centralLogger.close();
        m_centralLogger = null;
        super.cleanup();
    }
}
