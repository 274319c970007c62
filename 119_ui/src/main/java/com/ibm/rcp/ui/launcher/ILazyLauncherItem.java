package com.ibm.rcp.ui.launcher;

/**
 * Represents launcher items that require launch to be lazy, so a
 * placeholder is shown while the application is being launched.
 */
public interface ILazyLauncherItem {

	/**
	 * Turns on LazyLoading feature for this item
	 * 
	 * @return true for items who would like a placeholder
	 */
	public boolean isLazy();
	
	/**
	 * Creates the placeholder for this item.
	 * 
	 * @param provider the placeholder provider
	 */
	public void createPlaceHolder(IPlaceholderProvider provider);
}
