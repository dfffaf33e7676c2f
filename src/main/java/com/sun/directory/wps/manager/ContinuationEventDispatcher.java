package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.MultiValuedHashtable;
import com.sun.directory.wps.config.manager.Request;
import com.sun.directory.wps.config.manager.Response;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.manager.events.Continuation;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * ContinuationEventDispatcher object. Keeps track of continuations
 * for registered request events. When a request and the corresponding
 * continuation are registered and the event dispatcher receives the related
 * continuation later it will keep track of a passed request, or batch, through
 * the system.
 */
class ContinuationEventDispatcher {

    /**
     * Constructor, keeps track of event dispatcher that handles events
     * from this continuation.
     *
     * @param    eventDispatcher             an EventDispatcher
     */
    public ContinuationEventDispatcher(EventDispatcher eventDispatcher) {

        m_eventDispatcher = eventDispatcher;
    }

    /**
     * Registers a request event to response continuation relationship.
     *
     * @param    requestEvent                the request event
     * @param    responseEvent                the response event
     */
    public synchronized void register(Class requestEvent, Class responseEvent) {

        // Type checks run only with assertions enabled.
        assert Request.class.isAssignableFrom(requestEvent); // Checks that it is a subclass of Request
        assert Response.class.isAssignableFrom(responseEvent); // Checks that it is a subclass of Response

        // Each request class maps to one response class; registering again replaces the earlier
        // mapping.
        m_responseMap.put(requestEvent, responseEvent);
    }

    /**
     * Adds a continuation for a request. Responses later received will call
     * the continuation stored here.
     *
     * @param    requestEvent                the request event
     * @param    continuation                the continuation for this request
     */
    public synchronized void addResponseContinuation(Class requestEvent,
            Continuation continuation) {

        assert Request.class.isAssignableFrom(requestEvent); // Checks that it is a subclass of Request

        // The request class must be registered first, or the continuation is filed under null.
        Class responseEvent = (Class) m_responseMap.get(requestEvent);
        assert(responseEvent != null);

        // Continuations are keyed by response class, so one response type can wake several pending
        // requests.
        m_pendingContinuations.add(responseEvent, continuation);
        if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
            Log.debug.log(Level.FINE,
                "Adding continuation, request=" + requestEvent + ", response=" +
                responseEvent + ", continuation=" + continuation);
        }
    }

    /**
     * Performs the proper dispatch of this response. Any response spawns 
     * the continuation for any requests that received that response.
     *
     * @param    response                    the response event received
     */
    public synchronized void response(Response response) {

        Class responseEvent = response.getClass();

        List continuationsForResponse = 
            m_pendingContinuations.getAllAsVector(responseEvent);
        List continuationsToKeep = new Vector();

        // No waiting continuation means the response is dropped after a debug log.
        if (continuationsForResponse == null) {
            if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                Log.debug.log(Level.FINE, "No continuations for " + responseEvent +
                    "(" + response + ")");
            }
            return;
        }

        Iterator continuationIter = continuationsForResponse.iterator();

        Serializable result = response.getResult();

        while (continuationIter.hasNext()) {

            Continuation continuation = (Continuation) continuationIter.next();

            // Each continuation decides whether this response is its own; unrelated ones stay
            // queued.
            if (continuation.isContinuationFor(response)) {
                if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                    Log.debug.log(Level.FINE, "For responseEvent=" + responseEvent +
                        ", invoking continuation=" + continuation);
                }
                continuation.setResult(result); 
                // The continuation runs later via the event dispatcher, not inline on this thread.
                m_eventDispatcher.dispatch(continuation);
            }

            // Kept unless this was its final response: progress replies and unrelated
            // continuations stay queued.
            if (!(continuation.isContinuationFor(response) && 
                continuation.isFinalResponse(response))) {
                // Only transfer a continuation if it was an early progress report.
                if (Flags.DBG && Log.debug.isLoggable(Level.FINE)) {
                    Log.debug.log(Level.FINE, "Keeping continuation=" +
                        continuation + " for response=" + response);
                }
                continuationsToKeep.add(continuation);
            }
        }

        // The list is rebuilt: all are removed, then only the kept ones added back, dropping
        // finished continuations.
        m_pendingContinuations.remove(responseEvent);

        // There may be continuations left due to progress results.
        // So we replace them with the one we should keep.
        m_pendingContinuations.addAll(responseEvent, continuationsToKeep);
    }

    public String toString() {
        return(toString(""));
    }

    /**
     * Formats the object to a string for debug.
     */
    public synchronized String toString(String linePrefix) {
        String strValue = "";
        strValue += linePrefix + super.toString() + "\n";
        strValue += linePrefix + "  Pending Continuations: " + 
            m_pendingContinuations + "\n";
        return(strValue);
    }

    private MultiValuedHashtable m_pendingContinuations =
        new MultiValuedHashtable();  
    private ClassMap m_responseMap = new ClassMap();
    private EventDispatcher m_eventDispatcher = null;
}
