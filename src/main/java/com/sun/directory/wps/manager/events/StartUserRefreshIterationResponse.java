package com.sun.directory.wps.manager.events;

/**
 * Response event for starting a user refresh iteration.
 */
public class StartUserRefreshIterationResponse extends UserRefreshIterationResponse {

}
