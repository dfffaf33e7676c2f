package com.sun.directory.wps.manager.events;

/**
 * This class is the base for the UserRefreshIteration responses.
 */
abstract class UserRefreshIterationResponse extends ConnectorResponseEvent {

}
