package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.events.ConsoleContinuation;
import com.sun.directory.wps.manager.events.Continuation;
import com.sun.directory.wps.manager.events.StartUserRefreshConsoleContinuation;
import com.sun.directory.wps.registry.messages.Acknowledgement;
import com.sun.directory.wps.registry.messages.CancelUserRefreshIteration;
import com.sun.directory.wps.registry.messages.ConsoleRequestMessageToManager;
import com.sun.directory.wps.registry.messages.Message;
import com.sun.directory.wps.registry.messages.MigrateToNewConnectorConfig;
import com.sun.directory.wps.registry.messages.StartSynchronization;
import com.sun.directory.wps.registry.messages.StartUserRefreshIteration;
import com.sun.directory.wps.registry.messages.StopSynchronization;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.logging.Level;

/**
 * This is the manager responsible for processing event messages from the console
 * and sending the resulting acknowledgements back to it.
 */
class ConsoleManager extends SubManager {
    
    // Used to hold the message ids of the messages that have not received an
    // acknowledgement. We need this to prevent multiply processing 
    // of a message since the producers of these messages may
    // re-send the same event.
    private final Set m_messagesPendingResponse = new HashSet();

    // This is a map of message_ids pending responses to the resulting
    // Acknowledgement to the console.
    // Data is only put here when it is obvious that no more response will
    // be received from the manager, thus the weakness.
    private final Map m_processedMessageResponses = new WeakHashMap();

    // This just keeps track of the last few responses we generated
    // for debug and test purposes.
    private final List m_mostRecentResponses = new Vector();

    // How far back to look when remembering responses prior to the response map space being freed up.
    private static final int MAX_RESPONSES_TO_RETAIN = 20;

    /**
     * Constructor which just registers to receive events.
     *
     * @param    systemManager                the system manager object
     */
    public ConsoleManager(SystemManagerTask systemManager) {
        // Handlers are registered during construction, so events can reach this manager before any
        // subclass constructor body finishes.
        super(systemManager);
        registerEventHandlers();
    }

    /**
     * Register all the concrete handlers we need to register for the console messages.
     */
    private void registerEventHandlers() {
        // Each handler is bound to this instance; registering twice would create a second handler
        // for the same events.
        getSystemManager().registerEventHandler(new MigrateToNewConnectorConfigHandler(this));
        getSystemManager().registerEventHandler(new ConsoleContinuationHandler(this));
        getSystemManager().registerEventHandler(new StartSynchronizationHandler(this));
        getSystemManager().registerEventHandler(new StopSynchronizationHandler(this));
        getSystemManager().registerEventHandler(new StartUserRefreshIterationHandler(this));
        getSystemManager().registerEventHandler(new CancelUserRefreshIterationHandler(this));
    }

    /**
     * All of the messages that look like "Request to" have a common flow, so we do them all
     * in a generic way. 
     */
    void handle(MigrateToNewConnectorConfig migrateToNewConnectorConfig) {

        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Handling " + migrateToNewConnectorConfig);
        }

        Log.audit.log(Level.FINE, "SYS_MGR_CONSOLE_REQUEST_NEW_CONNECTOR_CONFIG_1", 
                migrateToNewConnectorConfig.getUID());

        // Order matters: a completed message is checked before a pending one, since
        // registerProcessedMessage moves a UID from pending to processed.
        if (hasResponse(migrateToNewConnectorConfig)) {
            // Because we are already in the processing of a singleton event this
            // can't just be a race between two consecutive console messages... 
            // So since we already sent a response (though maybe it hasn't been 
            // received at the console) we'll re-send it in here. 
            Log.audit.log(Level.FINE, 
                "SYS_MGR_CONSOLE_REQUEST_NEW_CONNECTOR_CONFIG_COMPLETED_1", 
                migrateToNewConnectorConfig.getUID());
            // Re-sends the cached acknowledgement; if the weak map has dropped it, the UID no
            // longer counts as answered and the request runs again.
            sendPreviousResponse(migrateToNewConnectorConfig);
        }
        else if (isPending(migrateToNewConnectorConfig)) {
            // In this case the message is currently being processed,
            // so there is nothing to do.
            Log.audit.log(Level.FINE, 
                "SYS_MGR_CONSOLE_REQUEST_NEW_CONNECTOR_CONFIG_PENDING_1", 
                    migrateToNewConnectorConfig.getUID());
        }
        else {
            // Need to do the actual request.
            getSystemManager().handle(migrateToNewConnectorConfig,
                newContinuation(migrateToNewConnectorConfig));
        }
    }

    /**
     * Main handler for a request to start synchronization.
     */
    void handle(StartSynchronization startSynchronization) {

        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Handling " + startSynchronization);
        }

        Log.audit.log(Level.FINE, "SYS_MGR_CONSOLE_REQUEST_START_SYNC_1", 
                startSynchronization.getUID());

        // Same three-way dedup as the other handlers: resend a finished reply, ignore an in-flight
        // duplicate, otherwise start the request.
        if (hasResponse(startSynchronization)) {
            // Because we are already in the processing of a singleton event this
            // can't just be a race between two consecutive console messages... 
            // So since we already sent a response (though maybe it hasn't been 
            // received at the console) we'll re-send it in here. 
            Log.audit.log(Level.FINE, 
                "SYS_MGR_CONSOLE_REQUEST_START_SYNC_COMPLETED_1", 
                    startSynchronization.getUID());
            sendPreviousResponse(startSynchronization);
        }
        else if (isPending(startSynchronization)) {
            // In this case the message is currently being processed,
            // so there is nothing to do.
            Log.audit.log(Level.FINE, 
                "SYS_MGR_CONSOLE_REQUEST_START_SYNC_PENDING_1", 
                    startSynchronization.getUID());
        }
        else {
            // Need to do the actual request.
            getSystemManager().handle(startSynchronization,
                newContinuation(startSynchronization));
        }
    }

    /**
     * Main handler for a request to stop synchronization.
     */
    void handle(StopSynchronization stopSynchronization) {

        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, this + " handling " + 
                    stopSynchronization);
        }

        Log.audit.log(Level.FINE, "SYS_MGR_CONSOLE_REQUEST_STOP_SYNC_1", 
                stopSynchronization.getUID());

        if (hasResponse(stopSynchronization)) {
            // Because we are already in the processing of a singleton event this
            // can't just be a race between two consecutive console messages... 
            // So since we already sent a response (though maybe it hasn't been 
            // received at the console) we'll re-send it in here. 
            Log.audit.log(Level.FINE, 
                "SYS_MGR_CONSOLE_REQUEST_STOP_SYNC_COMPLETED_1", 
                    stopSynchronization.getUID());
            sendPreviousResponse(stopSynchronization);
        }
        else if (isPending(stopSynchronization)) {
            // In this case the message is currently being processed,
            // so there is nothing to do.
            Log.audit.log(Level.FINE, 
                "SYS_MGR_CONSOLE_REQUEST_STOP_SYNC_PENDING_1", 
                    stopSynchronization.getUID());
        }
        else {
            // Need to do the actual request.
            getSystemManager().handle(stopSynchronization,
                newContinuation(stopSynchronization));
        }
    }

    /**
     * Main handler for a request to start a user refresh iteration.  
     */
    void handle(StartUserRefreshIteration startUserRefreshIteration) {

        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, this + " handling " + 
                    startUserRefreshIteration);
        }

        Log.audit.log(Level.FINE, 
                "SYS_MGR_PROCESSING_START_REFRESH_REQUEST_1", 
                startUserRefreshIteration.getUID());

        // A duplicate start request for the same UID is never run twice while its first run is
        // pending.
        if (hasResponse(startUserRefreshIteration)) {
            // Because we are already in the processing of a singleton event this
            // can't just be a race between two consecutive console messages... 
            // So since we already sent a response (though maybe it hasn't been 
            // received at the console) we'll re-send it in here. 
            Log.audit.log(Level.FINE, 
                "SYS_MGR_COMPLETED_REFRESH_REQUEST_1", 
                    startUserRefreshIteration.getUID());
            sendPreviousResponse(startUserRefreshIteration);
        }
        else if (isPending(startUserRefreshIteration)) {
            // In this case the message is currently being processed,
            // so there is nothing to do.
            // Note: We could send back some sort of message to the console
            // indicating that there is a problem in that two requests for
            // a user refresh iteration have been received in a short
            // period of time.
            Log.audit.log(Level.FINE, 
                "SYS_MGR_REFRESH_REQUEST_ALREADY_PENDING_1", 
                    startUserRefreshIteration.getUID());
        }
        else {
            // Need to do the actual request.
            getSystemManager().handle(startUserRefreshIteration,
                newContinuation(startUserRefreshIteration));
        }
    }

    /**
     * Main handler for a request to cancel a user refresh iteration.  
     */
    void handle(CancelUserRefreshIteration cancelUserRefreshIteration) {

        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, this + " handling " + 
                    cancelUserRefreshIteration);
        }

        // Cancel logs the same audit keys as a start refresh request.
        Log.audit.log(Level.FINE, 
                "SYS_MGR_PROCESSING_START_REFRESH_REQUEST_1", 
                cancelUserRefreshIteration.getUID());

        if (hasResponse(cancelUserRefreshIteration)) {
            // Because we are already in the processing of a singleton event this
            // can't just be a race between two consecutive console messages... 
            // So since we already sent a response (though maybe it hasn't been 
            // received at the console) we'll re-send it in here. 
            Log.audit.log(Level.FINE, 
                "SYS_MGR_COMPLETED_REFRESH_REQUEST_1", 
                    cancelUserRefreshIteration.getUID());
            sendPreviousResponse(cancelUserRefreshIteration);
        }
        else if (isPending(cancelUserRefreshIteration)) {
            // In this case the message is currently being processed,
            // so there is nothing to do.
            // Note: We could send back some sort of message to the console
            // indicating that there is a problem in that two requests for
            // a user refresh iteration have been received in a short
            // period of time.
            Log.audit.log(Level.FINE, 
                "SYS_MGR_REFRESH_REQUEST_ALREADY_PENDING_1", 
                    cancelUserRefreshIteration.getUID());
        }
        else {
            // Need to do the actual request.
            getSystemManager().handle(cancelUserRefreshIteration,
                newContinuation(cancelUserRefreshIteration));
        }
    }

    /**
     * Creating the continuation also marks the message pending, so it must be called exactly once
     * per UID or the assertion in addMessagePendingResponse fails.
     */
    private Continuation newContinuation(ConsoleRequestMessageToManager message) {

        ConsoleContinuation continuation = null;
        // Start-refresh requests get a specialized continuation; every other request uses the
        // plain one.
        if (message instanceof StartUserRefreshIteration) {
            continuation = 
                new StartUserRefreshConsoleContinuation();
        }
        else {
            continuation = new ConsoleContinuation();
        }

        continuation.setRequestMessage(message);
        addMessagePendingResponse(message);
        return(continuation);
    }

    /**
     * Handles the continuation that was saved away for the manager.
     * It figures out the type of response we got and processes it based on that.
     * The continuation will be either be for an early progress response
     * or the final response.
     */
    void handle(ConsoleContinuation consoleContinuation) {

        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Handling " + consoleContinuation);
        }

        ConsoleRequestMessageToManager requestMessage = 
            consoleContinuation.getRequestMessage();

        Serializable result = consoleContinuation.getResult();
        Acknowledgement acknowledgement = new Acknowledgement();
        acknowledgement.setMessageToAcknowledge(requestMessage);
        // A reply topic is required; without it the acknowledgement has nowhere to go.
        assert requestMessage.getReplyToTopic() != null;
        // A fresh topic is built rather than reusing the request's, carrying only name and key.
        acknowledgement.setDestinationTopic(
            cloneTopic(requestMessage.getReplyToTopic()));

        // Progress replies leave the message pending so later progress or the final result can
        // follow; only the final result is cached.
        if (consoleContinuation.resultIsProgress()) {
            // This is just a progress reply, so just send it off.
            acknowledgement.setProgress(result);
            send(acknowledgement);
        }
        else {
            // This is the final result
            acknowledgement.setResult(result);
            // Sent before caching, so a send failure still records the reply and a console retry
            // gets it again.
            send(acknowledgement);
            registerProcessedMessage(requestMessage, acknowledgement);
        }
    }

    /**
     * Need to avoid having the destination ID get cloned.... 
     * so copy it over without it.
     */
    private TopicParams cloneTopic(TopicParams topic) {
        // Only name and key are copied, so the destination ID is not carried into the new topic.
        TopicParams clonedTopic = new TopicParams();
        clonedTopic.setTopicName(topic.getTopicName());
        clonedTopic.setTopicKey(topic.getTopicKeyString());
        return(clonedTopic);
    }

    /**
     * Sends a previous responses for a message, if there is one. 
     * This comes up as it is possible for the system manager
     * to send a response but for an error to occur sending that response
     * to the console (such as if the console no longer exists due to a refresh).
     */
    private void sendPreviousResponse(ConsoleRequestMessageToManager requestMessage) {

        assert(requestMessage != null);

        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Sending a cached response to the console for " + 
                    requestMessage);
        }

        // Callers check hasResponse first; a null from a collected weak entry would fail the
        // assertion in send.
        send(getProcessedMessageResponse(requestMessage));
    }

    /**
     * Sends an acknowledgement
     */
    private void send(Acknowledgement acknowledgement) {
        assert(acknowledgement != null);
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE, "Sending acknowledgement to the console: " + 
                    acknowledgement);
        }

        Log.audit.log(Level.FINER, "SYS_MGR_SENDING_CONSOLE_ACK_1", acknowledgement.getUID());

        // A false return is only logged; the cached reply stays available for a console resend.
        boolean success = getSystemManager().sendObject(acknowledgement,
            acknowledgement.getDestinationTopic());

        if (success) {
            Log.audit.log(Level.FINE, "SYS_MGR_SENT_CONSOLE_ACK_1",
                acknowledgement.getUID());
        }
        else {
            Log.audit.log(Level.WARNING, 
                "SYS_MGR_FAILED_TO_SEND_CONSOLE_ACK_1", 
                    acknowledgement.getUID());
        }
    }

    /**
     * Add a message that is pending an acknowledgement.
     */
    private void addMessagePendingResponse(Message message) {

        String messageUID = message.getUID();

        assert(messageUID != null);
        // A UID may be pending only once; a second newContinuation for it breaks this.
        assert(!m_messagesPendingResponse.contains(messageUID));
        m_messagesPendingResponse.add(messageUID);
    }

    /**
     * Determines if the given message is pending an acknowledgement.
     */
    private boolean isPending(Message message) {

        String messageUID = message.getUID();

        assert(messageUID != null);
        return(m_messagesPendingResponse.contains(messageUID));
    }

    /**
     * Determines if the given message has had a response sent.
     */
    private boolean hasResponse(Message message) {

        String messageUID = message.getUID();

        assert(messageUID != null);
        return(m_processedMessageResponses.containsKey(messageUID));
    }

    /**
     * Remember that we already processed this message... at least up to the
     * point of an acknowledgment being passed back.
     */
    private void registerProcessedMessage(Message message,
            Acknowledgement acknowledgement) {

        String messageUID = message.getUID();

        // Only a message that was pending can be completed, and only once.
        assert(m_messagesPendingResponse.contains(messageUID));

        assert(messageUID != null);
        assert(acknowledgement != null);
        assert(!m_processedMessageResponses.containsKey(messageUID));
        m_processedMessageResponses.put(messageUID, acknowledgement);
        addRecentResponse(acknowledgement);
        // Removed from pending after caching, so the UID is never in neither set while this runs.
        m_messagesPendingResponse.remove(messageUID);
    }

    /**
     * Records this response so we can check to see what we've sent 
     * for test purposes.
     */
    private void addRecentResponse(Acknowledgement acknowledgement) {

        assert(acknowledgement != null);
        // Holds strong references to the newest 20 replies, keeping them from leaving the weak
        // map; the 21st add drops the oldest.
        m_mostRecentResponses.add(acknowledgement);

        // If we're over the limit, get rid of the oldest response.
        // This is a very modest way to do this, but its purely for debug.
        if (m_mostRecentResponses.size() > MAX_RESPONSES_TO_RETAIN) {
            m_mostRecentResponses.remove(0);
        }
    }

    /**
     * For the given message return the acknowledgement.
     */
    private Acknowledgement getProcessedMessageResponse(Message message) {

        String messageUID = message.getUID();

        assert(messageUID != null);
        return((Acknowledgement) m_processedMessageResponses.get(messageUID));
    }
}
