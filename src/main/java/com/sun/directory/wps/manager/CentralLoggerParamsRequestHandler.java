/*
 * Event handler for CentralLoggerParamsRequest messages: it casts each event and hands it to the
 * CentralLoggerManager's handle method, which sends config to the requesting logger. The handler
 * always returns null.
 */
package com.sun.directory.wps.manager;

import com.sun.directory.wps.config.centrallogger.CentralLoggerParamsRequest;

class CentralLoggerParamsRequestHandler extends CentralLoggerHandler {
    public CentralLoggerParamsRequestHandler(CentralLoggerManager centralLoggerManager) {
        super(centralLoggerManager);
        addHandledEvent(CentralLoggerParamsRequest.class);
    }

    public Object handleEvent(Object event) {
        assert event instanceof CentralLoggerParamsRequest;
        
        CentralLoggerParamsRequest paramsRequest
         = (CentralLoggerParamsRequest)event;
        
        getCentralLoggerManager().handle(paramsRequest);
        return null;
    }
}
