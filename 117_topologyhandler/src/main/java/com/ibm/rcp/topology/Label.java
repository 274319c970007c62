package com.ibm.rcp.topology;

/**
 * A navigation node that groups other nodes; the root of an application is a label.
 */
public interface Label extends Navigation {

    /** @return Whether the application is shown in a navigator (default true). */
    public boolean useNavigator();
}
