package com.ibm.rcp.topology;

/**
 * A change of an application's topology.
 */
public interface TopologyChangeEvent {

    /**
     * @return The type of change: 1 the application's extensions were rebuilt, 3 navigation
     *         elements were removed, 4 the topology file is missing.
     */
    public int getType();
}
