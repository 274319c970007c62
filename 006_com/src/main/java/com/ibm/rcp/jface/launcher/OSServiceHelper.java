package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.jface.JfaceexPlugin;
import com.ibm.rcp.services.ui.os.OSUIService;

import org.osgi.util.tracker.ServiceTracker;

/**
 * The class OSServiceHelper is helps federate the OSService so it only has
 * to be loaded once. This helper class is helpful if more than one source file
 * needs to interact with the OSService.
 *
 */
class OSServiceHelper
{
    private static ServiceTracker osServicetracker;
    
	public static OSUIService getOSService()
	{
		// The tracker is created and opened on the first call and reused afterwards. The plugin
		// must already be started so that getDefault() is not null.
		if (osServicetracker == null)
		{
			JfaceexPlugin activator = JfaceexPlugin.getDefault();
    	
			osServicetracker = new ServiceTracker(activator.getBundleContext(), OSUIService.class.getName(), null);
		
			if (osServicetracker != null)
				osServicetracker.open();    	
		}
    
		// getService returns null while no OSUIService is registered, so callers must handle null.
		if (osServicetracker != null)
			return (OSUIService)osServicetracker.getService();
    
		return null;
	}
}
