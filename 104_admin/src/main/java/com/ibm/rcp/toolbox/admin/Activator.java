package com.ibm.rcp.toolbox.admin;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The activator class controls the plug-in life cycle
 * 
 */
public class Activator extends AbstractUIPlugin {

    /** The plug-in ID */
    public static final String PLUGIN_ID = "com.ibm.rcp.toolbox.admin"; //$NON-NLS-1$

    /** Cached managed settings preference node */
    private static IEclipsePreferences preferences = null;

    /** The shared instance */
    private static Activator plugin;

    /** the resource bundle name */
    public static final String RESOURCE_BUNDLE = "com.ibm.rcp.toolbox.admin.admin";//$NON-NLS-1$

    private static final Logger _logger       = Logger.getLogger(Activator.class.getName());
    private ResourceBundle      pluginResourceBundle;
    private ResourceBundle      resourceBundle;
    private BundleContext       _context;

    // Service Trackers
    private ServiceTracker      switcherServiceTracker;

    // should we show the toolbox UI or not?
    private boolean             showingUI             = true;

    // Ensure UI gets set up initially.
    private boolean             setUI                 = false;

    // Does the product that we are running in support recognizers?
    private boolean             supportsLiveText      = false;
    private boolean             setSupportsLiveText   = false;

    // have the catalog providers been established yet?
    private boolean             setCatalogProviderPrefs = false;

    /**
     * Scheduling rule used to sync up preferences.
     * <code>sync()</code>is not allowed to be called from multiple threads
     * at once.
     */
    public final static ISchedulingRule PREF_SYNC_SCHEDULING_RULE = new ISchedulingRule() {
        // Identity comparison: the rule contains and conflicts with only itself.
        public boolean contains(ISchedulingRule rule) {
            if (PREF_SYNC_SCHEDULING_RULE == rule) {
                return true;
            }

            return false;
        }

        public boolean isConflicting(ISchedulingRule rule) {
            if (PREF_SYNC_SCHEDULING_RULE == rule) {
                return true;
            }

            return false;
        }
    };

    /**
     * The constructor.
     */
    public Activator() {
        // The constructor publishes the shared instance, and stop() clears it again.
        plugin = this;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
        this._context = context;
    }

    /**
     * This method is called upon plug-in deactivation.
     * 
     * @param context
     *            The OSGi bundle context
     * @exception Exception
     *                Thrown if an error occurs during deactivation.
     * @see org.eclipse.core.runtime.Plugin
     */
    public void stop(BundleContext context) throws Exception {
        // Only an explicitly set visible pref is recorded, so enableToolboxUI can compare against
        // it on the next start. An unset pref leaves the previous shutdown value in place.
        if (getPreferences().get("toolboxvisible", "").length() != 0) { //$NON-NLS-1$ //$NON-NLS-2$
            boolean visible = getPreferences().getBoolean("toolboxvisible", true); //$NON-NLS-1$
            getPreferences().putBoolean("toolboxVisibleOnShutdown", visible); //$NON-NLS-1$
        }
        
        // The categories value is copied every time, including when it is empty.
        String shutdownValue = getPreferences().get("catalogCategoriesToInstall", ""); //$NON-NLS-1$ //$NON-NLS-2$
        getPreferences().put("catalogCategoriesToInstallShutdownValue", shutdownValue); //$NON-NLS-1$

        if (switcherServiceTracker != null) {
            switcherServiceTracker.close();
            switcherServiceTracker = null;
        }

        // Preferences are written before the shared instance is cleared and the bundle stops;
        // getDefault() returns null from here on.
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance.
     * 
     * @return Activator the shared Activator
     */
    public static Activator getDefault() {
        return plugin;
    }

    /**
     * Returns the string from the plug-in's resource bundle, or 'key' if not
     * found.
     * 
     * @param key
     *            the resource key; a leading '%' selects plugin.properties
     * @return String the resource String
     */
    public static String getResourceString(String key) {
        // Example: "%title" looks up "title" in plugin.properties. If that bundle is null the
        // result is "title", but if the key is missing the result keeps the original "%title".
        // With no shared instance, every key comes back unchanged.
        String result = key;
        if (null != getDefault()) {
            ResourceBundle bundle = null;

            if (key.startsWith("%")) { //$NON-NLS-1$

                // this key is from the plugin.properties file
                bundle = getDefault().getPluginResourceBundle();
                key = key.substring(1, key.length());

            } else {

                bundle = getDefault().getResourceBundle();

            }

            try {

                result = (null != bundle) ? bundle.getString(key) : key;

            } catch (MissingResourceException e) {

                // A missing key is logged and the key is returned instead of throwing.
                _logger.log(Level.SEVERE, "", e);

            }
        }

        return result;
    }

    /**
     * @return the plugin's resource bundle from plugin.properties
     */
    private ResourceBundle getPluginResourceBundle() {
        // Stays null until start() has stored the bundle context; once loaded, the bundle is
        // cached.
        if ((null == pluginResourceBundle) && (null != _context)) {
            Bundle bundle = _context.getBundle();
            if (null != bundle) {
                pluginResourceBundle = Platform.getResourceBundle(bundle);
            }
        }
        return pluginResourceBundle;
    }

    /**
     * Returns the string from the plug-in's resource bundle for substitutions
     * 
     * @param key
     *            String
     * @param substitutions
     *            String[]
     * @return String
     */
    public static String getResourceString(String key, String[] substitutions) {
        // The resolved text is parsed as a MessageFormat pattern, so {0}-style placeholders are
        // filled in order and single quotes act as quoting characters. A missing key is formatted
        // as the pattern itself.
        String message = getResourceString(key);
        MessageFormat subst = new MessageFormat(message);
        message = subst.format(substitutions);
        return message;
    }

    /**
     * Retrieves the resource bundle for this plug-in.
     * 
     * @return ResourceBundle
     */
    public ResourceBundle getResourceBundle() {
        // A failed load leaves the field null, so every later call retries the load and logs the
        // failure again.
        if (null == resourceBundle) {
            try {
                resourceBundle = ResourceBundle.getBundle(RESOURCE_BUNDLE);
            } catch (MissingResourceException e) {
                resourceBundle = null;

                _logger.log(Level.SEVERE, "", e);

            }
        }
        return resourceBundle;
    }

    /**
     * Called as an early start up to initially set enablement based on
     * preference and catalog providers
     */
    public void earlyPerspectiveStartup() {
        Map map = new HashMap();

        // specific toolbox pieces
        final ICatalogProvider provider = CatalogManager.getProvider();
        
        if (provider != null) {
            map.putAll(provider.earlyPerspectiveStartup());
            
            if(_logger.isLoggable(Level.FINEST)) {
            	_logger.finest("Calling earlyPerspectiveStartup for " + provider); //$NON-NLS-1$
            }
        }
        else {
        	if(_logger.isLoggable(Level.FINEST)) {
        		_logger.finest("Not calling ICatalogProvider.earlyPerspectiveStartup as there is no catalog provider configured"); //$NON-NLS-1$
        	}
        }

        // Order matters: enableToolboxUI sets showingUI, which every entry added after it reads.
        // Entries put later replace any provider entry with the same key.
        map.putAll(this.enableToolboxUI());
        map.put("activity.toolbox.showRecognizerUI", shouldEnableRecognizerUI()); //$NON-NLS-1$
        map.putAll(this.enableCreateActions());

        // Create actions and create recognizers are offered only when the product supports live
        // text and the toolbox UI is shown; otherwise they are forced off whatever the prefs say.
        boolean createActionEnabled = getPreferences().getBoolean("toolboxcreateAction", true); //$NON-NLS-1$
        if (productSupportsLiveText() && showingUI) {
            map.put("activity.toolbox.canCreateActions", createActionEnabled); //$NON-NLS-1$
        } else {
            map.put("activity.toolbox.canCreateActions", false); //$NON-NLS-1$
        }

        boolean createRecognizerEnabled = getPreferences().getBoolean("toolboxcreateRecognizer", true); //$NON-NLS-1$
        if (productSupportsLiveText() && showingUI) {
            map.put("activity.toolbox.canCreateRecognizers", createRecognizerEnabled); //$NON-NLS-1$
        } else {
            map.put("activity.toolbox.canCreateRecognizers", false); //$NON-NLS-1$
        }

        // Email Support
        map.put("activity.toolbox.canSendInEmail", getPreferences().getBoolean("toolboxsendAsEmail", true) && showingUI); //$NON-NLS-1$ //$NON-NLS-2$

        // Catalog Provider Support
        boolean publishAllowed = false;
        if (provider != null) {
            publishAllowed = provider.allowsPublish();
        }
        // Publishing needs both a provider that allows it and the pref; with no provider it stays
        // off.
        if(publishAllowed) {
        	publishAllowed = getPreferences().getBoolean("toolboxpublishToCatalog", true); //$NON-NLS-1$
        }

        map.put("activity.toolbox.canPublishToCatalog", publishAllowed && showingUI); //$NON-NLS-1$

        map.putAll(this.enableInstallFromOther());

        map.put("activity.toolbox.canInstallFromCatalog", PolicyUtil.getCanInstallFromCatalog() && showingUI); //$NON-NLS-1$

        setActivityEnablement(map, 0);
    }

    /**
     * A check to determine if we should enable the Recognizer UI or not.
     * @return true if we should enable the Recognizer UI
     */
    private boolean shouldEnableRecognizerUI() {
        // If our product doesn't have live text we do not want to expose this.
        if (!productSupportsLiveText()) {
            return false;
        }

        // If the catalog UI is not enabled, the the recognizer UI will not be
        // enabled either.
        if (!showingUI) {
            return false;
        }

        // When no managed setting locks this pref, its value is ignored and the recognizer UI is
        // enabled. Only a locked value can turn it off.
        boolean enableRecognizers = getPreferences().getBoolean("toolboxenableRecognizers", true); //$NON-NLS-1$

        // If the setting is not locked down, the recognizer UI is always enabled.
        if (!new ManagedSettingsScope().isReadOnly(PLUGIN_ID, "toolboxenableRecognizers")) { //$NON-NLS-1$
            return true;
        }

        // The setting is locked down by a managed setting, so use its value.
        return enableRecognizers;
    }

    /**
     * Enables the whole toolbox depending on prefs something that the ICatalogProvider has no
     * control over.
     * 
     * @return the activity map that was used
     */
    private Map enableToolboxUI() {
        Map map = new HashMap();

        // Is the catalog UI suppressed should suppress all of
        // the UI
        if (!getPreferences().getBoolean("toolboxvisibleMaster", true)) { //$NON-NLS-1$

            map.put("activity.toolbox.showToolboxPrefPage", false); //$NON-NLS-1$
            map.put("activity.toolbox.showToolboxUI", false); //$NON-NLS-1$
            map.putAll(this.removeToolboxMenuWindowListener());
            // showingUI is read by every other enable method and by the property listener, so this
            // method must run before them to give them the current state.
            this.showingUI = false;

        } else {

            boolean wasVisibleOnShutdown = getPreferences().getBoolean("toolboxVisibleOnShutdown", true); //$NON-NLS-1$
            String shutdownVisValue = getPreferences().get("toolboxVisibleOnShutdown", ""); //$NON-NLS-1$ //$NON-NLS-2$
            String visValue = getPreferences().get("toolboxvisible", ""); //$NON-NLS-1$ //$NON-NLS-2$

            boolean isVisible = getPreferences().getBoolean("toolboxvisible", true); //$NON-NLS-1$

            // The XOR is true only when the visible pref differs from the value saved at the last
            // shutdown. For example, saved true and now false gives true, so the new visible value
            // wins over the child pref below.
            boolean visibilityChanged = wasVisibleOnShutdown ^ isVisible;

            boolean childVisible = true;

            // the visibeChild pref is independent of the real visible pref, when edited in a managed settings
            // scenario
            if (visValue.length() == 0) {
                // With no explicit visible value, the child pref alone decides and nothing is
                // written back.
                childVisible = getPreferences().getBoolean("toolboxvisibleChild", true); //$NON-NLS-1$
            } else if (!setUI) {
                // If there is no shutdown value yet, or the visible pref differs
                // from the value recorded at shutdown, the visible pref decides
                // and is copied into the child pref. Otherwise the child pref
                // decides.

                if (shutdownVisValue.length() == 0 || visibilityChanged) {
                    // This write-back happens only on the first call for this instance, because
                    // setUI is set at the end of this method; later calls read the child pref as
                    // it stands.
                    getPreferences().putBoolean("toolboxvisibleChild", isVisible); //$NON-NLS-1$
                    childVisible = isVisible;
                } else {
                    childVisible = getPreferences().getBoolean("toolboxvisibleChild", true); //$NON-NLS-1$
                }
            } else {
                childVisible = getPreferences().getBoolean("toolboxvisibleChild", true); //$NON-NLS-1$
            }

            // The visible pref overrides the child pref only when a managed setting locks it. An
            // unlocked visible pref reaches the UI only through the child copy.
            boolean managedSettingsReadOnly = new ManagedSettingsScope().isReadOnly(PLUGIN_ID, "toolboxvisible"); //$NON-NLS-1$

            // A locked down visible setting overrides the child setting.
            if (!isVisible && managedSettingsReadOnly) {
                map.put("activity.toolbox.showToolboxPrefPage", false); //$NON-NLS-1$
                map.put("activity.toolbox.showToolboxUI", false); //$NON-NLS-1$
                map.putAll(this.removeToolboxMenuWindowListener());
                this.showingUI = false;
            } else if (isVisible && managedSettingsReadOnly) {
                map.put("activity.toolbox.showToolboxPrefPage", true); //$NON-NLS-1$
                map.put("activity.toolbox.showToolboxUI", true); //$NON-NLS-1$
                this.addToolboxMenuWindowListener();
                this.showingUI = true;
            } else if (childVisible) {

                map.put("activity.toolbox.showToolboxPrefPage", true); //$NON-NLS-1$
                map.put("activity.toolbox.showToolboxUI", true); //$NON-NLS-1$
                // Add the window listener so that as windows
                // are added we can enable/disable the toolbox.
                this.addToolboxMenuWindowListener();
                this.showingUI = true;
            } else if (!childVisible) {
                map.put("activity.toolbox.showToolboxPrefPage", true); //$NON-NLS-1$
                map.put("activity.toolbox.showToolboxUI", false); //$NON-NLS-1$
                map.putAll(this.removeToolboxMenuWindowListener());

                this.showingUI = false;
            }
        }
        // Marks the first-run comparison with the shutdown value as done for this instance.
        setUI = true;
        return map;
    }

    /**
     * Enable/Disable Install From Other
     * 
     * @return the activity map that was used
     */
    private Map enableInstallFromOther() {
        Map map = new HashMap();

        // Do we allow Install From Other?
        boolean installFromOther = getPreferences().getBoolean("toolboxinstallFromOther", true); //$NON-NLS-1$

        // Forced off whenever the toolbox UI is hidden, whatever the pref says.
        if (!showingUI) {
            map.put("activity.toolbox.canInstallFromEmailOther", false); //$NON-NLS-1$
        } else if (installFromOther) {
            map.put("activity.toolbox.canInstallFromEmailOther", true); //$NON-NLS-1$
        } else {
            map.put("activity.toolbox.canInstallFromEmailOther", false); //$NON-NLS-1$
        }

        return map;
    }

    /**
     * Enable/Disable Create Actions
     * 
     * @return the activity map that was used
     */
    private Map enableCreateActions() {
        Map map = new HashMap();

        // Determine which of our supported Create Actions tools are enabled.
        boolean createTool = getPreferences().getBoolean("createTool", false); //$NON-NLS-1$

        // Iterate over our available extensions. These should represent our supported providers.
        IExtension[] extensions = RegistryFactory.getRegistry().getExtensionPoint("com.ibm.rcp.toolbox.widgetProvider").getExtensions(); //$NON-NLS-1$

        // With createTool set, only the providers in the allowed list follow showingUI and every
        // other provider extension is disabled. Without it, every provider extension follows
        // showingUI.
        if (createTool) {
            // If we are only allowing create tool for certain providers, enable them here.
            String catalogProviders = PolicyUtil.getCatalogProvidersAllowedForToolCreation();

            // Example: "a, b,,c" gives the tokens "a", " b" and "c", because consecutive commas
            // give no empty token; trimming yields the IDs a, b and c. nConfigured counts tokens
            // before blanks are dropped, so a token of only spaces still counts.
            StringTokenizer tokens = new StringTokenizer(catalogProviders, ","); //$NON-NLS-1$

            int nConfigured = tokens.countTokens();

            List providerList = new ArrayList();

            while (tokens.hasMoreTokens()) {
              String id = tokens.nextToken().trim();
              if (id.length() > 0) {
                providerList.add(id);
                if(id.equals("com.ibm.rcp.toolbox.google.provider.internal.GooglePalleteProvider")) { //$NON-NLS-1$
                	// When the migrate policy is set, the Google provider's create activity is
                	// turned off even if it is listed.
                	if(PolicyUtil.getBooleanPolicy("migrateGoogleGadgetToOpenSocial")) { //$NON-NLS-1$
                		map.put(id + ".createActivity", Boolean.valueOf(false)); //$NON-NLS-1$
                	} 
                	else {
                		map.put(id + ".createActivity", Boolean.valueOf(showingUI)); //$NON-NLS-1$
                	}
                }
                else {
                	map.put(id + ".createActivity", Boolean.valueOf(showingUI)); //$NON-NLS-1$
                }
              }
            }

            // Disable every provider extension that is not in the allowed list.
            for (int i = 0; i < extensions.length; ++i) {

                IConfigurationElement[] elements = extensions[i].getConfigurationElements();
                for (int j = 0; j < elements.length; ++j) {
                    String id = elements[j].getAttribute("id"); //$NON-NLS-1$

                    // Extension IDs are compared exactly against the trimmed list entries.
                    if(!providerList.contains(id)) {
                        map.put(id + ".createActivity", Boolean.valueOf(false)); //$NON-NLS-1$    	
                    }
                }
            }
            
            // We only want to enable the top-level menu if the toolbox is visible
            // and if there's at least one provider enabled.
            if (!showingUI) {
                map.put("activity.toolbox.canCreateATool.menu", false); //$NON-NLS-1$
                map.put("activity.toolbox.canCreateATool.menu.oneui", false); //$NON-NLS-1$
            } else if (nConfigured > 0) {
            	// The monochrome theme chooses which of the two menu variants is enabled; at most
            	// one of them is ever true.
            	boolean isMonochrome = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getBoolean("com.ibm.rcp.platform.USE_MONOCHROME_ICON"); //$NON-NLS-1$
            	if(isMonochrome == true) {
            		map.put("activity.toolbox.canCreateATool.menu", false); //$NON-NLS-1$
            		map.put("activity.toolbox.canCreateATool.menu.oneui", true); //$NON-NLS-1$
            	} 
            	else {    
            		map.put("activity.toolbox.canCreateATool.menu", true); //$NON-NLS-1$
                    map.put("activity.toolbox.canCreateATool.menu.oneui", false); //$NON-NLS-1$
            	}	
            } else {
                map.put("activity.toolbox.canCreateATool.menu", false); //$NON-NLS-1$
                map.put("activity.toolbox.canCreateATool.menu.oneui", false); //$NON-NLS-1$
            }
        } else {
            // Enable every provider extension while the toolbox is visible.
            for (int i = 0; i < extensions.length; ++i) {

                IConfigurationElement[] elements = extensions[i].getConfigurationElements();
                for (int j = 0; j < elements.length; ++j) {
                    String id = elements[j].getAttribute("id"); //$NON-NLS-1$
                    
                    if(id.equals("com.ibm.rcp.toolbox.google.provider.internal.GooglePalleteProvider")) { //$NON-NLS-1$
                    	if(PolicyUtil.getBooleanPolicy("migrateGoogleGadgetToOpenSocial")) { //$NON-NLS-1$
                    		map.put(id + ".createActivity", Boolean.valueOf(false)); //$NON-NLS-1$
                    	} 
                    	else {
                    		map.put(id + ".createActivity", Boolean.valueOf(showingUI)); //$NON-NLS-1$
                    	}
                    }
                    else {
                    	map.put(id + ".createActivity", Boolean.valueOf(showingUI)); //$NON-NLS-1$
                    }
                }
            }

            // The top-level menu is enabled only if the toolbox is visible
            // and at least one provider extension is available.
            if (!showingUI) {
                map.put("activity.toolbox.canCreateATool.menu", false); //$NON-NLS-1$
                map.put("activity.toolbox.canCreateATool.menu.oneui", false); //$NON-NLS-1$
            } else if (extensions.length > 0) {
            	boolean isMonochrome = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getBoolean("com.ibm.rcp.platform.USE_MONOCHROME_ICON"); //$NON-NLS-1$
            	if(isMonochrome == true) {
            		map.put("activity.toolbox.canCreateATool.menu", false); //$NON-NLS-1$
            		map.put("activity.toolbox.canCreateATool.menu.oneui", true); //$NON-NLS-1$
            	} 
            	else {
            		map.put("activity.toolbox.canCreateATool.menu", true); //$NON-NLS-1$
            		map.put("activity.toolbox.canCreateATool.menu.oneui", false); //$NON-NLS-1$
            	}
            } else {
                map.put("activity.toolbox.canCreateATool.menu", false); //$NON-NLS-1$
                map.put("activity.toolbox.canCreateATool.menu.oneui", false); //$NON-NLS-1$
            }
        }
        return map;
    }

    private IWindowListener windowListener = new IWindowListener() {

        // The menu and install-from-other activities are recomputed whenever a window opens or is
        // activated. Closing or deactivating a window needs no update.
        public void windowActivated(IWorkbenchWindow window) {
            updateToolboxMenuVisible(window);
        }

        public void windowClosed(IWorkbenchWindow window) {

        }

        public void windowDeactivated(IWorkbenchWindow window) {

        }

        public void windowOpened(IWorkbenchWindow window) {
            updateToolboxMenuVisible(window);
        }
    };

    /**
     * Called each time a window is opened or activated to enable/disable our
     * top-level Create A Tool menu.
     * 
     * @param window
     */
    synchronized private void updateToolboxMenuVisible(IWorkbenchWindow window) {
        // Synchronized so that window events from different threads build their maps one at a
        // time.
        Map map = new HashMap();

        // Enable visibility of our top-level Create A Tool menu.
        map.putAll(enableCreateActions());

        // Do we allow our install from other functionality?
        map.putAll(enableInstallFromOther());

        // Delayed by 1000 ms, and skipped if no activity actually changes.
        setActivityEnablement(map, 1000);
    }

    private void addToolboxMenuWindowListener() {
        this.getWorkbench().addWindowListener(windowListener);
    }

    private Map removeToolboxMenuWindowListener() {
        this.getWorkbench().removeWindowListener(windowListener);

        // Turns off the activities the window listener would otherwise keep up to date, so callers
        // must merge this map into what they apply.
        Map map = new HashMap();
        map.put("activity.toolbox.canCreateATool.menu", false); //$NON-NLS-1$
        map.put("activity.toolbox.canCreateATool.menu.oneui", false); //$NON-NLS-1$
        map.put("activity.toolbox.canInstallFromEmailOther", false); //$NON-NLS-1$

        return map;
    }

    /**
     * Set an Activity's enablement based on a Map of activity IDs that true or
     * false
     * 
     * @param activitesToControl
     *            the Map of activity IDs that should be enabled
     * @param delay
     *            wait this much time before starting Job
     */
    public void setActivityEnablement(final Map activitesToControl, long delay) {
        // Only the activity IDs named in the map are touched; every other enabled activity is
        // kept. Values must be Boolean, as activitiesNeedToChange casts them. The delay is in
        // milliseconds.
        final IWorkbenchActivitySupport activitySupport = getWorkbench().getActivitySupport();

        UIJob job = new UIJob(getResourceString("activity.job")) { //$NON-NLS-1$

            private Set newSet = null;

            public IStatus runInUIThread(IProgressMonitor monitor) {
                // Recomputed here because the enabled set may have changed between shouldRun and
                // this point on the UI thread. Reusing the earlier result could undo that change.
                newSet = activitiesNeedToChange(activitesToControl, activitySupport);

                // call setEnabledActivityIds to remove or add the value keyed by
                // the clazzName.
                if (newSet != null) {
                    activitySupport.setEnabledActivityIds(newSet);

                }

                return Status.OK_STATUS;
            }

            // Called before the job runs; returning false skips the job when every activity in the
            // map already has the wanted state.
            public boolean shouldRun() {
                newSet = activitiesNeedToChange(activitesToControl, activitySupport);

                if (newSet == null) {
                    return false;
                }

                return true;
            }
        };

        // A system job does not appear to the user as a progress entry.
        job.setSystem(true);
        job.schedule(delay);

    }

    /**
     * Determines if we need to generate a new Set to enable or disable activities.
     * 
     * @param map a Map of activity IDs
     * @param activitySupport
     * @return null if nothing was changed
     */
    private Set activitiesNeedToChange(Map map, IWorkbenchActivitySupport activitySupport) {
        // Works on a copy, so the manager's own set is not changed until setEnabledActivityIds is
        // called. Example: enabled {a, b} with map {b=false, c=true} gives {a, c}; map {a=true}
        // gives no change.
        Set set = new HashSet(activitySupport.getActivityManager().getEnabledActivityIds());

        boolean hasChanged = false;

        for (Iterator iter = map.keySet().iterator();iter.hasNext();) {
            String clazzName = (String) iter.next();
            boolean value = ((Boolean) map.get(clazzName)).booleanValue();
            if (value) {
                if (!set.contains(clazzName)) {
                    set.add(clazzName);
                    hasChanged = true;
                }
            } else {
                if (set.contains(clazzName)) {
                    set.remove(clazzName);
                    hasChanged = true;
                }
            }
        }

        if (hasChanged) {
            return set;
        }
        // Null, not an empty set, means no change, and callers use it to skip the update.
        return null;
    }

    /**
     * Enable a specific activity.
     * 
     * @param enable
     *            : enable or disable
     * @param activity
     *            : the name of the activity to be enabled or disabled.
     */
    public void setActivityEnablement(final boolean enable, final String activity) {
        final IWorkbenchActivitySupport activitySupport = getWorkbench().getActivitySupport();

        // set activity flag, if activity was changed.
        Set set = new HashSet(activitySupport.getActivityManager().getEnabledActivityIds());
        boolean hasChanged = false;

        if (enable) {
            if (!set.contains(activity)) {
                hasChanged = true;
            }
        } else {
            if (set.contains(activity)) {
                hasChanged = true;
            }
        }

        // This first check only decides whether to schedule a job. The job re-reads the enabled
        // set on the UI thread and applies the change to that current state.
        if (hasChanged) {
            UIJob job = new UIJob(getResourceString("activity.job")) { //$NON-NLS-1$

                public IStatus runInUIThread(IProgressMonitor monitor) {

                    Set set = new HashSet(activitySupport.getActivityManager().getEnabledActivityIds());

                    if (enable) {
                        if (!set.contains(activity)) {
                            set.add(activity);
                        }
                    } else {
                        if (set.contains(activity)) {
                            set.remove(activity);
                        }
                    }
                    // call setEnabledActivityIds to remove or add the value
                    // keyed by the clazzName.
                    activitySupport.setEnabledActivityIds(set);

                    return Status.OK_STATUS;
                }
            };

            job.setSystem(true);
            job.schedule();
        }

    }

    /**
     * Runs only once per plug-in instance. The flag is set after every provider has set its
     * defaults, and synchronized keeps two callers from doing the work twice.
     */
    protected final synchronized void initCatalogProviderPrefs(IPreferenceStore store) {
        // this should only be done once
        if (!setCatalogProviderPrefs) {
            ICatalogProvider[] providers = CatalogManager.getAvailableProviders();

            for (int i = 0; i < providers.length; i++) {
                providers[i].initializeDefaultPreferences(store);
                
                if(_logger.isLoggable(Level.FINEST)) {
                	StringBuffer message = new StringBuffer("Setting Catalog Provider Default Preferences for ").append(providers[i]); //$NON-NLS-1$
                	_logger.finest(message.toString());
                }
                
            }
            setCatalogProviderPrefs = true;
        }

    }

    /**
     * Set the default preference values here.
     * 
     * @param store
     *            IPreferenceStore
     */
    public final void initializeDefaultPreferences(IPreferenceStore store) {
        store.setDefault("catalog.provider", "web.catalog.provider"); //$NON-NLS-1$ //$NON-NLS-2$

        // Need to set the states of the catalog providers here
        initCatalogProviderPrefs(store);
        store.setDefault("catalogCategoriesToInstall", ""); //$NON-NLS-1$ //$NON-NLS-2$
                
	    // Default Policies
	    store.setDefault("toolboxvisibleMaster", true); //$NON-NLS-1$
	    // The empty default marks the visible pref as never set. stop() and enableToolboxUI() test
	    // its length to tell that apart from an explicit true or false.
	    store.setDefault("toolboxvisible", ""); //$NON-NLS-1$ //$NON-NLS-2$
	    store.setDefault("toolboxvisibleChild", true); //$NON-NLS-1$
	    store.setDefault("toolboxenableRecognizers", true); //$NON-NLS-1$
	    // Default Policies for creating a specific list of tools and controlling the ui exposed from the toolbox providers.
	    store.setDefault("toolboxEnableDefaultRecognizers", true); //$NON-NLS-1$
	    store.setDefault("createTool", false); //$NON-NLS-1$
	    store.setDefault("createToolProviderIDs", "com.ibm.rcp.toolbox.google.provider.internal.GooglePalleteProvider,com.ibm.rcp.toolbox.web.provider.WebServicesPalleteProvider,com.ibm.rcp.toolbox.feeds.FeedPalleteProvider,com.ibm.notes.toolbox.provider.NotesViewPalleteProvider,com.ibm.rcp.toolbox.prov.provider.ToolboxProvisioning,com.ibm.notes.toolbox.provider.NotesFormPalleteProvider,com.ibm.rcp.toolbox.search.provider.SearchPalleteProvider,com.ibm.rcp.toolbox.ca.provider.internal.CAActionPalleteProvider,com.ibm.notes.toolbox.provider.XPagesPalleteProvider,com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialPalleteProvider"); //$NON-NLS-1$ //$NON-NLS-2$

	    store.setDefault("toolboxrestrictProviderIDs", false); //$NON-NLS-1$

	    store.setDefault("toolboxinstallProviderIDs", "com.ibm.rcp.toolbox.google.provider.internal.GooglePalleteProvider,com.ibm.rcp.toolbox.web.provider.WebServicesPalleteProvider,com.ibm.rcp.toolbox.feeds.FeedPalleteProvider,com.ibm.notes.toolbox.provider.NotesViewPalleteProvider,com.ibm.rcp.toolbox.prov.provider.ToolboxProvisioning,com.ibm.notes.toolbox.provider.NotesFormPalleteProvider,com.ibm.rcp.toolbox.search.provider.SearchPalleteProvider,com.ibm.rcp.toolbox.ca.provider.internal.CAActionPalleteProvider,com.ibm.notes.toolbox.provider.XPagesPalleteProvider,com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialPalleteProvider"); //$NON-NLS-1$ //$NON-NLS-2$
	    store.setDefault("toolboxspecifyExtPtIDs", false); //$NON-NLS-1$

	    store.setDefault("toolboxdynamicExtPtIDs", "org.eclipse.ui.popupMenus,com.ibm.rcp.content.contentTypes,com.ibm.rcp.annotation.regex.regexTypes,com.ibm.rcp.ui.shelfViews,org.eclipse.ui.views,org.eclipse.ui.viewActions,com.ibm.rcp.search.engines.searchEngines,com.ibm.rcp.search.ui.searchBarSets"); //$NON-NLS-1$ //$NON-NLS-2$

	    store.setDefault("toolboxcreateAction", true); //$NON-NLS-1$
	    store.setDefault("toolboxcreateRecognizer", true); //$NON-NLS-1$
	    store.setDefault("toolboxsendAsEmail", true); //$NON-NLS-1$
	    store.setDefault("toolboxinstallFromOther", true); //$NON-NLS-1$
	    store.setDefault("toolboxinstallFromCatalog", true); //$NON-NLS-1$
	    store.setDefault("toolboxpublishToCatalog", true); //$NON-NLS-1$
	    
	    store.setDefault("userCatalogCategoriesToInstall", ""); //$NON-NLS-1$ //$NON-NLS-2$

        final Job job = new Job(getResourceString("save.preference.job.name")) { //$NON-NLS-1$

            protected IStatus run(IProgressMonitor monitor) {
                try {
                    // sync() runs before flush(). A BackingStoreException from either ends the job
                    // with a cancel status, and the save is not retried until the next property
                    // change.
                    getPreferences().sync();
                    getPreferences().flush();
                } catch (BackingStoreException e) {
                    _logger.log(Level.SEVERE, "", e);
                    return Status.CANCEL_STATUS;
                }
                return Status.OK_STATUS;
            }

        };

        // The rule conflicts only with itself, so two save jobs never call sync() at the same
        // time, while jobs with other rules are not held back.
        job.setRule(PREF_SYNC_SCHEDULING_RULE);

        // if a preference is changed, launch prefs job to keep the IEclipsePrefs in sync.
        store.addPropertyChangeListener(new IPropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent event) {

                Map map = new HashMap();

                String property = event.getProperty();
                
                if(_logger.isLoggable(Level.FINEST)) {
                	StringBuffer message = new StringBuffer(property).append(" is set to ").append(event.getNewValue()); //$NON-NLS-1$
                	_logger.finest(message.toString());
                }
                
                if (property.equals("toolboxvisible") || //$NON-NLS-1$
                    property.equals("toolboxvisibleChild") || //$NON-NLS-1$
                    property.equals("toolboxvisibleMaster")) { //$NON-NLS-1$

                    if (property.equals("toolboxvisible")) { //$NON-NLS-1$
                        // Boolean.parseBoolean gives true only for "true" in any case; anything
                        // else, including null, copies false into the child pref. The child pref
                        // must be updated before enableToolboxUI reads it below.
                        boolean isVisible = Boolean.parseBoolean((String) event.getNewValue());
                        
                        // keep the child pref in step with the visible pref
                        getPreferences().putBoolean("toolboxvisibleChild", isVisible); //$NON-NLS-1$
                    }

                    // Same order as earlyPerspectiveStartup: enableToolboxUI runs first, because
                    // it sets showingUI for everything after it.
                    map.putAll(enableToolboxUI());
                    map.putAll(enableCreateActions());
                    map.putAll(enableInstallFromOther());

                    map.put("activity.toolbox.showRecognizerUI", shouldEnableRecognizerUI()); //$NON-NLS-1$

                    // ensure the create actions are enabled
                    boolean createActionEnabled = getPreferences().getBoolean("toolboxcreateAction", true); //$NON-NLS-1$
                    if (productSupportsLiveText() && showingUI) {
                      map.put("activity.toolbox.canCreateActions", createActionEnabled); //$NON-NLS-1$
                    } else {
                      map.put("activity.toolbox.canCreateActions", false); //$NON-NLS-1$
                    }

                    // Check to see if the Create Recognizers capability is still enabled.
                    boolean createRecognizerEnabled = getPreferences().getBoolean("toolboxcreateRecognizer", true); //$NON-NLS-1$
                    if (productSupportsLiveText() && showingUI) {
                      map.put("activity.toolbox.canCreateRecognizers", createRecognizerEnabled); //$NON-NLS-1$
                    } else {
                      map.put("activity.toolbox.canCreateRecognizers", false); //$NON-NLS-1$
                    }

                    // Check email support
                    map.put("activity.toolbox.canSendInEmail", getPreferences().getBoolean("toolboxsendAsEmail", true) && showingUI); //$NON-NLS-1$ //$NON-NLS-2$

                    // Catalog Provider Support
                    ICatalogProvider provider = CatalogManager.getProvider();
                    boolean publishAllowed = false;
                    if (provider != null) {
                        publishAllowed = provider.allowsPublish();
                    }
                    if(publishAllowed) {
                    	publishAllowed = getPreferences().getBoolean("toolboxpublishToCatalog", true); //$NON-NLS-1$
                    }

                    map.put("activity.toolbox.canPublishToCatalog", publishAllowed && showingUI); //$NON-NLS-1$

                    map.put("activity.toolbox.canInstallFromCatalog", PolicyUtil.getCanInstallFromCatalog() && showingUI); //$NON-NLS-1$

                    setActivityEnablement(map, 0L);

                } else if(property.equals("toolboxenableRecognizers")) { //$NON-NLS-1$

                    // Being able to create recognizers is determined by whether several conditions are met:
                    // 1) Our product needs to support live text
                    // 2) Is the toolbox visible
                    // 3) Was the toolbox enabled to create recognizers.
                    boolean enable = shouldEnableRecognizerUI();
                    
                    setActivityEnablement(enable, "activity.toolbox.showRecognizerUI"); //$NON-NLS-1$

                } else if (property.equals("createTool") || //$NON-NLS-1$
                           property.equals("createToolProviderIDs")) { //$NON-NLS-1$
                    // Either we are enabling create A Tool or setting what providers we support.
                    // Enable the selected tools, disable the unselected ones.
                    setActivityEnablement(enableCreateActions(), 0L);
                } else if (property.equals("toolboxcreateAction")) { //$NON-NLS-1$
                    Boolean enable = new Boolean((String) event.getNewValue());
                    if (productSupportsLiveText() && showingUI) {
                      setActivityEnablement(enable.booleanValue(), "activity.toolbox.canCreateActions"); //$NON-NLS-1$
                    } else {
                      setActivityEnablement(false, "activity.toolbox.canCreateActions"); //$NON-NLS-1$
                    }
                } else if (property.equals("toolboxcreateRecognizer")) { //$NON-NLS-1$
                    Boolean enable = new Boolean((String) event.getNewValue());
                    // A product without live text is treated as a disable request, which also
                    // turns off recognize-all-content in the annotation node below.
                    if (!productSupportsLiveText()) {
                      enable = Boolean.valueOf(false);
                    }

                    setActivityEnablement(enable.booleanValue() && showingUI, "activity.toolbox.canCreateRecognizers"); //$NON-NLS-1$

                    // Disabling recognizer creation also turns off recognizing all content.
                    if (!enable) {
                        IEclipsePreferences node = new InstanceScope().getNode("com.ibm.rcp.annotation"); //$NON-NLS-1$
                        if (node != null) {
                            node.putBoolean("recognizeAllContent", false); //$NON-NLS-1$
                        }
                    }
                } else if (property.equals("toolboxsendAsEmail")) { //$NON-NLS-1$
                    Boolean enable = new Boolean((String) event.getNewValue());
                    setActivityEnablement(enable.booleanValue() && showingUI, "activity.toolbox.canSendInEmail"); //$NON-NLS-1$
                } else if (property.equals("toolboxpublishToCatalog") //$NON-NLS-1$
                           || property.equals("toolboxcatalogAllowsPublish")) { //$NON-NLS-1$
                    // Both publish keys read the current value from the store that sent the event,
                    // not from the event's new value.
                    IPreferenceStore store = (IPreferenceStore) event.getSource();
                    boolean enablePublish = store.getBoolean("toolboxpublishToCatalog"); //$NON-NLS-1$
                    
                    ICatalogProvider provider = CatalogManager.getProvider();
                    enablePublish = enablePublish && provider != null && provider.allowsPublish()
                                                  && showingUI;

                    setActivityEnablement(enablePublish, "activity.toolbox.canPublishToCatalog"); //$NON-NLS-1$
                } else if (property.equals("toolboxinstallFromOther")) { //$NON-NLS-1$
                    setActivityEnablement(enableInstallFromOther(), 0L);
                } else if (property.equals("toolboxinstallFromCatalog")) { //$NON-NLS-1$
                    Boolean enable = new Boolean((String) event.getNewValue());
                    setActivityEnablement(enable.booleanValue() && showingUI, "activity.toolbox.canInstallFromCatalog"); //$NON-NLS-1$
                }

                // Now send a change signal to the catalog provider with the
                // property change.
                ICatalogProvider provider = CatalogManager.getProvider();

                if (provider != null) {
                    // The provider receives every property change, after the local activities have
                    // been updated.
                    provider.getPreferenceChangeDelegate().propertyChanged(event);
                }

                // A pending save is cancelled and pushed back, so a burst of changes gives a
                // single sync and flush about 10 seconds (10 * 1000 ms) after the last change. If
                // the job is already running, scheduling it again makes it run once more after it
                // finishes.
                if (job.getState() == Job.WAITING) {
                    job.cancel();
                }
                job.schedule(10 * 1000);
            }
        });

    }

    /**
     * Get the main preference store for the toolbox.
     * 
     * @return IEclipsePreferences for the managed settings node
     */
    public IEclipsePreferences getPreferences() {
        // The node is held in a static field, so it is shared by all instances and outlives
        // stop().
        if (preferences == null) {
        	preferences = new ManagedSettingsScope().getNode(Activator.PLUGIN_ID);
        }

        return preferences;
    }

    /**
     * Returns the logger to log events
     * 
     * @return Logger
     */
    public Logger getLogger() {
        return _logger;
    }
    
    private boolean productSupportsLiveText() {
        // The product check is made once and cached for the life of this instance.
        if (!setSupportsLiveText) {
            supportsLiveText = PolicyUtil.productSupportsLiveText();
            setSupportsLiveText = true;
        }

        return supportsLiveText;
    }

    public SwitcherService getSwitcherService() {
        // The tracker is created and opened on first use and needs the context stored by start().
        // The result is null when no SwitcherService is registered.
        if (switcherServiceTracker == null) {
            switcherServiceTracker = new ServiceTracker(this._context, SwitcherService.class.getName(), null);
            switcherServiceTracker.open();
        }

        SwitcherService store = null;

        if (switcherServiceTracker != null) {
            store = (SwitcherService) switcherServiceTracker.getService();
        }

        return store;
    }
}
