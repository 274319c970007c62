/*
 * Bundle activator. start registers a console command provider and attaches the locked-setting
 * listeners. It then sets this plug-in's preference lookup order and schedules the first update
 * after a configurable delay. stop unregisters the provider and cancels the update job.
 * getStorageLocation caches the bundle's state directory on first call.
 */
package com.ibm.rcp.managedsettings.internal;

import com.ibm.rcp.managedsettings.internal.util.ManagedSettingsOsgiCommandProvider;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class ManagedSettingsPlugin implements BundleActivator {
	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.rcp.managedsettings";

	private ServiceRegistration _commandProviderReg = null;

	private static IPath storageLocation;

	public void start(BundleContext context) throws Exception {
		// The registration is kept so stop can unregister it.
		_commandProviderReg = context.registerService(CommandProvider.class.getName(), new ManagedSettingsOsgiCommandProvider(context), null);

		// Add listeners for over-riding settings/blocking setting changes.
		IllegalChangeMonitor.INSTANCE.registerChangeListeners();
		
		/*
		 * Setup lookup order for this plug-in's preferences: the instance value is
		 * used if it is present, otherwise the configuration and then default values.
		 */
		IPreferencesService service = Platform.getPreferencesService();
		service.setDefaultLookupOrder(PLUGIN_ID, null, new String[] { "instance",
				"configuration", "default" });

		// The delay is read in seconds (default 15) and schedule takes milliseconds, so 15 becomes
		// 15000.
		long initialDelaySeconds = service.getLong(PLUGIN_ID, "initialDelay", 15, null);
		UpdateJob.INSTANCE.schedule(initialDelaySeconds * 1000);
	}

	public void stop(BundleContext context) throws Exception {
		_commandProviderReg.unregister();
		UpdateJob.INSTANCE.cancel();
	}

	public static IPath getStorageLocation()
	{
		if( storageLocation == null)
			storageLocation = Platform.getStateLocation(Platform.getBundle(PLUGIN_ID));
		return storageLocation;
	}
}
