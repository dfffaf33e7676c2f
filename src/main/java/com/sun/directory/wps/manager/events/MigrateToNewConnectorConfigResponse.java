/*
 * Connector response type with no members of its own; its base holds the result.
 */
package com.sun.directory.wps.manager.events;

public class MigrateToNewConnectorConfigResponse extends ConnectorResponseEvent {

}
