package com.sun.directory.wps.registry.messages;

import java.io.Serializable;

/**
 * A progress report on a console request; more replies to the request follow it.
 */
public class ConsoleRequestToManagerProgress implements Serializable {

    /**
     * Carries no data; the class itself marks the reply as progress.
     */
    private static final long serialVersionUID = 1L;
}
