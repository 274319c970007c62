package com.ibm.rcp.topology;

import java.util.Map;

/**
 * A navigation node shown as a perspective that lays out components.
 */
public interface Page extends Navigation {

    /** @return The id of the perspective to show. */
    public String getPerspective();

    /** @return The id of the perspective as defined by the topology. */
    public String getPreDefinedPerspective();

    public String[] getComponents();

    public String[] getWires();

    public String[] getActivities();

    public String getDefaultFolder();

    public String getTheme();

    public boolean isAutoStart();

    public boolean isStatic();

    public boolean isCopy();

    public boolean isDirty();

    public void markAsDirty(boolean dirty);

    /**
     * Clones this page with its components and wires.
     * 
     * @return The new page, or null for a static page.
     */
    public Page copy(Map navigationProp, Map wireProp, Map options);
}
