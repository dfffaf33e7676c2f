package com.sun.directory.wps.registry.messages;

import java.io.Serializable;

/**
 * What the System Manager answers to a request to start a user refresh: progress reports, then
 * the final result.
 */
public interface UserRefreshResult extends Serializable {
}
