package com.ibm.rcp.topology;

import com.ibm.rcp.topologyhandler.internal.TopologyHandlerImpl;

/**
 * Gives the topology handler service; the bundle com.ibm.rcp.topologyhandler also registers it
 * as an OSGi service.
 */
public final class TopologyHandlerServiceFactory {

    private static TopologyHandler service;

    private TopologyHandlerServiceFactory() {
    }

    public static synchronized TopologyHandler getService() {
        if (service == null)
            service = new TopologyHandlerImpl();
        return service;
    }
}
