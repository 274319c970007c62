package com.ibm.rcp.csiviews.util;

/**
 * This interface provides a mechnism for the PopupDialog's tabs to provide a height hint!
 */
public interface ITabNavigatorSizeProvider {
    /**
     * Preferred height the tab asks the PopupDialog to give it.
     */
    public int getHeightHint();
}
