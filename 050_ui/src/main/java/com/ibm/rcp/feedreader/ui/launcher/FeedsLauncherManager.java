package com.ibm.rcp.feedreader.ui.launcher;

import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IFeedItemLauncher;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Manager for feed item launchers. Holds the launcher contributed through the feed launcher extension point.
 * 
 */
public class FeedsLauncherManager {
	private static IFeedItemLauncher _launcher = null;
	
	// Load the chosen launcher extension point
	static {
		initializeLauncher();
	}
	
	private static void initializeLauncher(){
		// Get the extension point looking for the feed launcher and initialize that.
		IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtensionPoint point = registry.getExtensionPoint( "com.ibm.rcp.feedreader.ui.feedLauncher" );
        IConfigurationElement extensions[] = point.getConfigurationElements();
        
		if( extensions != null ){
			for (int nCount = 0; nCount < extensions.length; nCount++) {
				if (extensions[nCount] instanceof IConfigurationElement) {
					IConfigurationElement element = extensions[nCount];

					// Locate and initialize the feed launcher
					try {
						_launcher = (IFeedItemLauncher) element
								.createExecutableExtension("class");						
						break; 		// Use the first one
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Simple accessor
	 * 
	 * @return Launcher object
	 */
	public static IFeedItemLauncher getLauncher(){
		return _launcher;
	}
}
