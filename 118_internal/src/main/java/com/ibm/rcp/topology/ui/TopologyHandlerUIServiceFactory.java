package com.ibm.rcp.topology.ui;

import com.ibm.rcp.topologyhandler.ui.internal.TopologyHandlerUIImpl;

/**
 * Gives the topology UI service; the bundle com.ibm.rcp.topologyhandler.ui also registers it as
 * an OSGi service.
 */
public final class TopologyHandlerUIServiceFactory {

    private TopologyHandlerUIServiceFactory() {
    }

    public static TopologyUI getService() {
        return TopologyHandlerUIImpl.INSTANCE;
    }
}
