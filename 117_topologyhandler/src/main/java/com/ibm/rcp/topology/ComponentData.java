package com.ibm.rcp.topology;

import java.util.Map;

/**
 * The settings of a component laid out on a page.
 */
public interface ComponentData {

    public String getId();

    public String getViewId();

    /** @return The extension type of the component. */
    public String getType();

    public String getFolder();

    public float getRatio();

    public boolean isVisible();

    public boolean canCreate();

    public boolean isFastView();

    public boolean isStandalone();

    public boolean showTitle();

    public boolean isCloseable();

    public boolean isMoveable();

    /** @return The values of the preference, an empty array if unset. */
    public String[] getPreference(String name);

    public String[] getPreferenceKeys();

    public Map toMap();
}
