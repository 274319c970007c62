package com.ibm.rcp.topology;

/**
 * Told of topology changes by the {@link TopologyHandler} it is added to.
 */
public interface TopologyChangeListener {

    public void topologyChanged(TopologyChangeEvent event);
}
