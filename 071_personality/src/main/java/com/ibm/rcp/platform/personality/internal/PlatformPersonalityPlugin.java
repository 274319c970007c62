package com.ibm.rcp.platform.personality.internal;

import com.ibm.rcp.jface.themes.IThemeService;
import com.ibm.rcp.platform.personality.internal.tasks.CompositeApplicationStartupTask;
import com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIInternalServiceFactory;
import com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIService;
import com.ibm.rcp.services.ui.lockdown.ILockdownService;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topology.ui.TopologyHandlerUIServiceFactory;
import com.ibm.rcp.topology.ui.TopologyUI;
import com.ibm.rcp.ui.internal.launcher.bridges.LauncherUtils;
import com.ibm.rcp.ui.launcher.LauncherManager;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.MissingResourceException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The activator class controls the plug-in life cycle
 * 
 */
public class PlatformPersonalityPlugin extends AbstractUIPlugin {

	/**
	 * The plug-in ID for this plug-in.
	 */
	public static final String ID = "com.ibm.rcp.platform.personality"; //$NON-NLS-1$

	/**
	 * Key for specifying a set of perspective to be filtered (not being listed by Perspective
	 * Switcher). The values for this perspectives are specified in a String and separated by ','.
	 */
	public static final String FILTERED_PERSPECTIVES = "FILTERED_PERSPECTIVES"; //$NON-NLS-1$

	/**
	 * Key for getting the type of RestorationRecord handler.
	 */
	public static final String RESTORE_TYPE = "RESTORE_TYPE";

	// The shared instance
	private static PlatformPersonalityPlugin plugin;

	private static BundleContext context = null;

	private static boolean registeredSwitcherService = false;

	private static ServiceTracker switcherTracker = null;

	/**
	 * This service tracker is used for retrieving the IThemeService.
	 */
	private ServiceTracker themeServiceTracker = null;

	/**
	 * We cache this list of workbench windows in case we are called before the internal CAI UI Service is available.
	 */
	private static ArrayList caiWorkbenchWindows = new ArrayList();

	/**
	 * Ensures the composite application startup job is scheduled only once.
	 */
	private static boolean caiStartupJobStarted = false;

	private static CompositeApplicationUIService caiUIService = null;

	/**
	 * The constructor of the plugin
	 */
	public PlatformPersonalityPlugin() {
		super();
		// The shared instance is set on construction, so getDefault returns null until the
		// framework creates the activator.
		plugin = this;
	}

	/**
	 * This method is called upon plug-in activation
	 * @param context Bundle context
	 * @throws Exception if something is wrong with the context
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// getImageDescriptor, getRestrictedWorkbenchService and getSwitcherService read this
		// static context, so they need start to have run first.
		PlatformPersonalityPlugin.context = context;
	}

	/**
	 * This method is called when the plug-in is stopped
	 * @param context Bundle context
	 * @throws Exception if something is wrong with the context
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		// Each tracker is cleared after closing, so a later get call opens a fresh one.
		if (switcherTracker != null) {
			switcherTracker.close();
			switcherTracker = null;
		}
		if (themeServiceTracker != null) {
			themeServiceTracker.close();
			themeServiceTracker = null;
		}
	}

	/**
	 * Returns the bundle context for this plug-in.
	 * 
	 * @return the bundle context for this plug-in
	 */
	private static BundleContext getBundleContext() {
		return context;
	}

	/**
	 * Returns the shared instance
	 * @return PlatformPersonalityPlugin
	 */
	public static PlatformPersonalityPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path.
	 * 
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		final String iconFolder = "icons/"; //$NON-NLS-1$

		ImageDescriptor imageDescriptor = null;
		try {
			// Paths resolve under "icons/" from the bundle root, so "save.gif" becomes
			// "icons/save.gif". Only a malformed URL falls back to the missing-image descriptor.
			URL baseURL = context.getBundle().getEntry("/"); //$NON-NLS-1$
			String fullPath = iconFolder + path;
			URL url = new URL(baseURL, fullPath);

			imageDescriptor = ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
			imageDescriptor = ImageDescriptor.getMissingImageDescriptor();
		}
		return imageDescriptor;
	}

	/**
	 * Returns the string for the key from this plug-in's resource bundle (its plugin.properties).
	 * 
	 * @param key the key
	 * @return the string, or the key itself when the bundle or the key is missing
	 */
	public String getResourceString2(String key) {
		try {
			return Platform.getResourceBundle(getBundle()).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	@Override
	protected void initializeDefaultPreferences(IPreferenceStore pStore) {
		// The empty default means no perspective is filtered until the preference is set.
		pStore.setDefault(FILTERED_PERSPECTIVES, ""); //$NON-NLS-1$
	}

	/**
	 * Registers the given switcher service.
	 * 
	 * @param switcherService The default SwitcherService instance.
	 */
	public void registerSwitcherService(SwitcherService switcherService) {
		if (!registeredSwitcherService) {
			LauncherUtils.registerSwitcherService(context, switcherService);
			registeredSwitcherService = true;
		}
	}

	/**
	 * This method gets the TopologyUI Service that is responsible for the defining the workspace structure.
	 * 
	 * @return the TopologyUI Service.
	 */
	static public TopologyUI getTopologyUIService() {
		return TopologyHandlerUIServiceFactory.getService();
	}

	/**
	 * This method registers the workbench window with the various Composite Application services.
	 * 
	 * @param workbenchWindow - the workbench window to be registered
	 */
	public void registerWithCAIServices(IWorkbenchWindow workbenchWindow) {

		TopologyUI topologyUIService = getTopologyUIService();
		if (topologyUIService != null) {
			// The topology UI service is optional. When it is absent, only the composite
			// application steps run.
			topologyUIService.addWindow(workbenchWindow, LauncherManager.getInstance(workbenchWindow));
		}

		// The startup task is scheduled at most once, when the first window registers.
		if (!caiStartupJobStarted) {
			caiStartupJobStarted = true;
			CompositeApplicationStartupTask caiStartupJob = new CompositeApplicationStartupTask(Messages.STARTCAI_MONITOR_LABEL);
			caiStartupJob.schedule();
		}

		// If the internal service is not available yet, the window is queued instead. The queue is
		// replayed on the UI thread once the service is obtained.
		CompositeApplicationUIService internalCAIService = PlatformPersonalityPlugin.getInternalCompositeApplicationUIService();
		if (internalCAIService != null) {
			internalCAIService.addWindow(workbenchWindow, LauncherManager.getInstance(workbenchWindow));
		} else {
			PlatformPersonalityPlugin.caiWorkbenchWindows.add(workbenchWindow);
		}
	}

	/**
	 * This method un-registers the workbench window with the various Composite Application services.
	 * 
	 * @param workbenchWindow - the workbench window removed
	 */
	public void unRegisterWithCAIServices(IWorkbenchWindow workbenchWindow) {

		TopologyUI topologyUIService = getTopologyUIService();
		if (topologyUIService != null) {
			topologyUIService.removeWindow(workbenchWindow);
		}

		PlatformPersonalityPlugin.caiWorkbenchWindows.remove(workbenchWindow);
		CompositeApplicationUIService internalCAIService = PlatformPersonalityPlugin.getInternalCompositeApplicationUIService();
		if (internalCAIService != null) {
			internalCAIService.removeWindow(workbenchWindow);
		}
	}

	/**
	 * @return the lockdown service, or null if not available
	 */
	public static ILockdownService getRestrictedWorkbenchService() {
		ILockdownService w_service = null;
		// The lookup is repeated on every call, not cached. Null is returned when no lockdown
		// service is registered.
		ServiceReference reference = getBundleContext().getServiceReference(ILockdownService.class.getName());

		if (reference != null) {
			w_service = (ILockdownService) getBundleContext().getService(reference);
		}

		return w_service;
	}

	/**
	 * @return the CAI UI Service
	 */
	synchronized static public CompositeApplicationUIService getInternalCompositeApplicationUIService() {

		// Synchronized so that only one caller fetches the service and posts the replay. If the
		// factory returns null, the next call tries again.
		if (caiUIService == null) {

			caiUIService = CompositeApplicationUIInternalServiceFactory.getService();

			// Updating the list of workbench windows with the Composite Application UI service must occur on the UI thread.
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();
			}

			display.asyncExec(new Runnable() {
				public void run() {
					// The replay runs later, so it also covers windows queued between this call
					// and its execution.
					if (caiUIService != null) {
						Iterator iterator = PlatformPersonalityPlugin.caiWorkbenchWindows.iterator();
						while (iterator.hasNext()) {
							IWorkbenchWindow workbenchWindow = (IWorkbenchWindow) iterator.next();
							if (workbenchWindow != null) {
								caiUIService.addWindow(workbenchWindow, LauncherManager.getInstance(workbenchWindow));
							}
						}
						// The queue is cleared after replaying, so no window is added to the
						// service twice.
						caiWorkbenchWindows.clear();
					}
				}
			});
		}

		return caiUIService;
	}

	/**
	 * This method gets the TopologyHandler Service that is reponsible for loading the topology definition.
	 * 
	 * @return the TopologyHandler Service.
	 */
	public static TopologyHandler getTopologyHandlerService() {
		return TopologyHandlerServiceFactory.getService();
	}

	/**
	 * Obtains a reference to the service. Note that the user is responsible for handle a null return from the getService() method.
	 * 
	 * @return the IThemeService instance or null if not defined.
	 */
	public IThemeService getThemeService() {
		// The tracker is opened on the first call and kept open until stop.
		if (themeServiceTracker == null) {
			themeServiceTracker = new ServiceTracker(context, IThemeService.class.getName(), null);
			themeServiceTracker.open();
		}
		IThemeService service = null;
		if (themeServiceTracker != null) {
			service = (IThemeService) themeServiceTracker.getService();
		}
		return service;
	}

	/**
	 * @return the switcher service
	 */
	public static SwitcherService getSwitcherService() {
		if (switcherTracker == null) {
			switcherTracker = new ServiceTracker(getBundleContext(), SwitcherService.class.getName(), null);
			switcherTracker.open();
		}

		// Returns null when no SwitcherService is registered.
		return (SwitcherService) switcherTracker.getService();
	}
}
