package com.ibm.rcp.ui.launcher;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Singleton that delegates to the internal launcher registry.
 *
 */
public class LauncherRegistry implements IRegistryChangeListener {

	/**
	 *  Singleton instance.
	 */
	private static LauncherRegistry launcherRegistry = null;
	
	/**
	 * Internal launcher registry instace.
	 */
	private static com.ibm.rcp.ui.internal.launcher.LauncherRegistry internalLauncherRegistry = null;

	/**
	 * Gets LauncherRegistry instance.
	 * @return Launcher registry object.
	 */
	public static LauncherRegistry getInstance() {
		
		// The internal registry is fetched together with the first instance. Until getInstance has
		// run, every delegating method does nothing.
		if( launcherRegistry == null) {
			launcherRegistry = new LauncherRegistry();
			internalLauncherRegistry = com.ibm.rcp.ui.internal.launcher.LauncherRegistry.getInstance();
		}
		return launcherRegistry;
	}
	
	/**
	 * Destroy launcher registry
	 */
	public static void shutdown(){
		
		// Only the outer reference is cleared here. The next getInstance creates a new instance
		// and fetches the internal registry again.
		if(launcherRegistry != null){
			launcherRegistry = null;
			com.ibm.rcp.ui.internal.launcher.LauncherRegistry.shutdown();
		}
	}
	
	/**
	 * Private constructor to prevent instantiation
	 */
	private LauncherRegistry(){
	}

	/**
	 * Build internal registry
	 * @param monitor
	 */
	public void buildRegistry( IProgressMonitor monitor ) {
		
		if( internalLauncherRegistry != null ) {
			internalLauncherRegistry.buildRegistry( monitor );
		}
	}
	
	/**
	 * Method adds lanucher contributions
	 * @param launcherManager
	 */
	public void createLauncherContributionItems(com.ibm.rcp.jface.launcher.LauncherManager launcherManager){
		
		if(internalLauncherRegistry != null) {
			IWorkbenchWindow window = launcherManager.getWindow();
			// The window of the given jface manager selects this package's LauncherManager for
			// that window, and that manager is what the internal registry receives.
			internalLauncherRegistry.createLauncherContributionItems(LauncherManager.getInstance(window));
		}
	}

	/**
	 * Event handler which responds to change to launcher extension point
	 * @param event
	 */
	public void registryChanged( IRegistryChangeEvent event ) {
		
		if( internalLauncherRegistry != null ) {
			internalLauncherRegistry.registryChanged( event );
		}
	}
}
