/*
 * Event handler that accepts CancelUserRefreshIteration messages and passes each one to the handle
 * method of the ConsoleManager given at construction, returning null as its result.
 */
package com.sun.directory.wps.manager;

import com.sun.directory.wps.registry.messages.CancelUserRefreshIteration;

class CancelUserRefreshIterationHandler extends ConsoleHandler {
    public CancelUserRefreshIterationHandler(ConsoleManager consoleManager) {
        super(consoleManager);
        addHandledEvent(CancelUserRefreshIteration.class);
    }

    public Object handleEvent(Object event) {
        assert event instanceof CancelUserRefreshIteration;
        CancelUserRefreshIteration cancelMessage
         = (CancelUserRefreshIteration)event;
        getConsoleManager().handle(cancelMessage);
        return null;
    }
}
