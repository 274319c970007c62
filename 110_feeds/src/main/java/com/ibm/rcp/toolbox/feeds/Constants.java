package com.ibm.rcp.toolbox.feeds;

/**
 * Constant definitions for plug-in <code>com.ibm.rcp.toolbox.feeds</code>
 * <p>
 * This class contains constant definitions only (no methods).
 */

public class Constants {
    /**
     * Memento keys shared by FeedPalleteItem.saveData and ToolboxFeedsView. Changing a value stops
     * previously saved state from being read back.
     */
    public static final String MEMENTO_KEY_FEEDS_ROOT = "feeds.root";//$NON-NLS-1$
    public static final String MEMENTO_KEY_SUBSCRIPTION = "subscription";//$NON-NLS-1$
    public static final String MEMENTO_KEY_SUBSCRIPTION_TITLE = "subscription.title";//$NON-NLS-1$
    public static final String MEMENTO_KEY_SUBSCRIPTION_URL = "subscription.url";//$NON-NLS-1$
    public static final String MEMENTO_KEY_VIEWPART_PROPERTIES = "viewpartproperties";//$NON-NLS-1$
    public static final String MEMENTO_KEY_VIEWPART_TITLE = "viewpart.title";//$NON-NLS-1$
    public static final String MEMENTO_KEY_VIEWPART_DND_DRAG = "viewpart.dnd.drag";//$NON-NLS-1$
    public static final String MEMENTO_KEY_VIEWPART_DND_DROP = "viewpart.dnd.drop";//$NON-NLS-1$
}
