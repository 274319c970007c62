package com.ibm.rcp.topology;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * The topology handler service: loads the topology (navigation tree, pages and components) of
 * composite applications and answers queries on it. Obtain it with
 * {@link TopologyHandlerServiceFactory#getService()}.
 */
public interface TopologyHandler {

    /**
     * Loads (or reloads, when its topology file is newer) the topology of an application.
     * 
     * @param appId The application id.
     * @throws IOException Thrown if the topology can not be read.
     */
    public void loadTopology(String appId) throws IOException;

    /** @return The root labels of all loaded applications. */
    public Navigation[] getNavigationTree();

    /** @return The root navigation of the application, or null. */
    public Navigation getApplicationNavigationTree(String appId);

    /** @return The navigation element with the given id, or null. */
    public Navigation getNavigation(String id);

    /** @return The ids of all loaded applications. */
    public String[] getApplicationGUIDs();

    /** @return The first page of the application whose preferences match the target map, or null. */
    public Page findPage(String appId, Map target);

    /** @return The data of the component with the given id, or null. */
    public ComponentData getComponentData(String id);

    /** Replaces the given attributes of the component with the given id. */
    public void modifyComponent(Map map, String id);

    /** Replaces the given attributes of the navigation element with the given id. */
    public void modifyNavigation(Map map, String id);

    /** @return The local file of an application resource, or null. */
    public File getResource(String appId, String name, Object defaultValue);

    public void addTopologyChangeListener(TopologyChangeListener listener);

    public void removeTopologyChangeListener(TopologyChangeListener listener);
}
