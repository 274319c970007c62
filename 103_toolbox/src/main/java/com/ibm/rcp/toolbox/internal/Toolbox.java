/*
 * Acts as the plug-in's activator and shared entry point. The constructor hooks a listener onto
 * the administrator preferences and then records the instance that getDefault returns. start
 * registers the widgetimage URL handler and the management helpers, and stop releases them. The
 * resource bundle, file cache, switcher tracker and preference node are each created on first use
 * and then reused. The bundle lookup and the tracker need the context that start stores.
 */
package com.ibm.rcp.toolbox.internal;

import com.ibm.rcp.dynamic.extensions.DynamicExtension;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.toolbox.admin.CatalogManager;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.internal.management.DragAndDropInstall;
import com.ibm.rcp.toolbox.internal.management.FragmentManagement;
import com.ibm.rcp.toolbox.internal.stores.FileCache;
import com.ibm.rcp.toolbox.internal.stores.FragmentDataStore;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.WidgetImageURLHandler;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.url.URLStreamHandlerService;
import org.osgi.util.tracker.ServiceTracker;

public class Toolbox extends AbstractUIPlugin {

	public final static String PLUGIN_ID = "com.ibm.rcp.toolbox";
	
	public static final String ALLOW_SHOW_HIDE_PREF = "allowUserShowHideWidgets"; //$NON-NLS-1$
	public static final boolean ALLOW_SHOW_HODE_PREF_DEFAULT = true; 
	public static final String DOUBLE_CLICK_ACTION = "doubleClickAction"; //$NON-NLS-1$

	/**
	 * Possible values of the DOUBLE_CLICK_ACTION preference; initializeDefaultPreferences makes
	 * DOUBLE_CLICK_NEW_WINDOW the default.
	 */
	public static final String DOUBLE_CLICK_SIDE_BAR = "sideBar";
	public static final String DOUBLE_CLICK_NEW_WINDOW = "newWindow";
	public static final String DOUBLE_CLICK_FLOAT = "float";
	public static final String DOUBLE_CLICK_TAB = "tab";
	
	public static final String ALLOW_MANAGED_WIDGET_EDIT_PREF = "allowManagedWidgetEditPref";
	public static final boolean DEFAULT_ALLOW_MANAGED_WIDGET_EDIT_PREF = true;	
	
	/**
	 * Static, so the node from getPreferences is shared by every instance and is not cleared by
	 * stop.
	 */
	private static IEclipsePreferences preferences = null;

	private ResourceBundle resourceBundle;
	private BundleContext context;
	private FileCache fileCache = null;

	private ServiceTracker switcherServiceTracker;

	/**
	 * The admin listener is attached before this instance is published, so getDefault stays null
	 * until the constructor ends; the result of CatalogManager.getProvider is not kept.
	 */
	public Toolbox() {
		IEclipsePreferences provider = PolicyUtil.getAdminPreferences();
		CatalogManager.getProvider();
		
		provider.addPreferenceChangeListener(new IEclipsePreferences.IPreferenceChangeListener() {
			public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
				
				String preference = event.getKey();
				
				if(ToolboxLogger.get().isLoggable(Level.FINEST))
					ToolboxLogger.get().finest(preference + " is set to " + event.getNewValue());
				
				// For both install-permission keys a missing value counts as true, and new
				// Boolean(String) is true only for "true" in any case; cleanup runs only on a
				// true-to-false change, e.g. old null and new "false".
				if(preference.equals("toolboxinstallFromCatalog")) {
					
					Boolean oldValue = null;
					if(event.getOldValue() == null) {
						oldValue = new Boolean(true);
					} else {
						oldValue = new Boolean((String)event.getOldValue());
					}		

					Boolean newValue = null;
					if(event.getNewValue() == null) {
						newValue = new Boolean(true);
					} else {
						newValue = new Boolean((String)event.getNewValue());
					}		
					
					if(oldValue && !newValue) {
						if(ToolboxLogger.get().isLoggable(Level.FINEST))
							ToolboxLogger.get().finest("Preference true changed from true to false. About to remove all " +
									"user installed widgets.");

						// For this case, remove all widgets that were installed from a catalog.
						 FragmentManagement.handleChangeInInstallFromCatalogPref();
					}			
				}
				else if(preference.equals("toolboxinstallFromOther")) {
					Boolean oldValue = null;
					if(event.getOldValue() == null) {
						oldValue = new Boolean(true);
					} else {
						oldValue = new Boolean((String)event.getOldValue());
					}		

					Boolean newValue = null;
					if(event.getNewValue() == null) {
						newValue = new Boolean(true);
					} else {
						newValue = new Boolean((String)event.getNewValue());
					}		
					
					if(oldValue && !newValue) {
						if(ToolboxLogger.get().isLoggable(Level.FINEST))
							ToolboxLogger.get().finest("Preference toolboxinstallFromOther changed from true to false. About to remove all " +
								   "unmanaged widgets.");

						// For this case, remove all widgets that were not install by an admin.
						PalleteStore.getInstance().removeUnmanagedWidgets();
						
					}					
				}	
				else if(preference.equals("toolboxrestrictProviderIDs") || preference.equals("toolboxinstallProviderIDs")) {
					// Either key triggers a recheck, but only the restrict flag, defaulting to
					// false, decides; when it is on, "p1,p2" becomes ["p1", "p2"], untrimmed, and
					// is handed to PalleteStore.
					boolean providerRestricitvePref = provider.getBoolean("toolboxrestrictProviderIDs", false);
					if(providerRestricitvePref) {
						String providers = PolicyUtil.getCatalogProvidersAllowedForToolInstall();
						
						String[] pids = providers.split(",");
						ArrayList<String> provid = new ArrayList<String>();
						for(int i = 0; i < pids.length; i++) {
							provid.add(pids[i]);
						}				
						
						PalleteStore.getInstance().removeRestrcitedItemsByProvider(provid);
					}
					
				}
				else if(preference.equals("toolboxspecifyExtPtIDs") || preference.equals("toolboxdynamicExtPtIDs")) {
					// Same pattern for extension points: when the flag is on, the allowed comma
					// list goes to the registry, and the list it returns drives the cleanup below.
					boolean extRestricitvePref = provider.getBoolean("toolboxspecifyExtPtIDs", false);
					if(extRestricitvePref) {
						String extPts = PolicyUtil.getCatalogExtensionPointsAllowedForInstall();
						
						String[] pids = extPts.split(",");
						ArrayList<String> epids = new ArrayList<String>();
						for(int i = 0; i < pids.length; i++) {
							epids.add(pids[i]);
						}			
						List removed = DynamicExtensionRegistry.getInstance().removeRestrcitedItemsByExtPt(epids);
						
						//need to remove a popup menu extension from the fragmentDataStore if present
						FragmentDataStore fds = FragmentDataStore.getInstance();
						ArrayList<String> popupMenuIds = new ArrayList<String>();
						DynamicExtension temp = null;
						// For each returned extension, popupMenus ids are gathered for
						// FragmentDataStore, and a non-empty manager URL is used as a plug-in
						// preference key and set to "".
						for(int i = 0; i < removed.size(); i++) {
							temp = (DynamicExtension)removed.get(i);
							if(temp.getExtPointId().equals("org.eclipse.ui.popupMenus")) {
								popupMenuIds.add(temp.getExtensionId());
							}
							String dynamicPref = temp.getManagerUrl();
							if(dynamicPref != null && dynamicPref.length() > 0) {
								Toolbox.getDefault().getPluginPreferences().setValue(dynamicPref, "");
							}
						}						
						// Called even with an empty id list; the property change fires only when
						// at least one extension came back.
						fds.removeInstanceData(popupMenuIds.toArray(new String[0]));
						
						if(removed.size() > 0) {
							DynamicExtensionRegistry.getInstance().firePropertyChange("removedAction");
						}
					}
					
				}
			}
		});
		
		plugin = this;
	}
	
	/**
	 * Matches and conflicts only with itself, so the job manager runs jobs carrying this rule one
	 * at a time without blocking jobs under other rules.
	 */
	public final static ISchedulingRule SCHEDULING_RULE = new ISchedulingRule() {
		public boolean contains(ISchedulingRule rule) {
			if(Toolbox.SCHEDULING_RULE == rule) {
				return true;
			}
			
			return false;
		}

		public boolean isConflicting(ISchedulingRule rule) {
			if(Toolbox.SCHEDULING_RULE == rule) {
				return true;
			}
			
			return false;
		}
		
	};
	
	/**
	 * Each change to this store schedules its own save job; sharing SCHEDULING_RULE keeps those
	 * saves from overlapping.
	 */
	public final void initializeDefaultPreferences(IPreferenceStore preference) {

		preference.setDefault(DOUBLE_CLICK_ACTION, DOUBLE_CLICK_NEW_WINDOW);
		
		preference.addPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// save the preferences in a background job
				Job job = new Job(getResourceString("save.preference.job.name")) { //$NON-NLS-1$
					protected IStatus run(IProgressMonitor monitor) {
						try {
							// Sync, then flush the managed-settings node; a BackingStoreException
							// ends the job with CANCEL_STATUS.
							getPreferences().sync();
							getPreferences().flush();
						} catch (BackingStoreException e) {
							return Status.CANCEL_STATUS;
						}
						return Status.OK_STATUS;
					}					
				};
				job.setRule(SCHEDULING_RULE);
				job.schedule();
			}
		});
	}
	
	/**
	 * super.start must run first; getResourceBundle and getSwitcherService later depend on the
	 * stored context.
	 */
	public void start(BundleContext ctx) throws Exception {
		super.start(ctx);
		context = ctx;
		
		// The helpers are named by fully qualified class-name strings, so renaming those classes
		// must be mirrored here.
		FragmentManagement.setWidgetManagementUtil("com.ibm.rcp.toolbox.internal.management" +
				".FragmentManagementUtils");

		DragAndDropInstall.setWidgetDNDUtil("com.ibm.rcp.toolbox.internal.management" +
				".DragAndDropInstallUtils");
		
		//Register the url handler service for the widgetimage protocol
		Hashtable<String,Object> ht = new Hashtable<String,Object>(1);
		// The url.handler.protocol property lets the OSGi URL handlers service send widgetimage
		// URLs to WidgetImageURLHandler.
		ht.put("url.handler.protocol", new String[]{"widgetimage"});
		ctx.registerService(URLStreamHandlerService.class.getName(),
				new WidgetImageURLHandler(), ht);

		// contributes the extensions saved in earlier sessions (content types, recognizers, ...)
		DynamicExtensionRegistry.getInstance();

	}
	
	/**
	 * Clears the singleton first, closes the tracker only if one was opened, and calls super.stop
	 * last.
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		if(switcherServiceTracker != null) {
			switcherServiceTracker.close();
			switcherServiceTracker = null;
		}
		this.context = null;
		fileCache = null;
		super.stop(context);
	}
	
	private static Toolbox plugin;
	
	public static Toolbox getDefault() {
		return plugin;
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
	
	/**
	 * Returns the key itself when there is no bundle, as before start, or the key is missing;
	 * getDefault must be non-null here.
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle = getDefault().getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}
	
	/**
	 * The looked-up text is a MessageFormat pattern: "Install {0}" with {"x"} yields "Install x".
	 */
	public static String getResourceString(String key,String[] values) {
		MessageFormat mf = new MessageFormat(getResourceString(key));
		return mf.format(values);
	}
	
	/**
	 * While context is null this returns null and tries again on the next call.
	 */
	public ResourceBundle getResourceBundle() {
		if (resourceBundle == null && context != null) {
			Bundle bundle = context.getBundle();
			if (bundle != null) {
				resourceBundle = Platform.getResourceBundle(bundle);
			}
		}
		return resourceBundle;
	}

	/**
	 * Synchronized so concurrent first calls build only one cache, stored under the state
	 * location's cache folder.
	 */
	public synchronized FileCache getFileCache() {
		if (fileCache == null) {
			String location = getStateLocation().append("cache") //$NON-NLS-1$
					.toOSString();
			// Seven days in milliseconds: 1000*60*60*24*7 = 604,800,000, which fits in an int.
			long millis = 1000 * 60 * 60 * 24 * 7;
			fileCache = new FileCache(location,millis, getPluginPreferences());
		}
		return fileCache;
	}
	
	/**
	 * The tracker is opened on the first call, so start must have run; getService gives null when
	 * no SwitcherService is registered.
	 */
	public SwitcherService getSwitcherService() {
		if(switcherServiceTracker == null) {
			switcherServiceTracker = new ServiceTracker(
					context,
					SwitcherService.class.getName(),
					null	
			);
			
			switcherServiceTracker.open();
		}
		
		if(switcherServiceTracker != null) {
			return (SwitcherService)switcherServiceTracker.getService();
		}
		
		return null;
	}
	
	public IEclipsePreferences getPreferences() {
		if(preferences == null) {
			ManagedSettingsScope scope = new ManagedSettingsScope();
			preferences = scope.getNode(PLUGIN_ID);
		}
		return preferences;
	}

	/**
	 * Uses the switcher's default window when the service exists, otherwise the workbench's active
	 * window, which can be null.
	 */
	public IWorkbenchWindow getPrimaryWorkbenchWindow() {
		IWorkbenchWindow ww = null;
		SwitcherService switcherService = getSwitcherService();
		if(switcherService != null) {
			ww = switcherService.getDefaultWindow();
		}
		else {
			ww = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		return ww;
	}

}
