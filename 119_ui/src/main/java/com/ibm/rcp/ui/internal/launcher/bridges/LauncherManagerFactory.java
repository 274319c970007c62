/*
 * Supplies the jface launcher API with a LauncherManager by wrapping the ui LauncherManager from
 * getInstance. Each call creates a new wrapper around that instance.
 */
package com.ibm.rcp.ui.internal.launcher.bridges;

import com.ibm.rcp.jface.launcher.ILauncherManagerFactory;
import com.ibm.rcp.jface.launcher.LauncherManager;

public class LauncherManagerFactory implements ILauncherManagerFactory{

	public LauncherManager createLauncherManager() {
		com.ibm.rcp.ui.launcher.LauncherManager launcherManager 
			= com.ibm.rcp.ui.launcher.LauncherManager.getInstance();
		
		return new LauncherManagerWrapper(launcherManager);
	}

}
