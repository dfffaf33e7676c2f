/*
 * Matches responses to a console request that started a user refresh iteration, by comparing
 * refresh IDs, and tells progress results apart from final ones. isContinuationFor reads the
 * response result as RefreshIdentifiable and compares its ID with the ID of the stored
 * StartUserRefreshIteration message, so setRequestMessage must be called first. A result counts as
 * final unless it is a ConsoleRequestToManagerProgress; this rule covers incoming responses and
 * the continuation's own stored result.
 */
package com.sun.directory.wps.manager.events;

import com.sun.directory.wps.config.connector.controller.RefreshIdentifiable;
import com.sun.directory.wps.config.manager.Response;
import com.sun.directory.wps.registry.messages.ConsoleRequestMessageToManager;
import com.sun.directory.wps.registry.messages.ConsoleRequestToManagerProgress;
import com.sun.directory.wps.registry.messages.StartUserRefreshIteration;
import com.sun.directory.wps.registry.messages.UserRefreshProgress;
import com.sun.directory.wps.registry.messages.UserRefreshRequestResult;

import java.io.Serializable;

public class StartUserRefreshConsoleContinuation extends ConsoleContinuation {

    /**
     * Sentinel that getRefreshId returns when the stored request message is not a
     * StartUserRefreshIteration.
     */
    private static final long INVALID_REFRESH_ID = -1;

    @Override
    public boolean isContinuationFor(Response response) {
        // A null response, or a result that carries no refresh ID, never matches.
        if (response == null) {
            return false;
        }
        RefreshIdentifiable result = getUserRefreshResult(response);
        if (result == null) {
            return false;
        }
        // Do the final results match in their refresh ID numbers? If they do,
        // then the continuation
        // is for this response.
        return (getRefreshId() == result.getRefreshId());
    }

    @Override
    public boolean isFinalResponse(Response response) {
        return isFinalResult(response.getResult());
    }

    private boolean isFinalResult(Serializable result) {
        // The assertion expects every progress result to be both a console progress message and a
        // user refresh progress message.
        assert ((result instanceof ConsoleRequestToManagerProgress) == (result instanceof UserRefreshProgress));

        return !(result instanceof ConsoleRequestToManagerProgress);
    }

    /*
     * Any result that is not a progress message is the final result.
     */
    @Override
    public boolean resultIsProgress() {
        return !isFinalResult(this.getResult());
    }

    private RefreshIdentifiable getUserRefreshResult(Response response) {
        Serializable result = response.getResult();
        assert ((result instanceof UserRefreshProgress) || (result instanceof UserRefreshRequestResult));
        if (result instanceof RefreshIdentifiable) {
            return (RefreshIdentifiable) result;
        }
        return null;
    }

    private long getRefreshId() {
        ConsoleRequestMessageToManager message = getRequestMessage();
        // This branch is also taken when no request message was set, because instanceof is false
        // for null.
        if ((message instanceof StartUserRefreshIteration) == false) {
            assert (message instanceof StartUserRefreshIteration);
            return INVALID_REFRESH_ID;
        }

        StartUserRefreshIteration startUserRefresh = (StartUserRefreshIteration) message;
        return startUserRefresh.getRefreshId();
    }

}
