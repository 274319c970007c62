// Stands in for com.ibm.wps.app.internal.activator.AppPlugin of the portal composite-application
// client API, which no registry serves: the plug-in of that API, which hands out its services.
package com.ibm.wps.app.internal.activator;

import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.CompositeApplicationServiceFactory;

public class AppPlugin {

	private static final AppPlugin plugin = new AppPlugin();

	public static AppPlugin getDefault() {
		return plugin;
	}

	/**
	 * @return the registry of the applications installed on this client
	 */
	public CompositeApplicationService getCAIService() {
		return CompositeApplicationServiceFactory.getServiceInstance();
	}
}
