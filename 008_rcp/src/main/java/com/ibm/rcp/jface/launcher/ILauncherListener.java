package com.ibm.rcp.jface.launcher;

/**
 * Call back mechanism for callers of the Launcher to stay informed.
 */
public interface ILauncherListener {

	/**
	 * Pre hooks run before a launch and post hooks after it.
	 */
	public void preLaunchItemInNewWindow(LauncherEvent e);
	public void postLaunchItemInNewWindow(LauncherEvent e);
	
	public void preLaunchItem(LauncherEvent e);
	public void postLaunchItem(LauncherEvent e);
	
}
