package com.ibm.rcp.search.ui.internal;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.search.engines.SearchRegistry;
import com.ibm.rcp.search.ui.history.SearchHistory;
import com.ibm.rcp.search.ui.internal.bar.SearchBarContribution;
import com.ibm.rcp.search.ui.internal.preferences.SearchPreferencePage;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.themes.ITheme;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The RCP Search Plugin
 * 
 */
public class SearchPlugin extends AbstractUIPlugin {
	/**
	 * Constructs the singleton instance of the plugin
	 */
	public SearchPlugin() {
		super();
		// getDefault returns the last instance constructed.
		plugin = this;
	}
    /**
     * Order matters: history is restored, icon families are read, the switcher tracker is opened,
     * and only then is the web default chosen.
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
        //Load history
        SearchHistory.getInstance().restoreState();
        
        final IEclipsePreferences node = new ManagedSettingsScope().getNode(RCP_UI_PLUGIN);
        // Unset values come back as empty strings, not null.
        iconFamily = node.get("SB_ICON_FAMILY","");
        iconSelFamily = node.get("SB_SEL_ICON_FAMILY","");
        
        final String switcherServiceName = SwitcherService.class.getName();
        SearchTrackerCustomizer spaceTrackerCustomizer = new SearchTrackerCustomizer(context);
		_switcherServiceTracker = new ServiceTracker(context, switcherServiceName, spaceTrackerCustomizer);
		_switcherServiceTracker.open();

		boolean success = false;
		//Check to see if were going to really change the web default
		final IPreferenceStore preferenceStore = this.getPreferenceStore();
		String defAction = preferenceStore.getString("com.ibm.rcp.search.ui.web.default"); //$NON-NLS-1$
		// An unset auto flag reads as an empty string and counts as true. getBoolean alone would
		// give false for it.
		boolean auto = preferenceStore.getString("com.ibm.rcp.search.ui.web.auto").equals("")?true:preferenceStore.getBoolean("com.ibm.rcp.search.ui.web.auto"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (auto) {
			// Managed settings decide the web default
			IEclipsePreferences scopeNode = new ManagedSettingsScope().getNode("com.ibm.rcp.search"); //$NON-NLS-1$
			String tmpAction = ""; //$NON-NLS-1$
			if (scopeNode != null) {
				tmpAction = scopeNode.get("web.default", tmpAction); //$NON-NLS-1$
			}
			// In auto mode the managed setting replaces the stored default, even when it is empty.
			// An empty value then fails the check below.
			defAction = tmpAction;
		}
		// The default is applied only when it names a registered search descriptor.
		if (defAction!=null && defAction.length()>0 && SearchRegistry.getInstance().getSearchDescriptor(defAction) != null) {
			if (auto) {
				success = SearchPreferenceInitializer.initWeb(defAction);
			} else {
				// In manual mode both the item and the set must be stored before the registry is
				// updated.
				String item = preferenceStore.getString("com.ibm.rcp.search.ui.web.item"); //$NON-NLS-1$
				if (item!=null && item.length()>0) {
					String set = preferenceStore.getString("com.ibm.rcp.search.ui.web.set"); //$NON-NLS-1$
					if (set!=null && set.length()>0) {
						SearchPreferencePage.updateRegistry(item,set);
						success = true; 
					}
				}
			}			
		}
		if (!success) { // Default action can't be set
			// Falls back to the first web item, preferring one whose set path is 4, and turns auto
			// mode back on.
			SearchPreferenceInitializer.initWeb();
		}
    }
    public void stop(BundleContext context) throws Exception {
    	// History is saved before the tracker closes and before the plugin itself stops.
    	SearchHistory.getInstance().saveState();
    	if (_switcherServiceTracker!=null) {
    		_switcherServiceTracker.close();
    	}
    	super.stop(context);
    }
    /**
	 * Returns the singleton instance of the plugin
	 * 
	 * @return Search UI Plugin instance
	 */
	public static SearchPlugin getDefault() {
		return plugin;
	}
	
	/**
	 * Returns the localized value for a key. The raw value may include, after a space,
	 * a default value to use if the resource bundle or the key is not found.
	 */
	public String getString(String key) {
		// Load the resource bundle if we can
		if (rbundle == null) {
			// If the bundle cannot be loaded it stays null, so every call retries the load and
			// returns the default.
			rbundle = Platform.getResourceBundle(Platform.getBundle(PLUGIN_ID));
		}
		if (!key.startsWith("%")) { //$NON-NLS-1$
			key = "%" + key; //$NON-NLS-1$
		}
		// Example: "title Search" gives the key "%title" and the default "Search". Without a space
		// the default is the key itself, "%title".
		int index = key.indexOf(' ');
		String def_value = key;
		if (index != -1) {
			def_value = key.substring(index + 1);
			key = key.substring(0, index);
		}

		if (rbundle == null) {
			return def_value; // return the default value
		}
		try {
			// The %key syntax is used to indicate that the value is an update to value in the default resource bundle
			return rbundle.getString(key.substring(1));
		}
		catch (MissingResourceException e) {
			// The key is not in the resource bundle
			return def_value;
		}
	}
	public static String getResourceString(String key) {
		return getDefault().getString(key);
	}
	/**
	 * With a null key, the theme's search icon is used if it has one; otherwise the bundled search
	 * image key is resolved. Images loaded from the plugin are cached in the image registry under
	 * the key.
	 */
	public static ImageDescriptor loadImage(String productKey) {
		ImageDescriptor def = null;
		if (productKey == null) {
			def = getDefault().getDefaultSearchImageDesc();
			if (def == null) {
				productKey = getResourceString("SearchBarContribution.search.search_image"); //$NON-NLS-1$
			}
		}
		if (def == null) {
			def = SActionContributionItem.scale(getDefault().getImageRegistry().getDescriptor(productKey), SActionContributionItem.iconSize, SActionContributionItem.iconSize);
		}
		if (def == null) {
			// Load it from the plugin
			def = SActionContributionItem.scale(imageDescriptorFromPlugin(PLUGIN_ID, productKey), SActionContributionItem.iconSize, SActionContributionItem.iconSize);
			getDefault().getImageRegistry().put(productKey, def);
		}
		return def;
	}
    /**
     * Returns an image descriptor for the image file at the given plug-in relative path from the 
     * plugin extension's plugin.
     * <p>
     * The icon attribute must be a relative 
     * path within the plugin or a full URI or URL to location of the file.
     * </p>
     * <p>This method directly calls {@link #imageDescriptorFromPlugin(String,String)} and is used
     * as a convenience to concrete subclasses
     * of the <code>AbstractUIPlugin</code>.
     * </p>
     */
    public static ImageDescriptor loadImage(IConfigurationElement element, String iconAttributeName) {
        ImageDescriptor desc = null;
        String iconPath = element.getAttribute(iconAttributeName);
        if (iconPath != null) {
            iconPath = iconPath.trim();
            if (iconPath.length() > 0) { // ignore blank ids
                String declaringPlugin = element.getDeclaringExtension().getNamespaceIdentifier();
                if (declaringPlugin != null) {
                    // The cache key is the declaring plugin id joined directly to the path, with
                    // no separator.
                    String key = declaringPlugin + iconPath;
					desc = getDefault().getImageRegistry().getDescriptor(key);
					if (desc == null) {
						ImageDescriptor pluginDesc = AbstractUIPlugin.imageDescriptorFromPlugin(declaringPlugin, iconPath);
						// A colon suggests a URI, so an EFS store is tried before plain URL
						// parsing.
						if (pluginDesc == null && iconPath.contains(":")) { //$NON-NLS-1$
							pluginDesc = loadEFSImage(iconPath);
						}
						if (pluginDesc == null) {
							try {
								pluginDesc = ImageDescriptor.createFromURL(new URL(iconPath));
							} catch (MalformedURLException e) {
								pluginDesc = null;
							}
						}
						desc = SActionContributionItem.scale(pluginDesc, SActionContributionItem.iconSize, SActionContributionItem.iconSize);
						getDefault().getImageRegistry().put(
								declaringPlugin + iconPath, desc);
                       
                    }
                }
            }
        }
        return desc;
    }
    private static ImageDescriptor loadEFSImage(String iconPath) {
        ImageDescriptor desc = null;
        try {
			IFileStore store = EFS.getStore(new URI(iconPath));
    		if (store != null) {
    			// With EFS.NONE this returns null when the store is not already a local file.
    			File f = store.toLocalFile(EFS.NONE,null);
    			if (f != null) {
    				ImageLoader imageLoader = new ImageLoader();
    				imageLoader.load(f.toString());
    				// Only the first frame of the image data is used.
    				desc = ImageDescriptor.createFromImageData(imageLoader.data[0]);
    			}
    		}
		} catch (CoreException e) {
			return null;
		} catch (URISyntaxException e) {
			return null;
		} catch (SWTException e) {
			return null; //The image could not be loaded.
		}
		return desc;
	}
    
    public SwitcherService getSwitcherService()  {
		if (_switcherServiceTracker != null) {
			// Null before start and when no switcher service is being tracked.
			return (SwitcherService )_switcherServiceTracker.getService();
		}
		return null;
	}
	public static ImageDescriptor loadImageFromURI(URI iconURI) {
		if (iconURI == null) {
			return loadImage(null);
		}
		// The URI scheme is taken as a plugin id and the scheme-specific part as the path inside
		// it, as in "some.plugin:icons/x.gif".
		ImageDescriptor image = imageDescriptorFromPlugin(iconURI.getScheme(), iconURI
				.getSchemeSpecificPart());
		if (image == null) {
			image = loadEFSImage(iconURI.toString());
		}
		if (image == null) {
			try {
				image = ImageDescriptor.createFromURL(iconURI.toURL());
			} catch (MalformedURLException e) {
				image = null;
			}
		}
		//if fails loading use search icon
		if (image == null) {
			return loadImage(null);
		}
		return image;
	}
	/** 
	 * Add a new search bar instance
	 * @param searchbar
	 * 
	 */
	public void addSearchBarContribution(final SearchBarContribution searchbar) {
		// The list is created on the first add. Until then getSearchBarContributions returns an
		// empty array.
		if (searchbars == null) {
			searchbars = new ArrayList();			
		}
		searchbars.add(searchbar);
	}
	/**
	 * Return all the search bars that have been added by workbench windows to this service.
	 * {@link #addSearchBarContribution}
	 * @return the search bars registered
	 */
	public SearchBarContribution[] getSearchBarContributions() {
		if (searchbars != null) {
			// Returns a new array each time, so changes to it do not alter the registered list.
			return (SearchBarContribution[]) searchbars.toArray(new SearchBarContribution[searchbars.size()]);
		}
		return new SearchBarContribution[0];
	}
	/**
     * Get the icon the current theme defines for the given key
     * @param search the theme key
     * @return the scaled icon, or null if the theme has none
     * 
     */
    public ImageDescriptor getThemeIcon(final String search) {
		// The theme value must be a full URL. Any failure leaves the result null.
		ITheme theme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
		ImageDescriptor def = null;
    	String defaultact = theme.getString(search);
		if (defaultact != null) {
			try {
				URL defURL = new URL(defaultact);
				def = ImageDescriptor.createFromURL(defURL);
				def = SActionContributionItem.scale(def, SActionContributionItem.iconSize, SActionContributionItem.iconSize);
			}
			catch(Exception e) {
				
			}
		}
		return def;
    }
	public ImageDescriptor getDefaultSearchImageDesc() {
		// A separate flag records a null result too, so the theme is asked only once.
		if (!defaultSearchImageInit) {
			defaultSearchImageDesc = getThemeIcon(RCP_SEARCHICON);
			defaultSearchImageInit = true;
		}
		return defaultSearchImageDesc;
	}
	/**
	 * The plugin id
	 */
	public static String PLUGIN_ID = "com.ibm.rcp.search.ui"; //$NON-NLS-1$
	/**
	 * Set from managed settings in start. Empty when unset.
	 */
	public static String iconFamily;
	public static String iconSelFamily;	
	private static String RCP_UI_PLUGIN = "com.ibm.rcp.ui";	 //$NON-NLS-1$	
	private static final String RCP_SEARCHICON = "com.ibm.rcp.searchicon"; //$NON-NLS-1$
	private static SearchPlugin plugin;
	private ServiceTracker _switcherServiceTracker;	
	private ArrayList searchbars = null;
	private ResourceBundle rbundle;
	private ImageDescriptor defaultSearchImageDesc = null;
	private boolean  defaultSearchImageInit = false;	
}
