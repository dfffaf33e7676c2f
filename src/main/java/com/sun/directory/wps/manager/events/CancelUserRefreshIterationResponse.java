package com.sun.directory.wps.manager.events;

/**
 * Response event for cancelling a user refresh iteration.
 */
public class CancelUserRefreshIterationResponse extends UserRefreshIterationResponse {

}
