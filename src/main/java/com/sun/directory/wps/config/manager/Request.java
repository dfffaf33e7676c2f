package com.sun.directory.wps.config.manager;

import java.io.Serializable;

/**
 * Marks the requests whose responses the System Manager waits for with a continuation.
 */
public interface Request extends Serializable {
}
