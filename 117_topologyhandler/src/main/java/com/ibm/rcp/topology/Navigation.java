package com.ibm.rcp.topology;

import java.util.Map;

/**
 * A node of an application's navigation tree (a label, a page or a native application). Its
 * settings are preferences whose values may hold several entries separated by "::".
 */
public interface Navigation {

    public String getId();

    public String getApplication();

    /** @return The id of the parent node, or null for a root. */
    public String getParent();

    /** @return TYPE_LABEL, TYPE_PERSPECTIVE or TYPE_NATIVE_APP. */
    public String getType();

    /** @return The title in the current locale. */
    public String getName();

    public String getImage();

    public boolean isHidden();

    public boolean contributeToLauncher();

    /** @return The child nodes. */
    public Navigation[] getNavigation();

    public void add(Navigation child);

    /** @return The values of the preference, an empty array if unset. */
    public String[] getPreference(String key);

    public String[] getPreferenceKeys();

    /** Replaces the context values of this node, which override its preferences. */
    public void setContext(Map context);

    /** @return The preferences and context of this node. */
    public Map toMap();
}
