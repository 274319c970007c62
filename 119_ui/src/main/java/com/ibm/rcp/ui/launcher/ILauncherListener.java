package com.ibm.rcp.ui.launcher;

/**
 * Interface for {@link LauncherContributionItem} listeners.
 * 
 */
public interface ILauncherListener {

	/**
	 * A notification that the launcher is about to launch the application for the given
	 * launcher item in a new window.
	 * 
	 * @param event the launcher event
	 */
	public void preLaunchItemInNewWindow(LauncherEvent event);
	
	/**
	 * The launcher calls this method to notify listeners that the launcher has
	 * finished launching the application for the given launcher item in a new window.
	 * 
	 * @param event the launcher event
	 */
	public void postLaunchItemInNewWindow(LauncherEvent event);

	/**
	 * A notification that the launcher is about to launch the application for the given
	 * launcher item.
	 * 
	 * @param event the launcher event
	 */
	public void preLaunchItem(LauncherEvent event);
	
	/**
	 * The launcher calls this method to notify listeners that the launcher has
	 * finished launching the application for the given launcher item.
	 * 
	 * @param event the launcher event
	 */
	public void postLaunchItem(LauncherEvent event);
	
}
