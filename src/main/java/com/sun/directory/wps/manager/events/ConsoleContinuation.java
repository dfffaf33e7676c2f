package com.sun.directory.wps.manager.events;

import com.sun.directory.wps.registry.messages.ConsoleRequestMessageToManager;

public class ConsoleContinuation extends BasicContinuation {

    /**
     * Stays null until setRequestMessage is called; subclasses must handle a missing request.
     */
    private ConsoleRequestMessageToManager m_requestMessage = null;

    //
    // Accessors
    //
    public ConsoleRequestMessageToManager getRequestMessage() {
        return m_requestMessage;
    }

    public void setRequestMessage(ConsoleRequestMessageToManager requestMessage) {
        m_requestMessage = requestMessage;
    }

    /**
     * Returns whether the result consists of a progress message. The default implementation
     * returns false; subclasses override it.
     */
    public boolean resultIsProgress() {
        // Here every result counts as final; the user refresh continuation overrides this by
        // checking whether the result is a progress message.
        return false;
    }

}
