/*
 * Each period, sends a configuration request carrying this logger's ID to the system manager
 * topic, using the shared MQClient. The manager task stops it once a configuration arrives. A
 * failed send is only audited and is tried again on the next period.
 */
package com.sun.directory.wps.centrallogger;

import com.sun.directory.wps.config.centrallogger.CentralLoggerParamsRequest;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.mq.MQClient;
import com.sun.directory.wps.mq.MQClientException;
import com.sun.directory.wps.task.SimplePeriodicTask;

import java.util.logging.Level;

/**
 *   A Task that requests CentralLoggerParams by sending a
 *   CentralLoggerParamsRequest to the system manager at a
 *   specified interval.
 */
class CentralLoggerParamsRequestTask extends SimplePeriodicTask {

    private MQClient m_mqClient;

    private String m_centralLoggerID;

    private TopicParams m_sysMgrTopic;

    public CentralLoggerParamsRequestTask(final String taskName,
            final CentralLoggerManager taskManager, final long periodMilliSeconds,
            final MQClient mqClient, final String centralLoggerID, final TopicParams sysMgrTopic) {
        super(taskName, taskManager, periodMilliSeconds);
        m_mqClient = mqClient;
        m_centralLoggerID = centralLoggerID;
        m_sysMgrTopic = sysMgrTopic;
    }

    /**
     * A new request object is built every period. MQClientException is caught here so a failed
     * send does not escape process.
     */
    protected void process() {
        final CentralLoggerParamsRequest request = new CentralLoggerParamsRequest();
        request.setCentralLoggerID(m_centralLoggerID);
        try {
            Log.audit.log(Level.FINE, "CLOGGER_SENDING_CONFIG_REQUEST");
            m_mqClient.sendObjectMessage(request, m_sysMgrTopic);
        } catch (MQClientException e) {
            Log.audit.log(Level.WARNING, "CLOGGER_SENDING_CONFIG_REQUEST_FAILED_1", e
                    .getFullLocalizedMessage());
        }
    }
}
