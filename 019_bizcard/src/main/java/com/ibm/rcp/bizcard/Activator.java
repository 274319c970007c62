package com.ibm.rcp.bizcard;

import com.ibm.rcp.bizcard.api.BusinessCardService;
import com.ibm.rcp.bizcard.api.IUtilities;
import com.ibm.rcp.bizcard.data.BCPersonIDimpl;
import com.ibm.rcp.bizcard.data.IBCPersonId;
import com.ibm.rcp.bizcard.internal.BusinessCardCache;
import com.ibm.rcp.bizcard.internal.BusinessCardFactory;
import com.ibm.rcp.bizcard.internal.BusinessCardMenu;
import com.ibm.rcp.bizcard.internal.CachedDataProvider;
import com.ibm.rcp.jface.themes.IThemeService;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.swt.swidgets.StyleService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Dictionary;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The activator class controls the plug-in life cycle.
 * For this plugin, activation includes getting various parameter values defines as
 * MS parameters.  The parameters are expected to have default values specified in
 * the resource bundle; so if a resource bundle cannot be found, an exception is
 * expected.
 */
public class Activator extends AbstractUIPlugin implements IStartup {
    /**
     * This id is used for the bundle lookup, for image descriptors and as the managed settings
     * node.
     */
    public static final String PLUGIN_ID = "com.ibm.rcp.bizcard"; //$NON-NLS-1$
	private static final String RCP_BASE_PLUGIN_ID = "com.ibm.rcp.base"; //$NON-NLS-1$
	// The resource bundle.
	private static ResourceBundle resourceBundle = null;
	// The shared instance.
	private static Activator plugin;
	// Logger for this class.
	private static Logger _logger = null;
	
	/**
	 * This stays null until start() runs, and loadStyleService needs it.
	 */
	private BundleContext _context = null;
	/**
	 * These settings are null until first read. Once set, they keep their value for the life of
	 * the class, so later setting changes are not seen.
	 */
	private static Boolean CACHE_ENABLED = null;
	private static ExtensionsLoader extensionsLoader = null;
	/**
	 * This lock guards the creation and loading of extensionsLoader.
	 */
	private static Object initializeLock = new Object();
	/**
	 * The default is 168 hours. getCacheExpirationTimeInMillis overwrites it on each call.
	 */
	private static double CACHE_EXPIRY_TIME_IN_HOURS = 24 * 7D;	// Default to 7 days...
	private static Boolean DISABLE_HOVER_CARD =  null;
	private static Integer NAME_RESOLVING_TIMEOUT = null;
	private static Integer CONTENT_TIMEOUT = null;
	private static Integer STATUS_UPDATE_INTERVAL_IN_MINUTES = null;
	private static Integer PEOPLE_TO_LOOKUP_IN_PARALLEL = null;
	private static Boolean WAIT_FOR_ALL_PROVIDERS_BEFORE_UPDATING = null;
	private static Boolean WAIT_FOR_ALL_RESOLVES_TO_COMPLETE = null;
	
	/**
	 * This stays null until the start job has run, so getCacheFile() may return null early on.
	 */
	private static File cacheFile = null;
	
	private Logger log = null;

	/**
	 * This lock serializes the image-loading jobs of both overloads.
	 */
	private Object loadCreateReplaceImageObj = new Object();
	
	/**
	 * The constructor.
	 */
	public Activator() {
		// getDefault() works from construction on, before start() is called. The startup
		// extension makes another instance later; the bundle's activator stays the shared one.
		if (plugin == null) {
			plugin = this;
		}
		log = getLogger();
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		_context = context;
		
     	// schedule jobs
        Job job = new Job("InitializeRCPBizActJob") { //$NON-NLS-1$
            protected IStatus run(IProgressMonitor monitor) {
                try {
                	try {
                		// Failing to register listeners is ignored so that the cache and
                		// extensions are still set up.
                		addPropertyChangeListeners();
                	} catch (Exception e1) {
                		// failing to register listeners must not stop the initialization
                	}

                	// The cache lives in a "Cache" folder under this plugin's state location.
                	cacheFile = getStateLocation().toFile();
                	cacheFile = new File(cacheFile, "Cache"); //$NON-NLS-1$
                	if (!cacheFile.exists()) {
                		cacheFile.mkdirs();
                	}
                	
					// triggers creation of the cache instance
					BusinessCardCache.getInstance();
					
					// loads business card extension points...
					getExtensionsLoader();
				} catch (RuntimeException e) {
					getLogger().log(Level.SEVERE, "err.generic.error", e); //$NON-NLS-1$
				}
                return Status.OK_STATUS;
            }
        };
        job.setUser(false);
        job.setSystem(true);
        job.schedule();
	}

    private void addPropertyChangeListeners() {
    	// adds preference store listeners for properties of com.ibm.socnet.client.base plugin
        // socnet client base
        getDefault().getPreferenceStore().setDefault("show.hover.card", true); //$NON-NLS-1$
        org.eclipse.core.runtime.Plugin socnetPlugin = org.eclipse.core.runtime.Platform.getPlugin("com.ibm.socnet.client.base"); //$NON-NLS-1$
        // Only an AbstractUIPlugin has a preference store, so any other plugin type is skipped.
        final AbstractUIPlugin socnetUiPlugin = ((socnetPlugin instanceof AbstractUIPlugin) ? (AbstractUIPlugin)socnetPlugin : null);
        if (socnetUiPlugin != null) {
        	socnetUiPlugin.getPreferenceStore().addPropertyChangeListener(new IPropertyChangeListener() {
		        public void propertyChange(PropertyChangeEvent event) {
		        	// The new value is cast to Boolean, so this property must hold a Boolean.
		        	// Setting it back to false fires another event, which the true check ignores,
		        	// and the next change to true triggers again.
		        	if (event.getProperty().equals("server.preference.changed")) { //$NON-NLS-1$
		        		if ((Boolean) event.getNewValue()) {
			        		getLogger().log(Level.FINE, "Property Change Listener for server url change triggered - Clearing Cache now"); //$NON-NLS-1$
			        		BusinessCardService.clearCache();
			        		// reset the server preference change value so that it works the next couple of times...
			        		socnetUiPlugin.getPreferenceStore().setValue("server.preference.changed", false); //$NON-NLS-1$
			        		getLogger().log(Level.FINE, "Property Change Listener - Cache Clearing done"); //$NON-NLS-1$
		        		}
		        	}
		        }
		    });
        }
        
        // adds preference store listeners for properties of com.ibm.openactivities.client.common plugin
		UIJob job = new UIJob("AddCommonPropChangeJob") { //$NON-NLS-1$
            public IStatus runInUIThread(IProgressMonitor monitor) {
				AbstractUIPlugin commonUiPlugin = null;
				org.eclipse.core.runtime.Plugin commonPlugin = org.eclipse.core.runtime.Platform.getPlugin("com.ibm.openactivities.client.common"); //$NON-NLS-1$
				commonUiPlugin = ((commonPlugin instanceof AbstractUIPlugin) ? (AbstractUIPlugin)commonPlugin : null);
				if (commonUiPlugin != null) {
		        	commonUiPlugin.getPreferenceStore().addPropertyChangeListener(new IPropertyChangeListener() {
				        public void propertyChange(PropertyChangeEvent event) {
				        	// Any change to this property clears the whole cache, whatever its new
				        	// value.
				        	if (event.getProperty().equals("Activity.connect_prop")) {  //$NON-NLS-1$
				        		getLogger().log(Level.FINE, "Property Change Listener for server url change triggered - Clearing Cache now"); //$NON-NLS-1$
				        		BusinessCardService.clearCache();
				        		getLogger().log(Level.FINE, "Property Change Listener - Cache Clearing done"); //$NON-NLS-1$
				        	}
				        }
				    });
				}
                return Status.OK_STATUS;
            }
        };
        job.setUser(false);
        job.setSystem(true);
        job.schedule();

        // adds plugin preference listener for plugin preferences of com.ibm.collaboration.realtime.people plugin
		org.eclipse.core.runtime.Plugin peoplePlugin = org.eclipse.core.runtime.Platform.getPlugin("com.ibm.collaboration.realtime.people"); //$NON-NLS-1$
		if (peoplePlugin != null) {
	        peoplePlugin.getPluginPreferences().addPropertyChangeListener(
	        		new org.eclipse.core.runtime.Preferences.IPropertyChangeListener() {
			        public void propertyChange(org.eclipse.core.runtime.Preferences.PropertyChangeEvent event) {
			        	// The value must be "stid,email" with at least one comma, and text after
			        	// the first comma is the email. refreshSametimePerson sends
			        	// "null,<email>", so stid arrives as the literal text "null".
			        	if (event.getProperty().equals("refreshPerson") || event.getProperty().equals("refreshPersonPhoto")) { //$NON-NLS-1$ //$NON-NLS-2$
				        	String newValue = (String)event.getNewValue();
				        	if (newValue == null || newValue.equals("")) { //$NON-NLS-1$
				        		return;
				        	}
				        	
				        	int commaIndex = newValue.indexOf(","); //$NON-NLS-1$
				        	String stid = newValue.substring(0, commaIndex);
				        	String email = newValue.substring(commaIndex + 1);
		    				IBCPersonId pId = new BCPersonIDimpl();
		    				pId.set("email", email); //$NON-NLS-1$
		    				pId.set("stid", stid); //$NON-NLS-1$
		    				BusinessCardService.clearCache(pId);
		    				// Resetting to "" lets the same person be sent again later. The change
		    				// event this fires is ignored by the empty check above.
		    				peoplePlugin.getPluginPreferences().setValue(event.getProperty(), ""); //$NON-NLS-1$
			        	}
			        }
			    }
	        );
		}
    }
    
	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		// The shared instance is cleared first, so getImage returns null from here on.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Sets the CSS selector class style to be applied to the control.
	 * @param control Instance of Control.
	 * @param styleClass The CSS style class to be applied to this control.
	 */
	public static void style(Control control, String styleClass) {
	    // The "class" data is set even when no StyleService is attached. Styling is applied only
	    // when one is present.
	    control.setData("class", styleClass); //$NON-NLS-1$
	    Object s = control.getData(StyleService.class.getName());
	    if (s != null) {
	    	((StyleService) s).style(control, false, true);
	    }
	}
	
	/**
	 * Sets up and returns the logger for this class.
	 * @return Instance of Logger.
	 */
	public static Logger getLogger() {
		if (_logger == null) {
			// The logger is named after this package, so it is shared by all classes that log
			// under it.
			_logger = Logger.getLogger(Activator.class.getPackage().getName());
		}
		return _logger;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Returns an Image instance for the image file at the path.  If the image is not
	 * yet in the image registry, a job is scheduled to create it and null is returned.
	 * 
	 * @param fileName plug-in relative path of the file for which an image is required
	 * @return Image instance 
	 */
	public static Image getImage(final String fileName) {
		Image image;
		
		// This is null before construction and after stop().
		if (plugin == null) {
			return null;
		}
		
		if (fileName == null) {
			return null;
		}
		
		image = plugin.getImageRegistry().get(fileName);
		if (image != null) {
			return image;
		}
	
		// The first call for a file always returns null. Only a later call, made after this job
		// has finished, gets the image.
		Job job = new Job("Create Image Job") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				ImageDescriptor id = getImageDescriptor(fileName);
				if (id != null) {
					try {
						// With true, createImage returns a default image instead of null when the
						// file cannot be read.
						Image image = id.createImage(true);
						// The registry refuses an existing key. Several calls made before the job
						// finishes each schedule a job; the first image stored is kept and later
						// ones are disposed.
						synchronized (plugin.getImageRegistry()) {
							if (plugin.getImageRegistry().get(fileName) == null) {
								plugin.getImageRegistry().remove(fileName);
								plugin.getImageRegistry().put(fileName, image);
							} else {
								image.dispose();
							}
						}
					} catch (Exception e) {
						if (getLogger().isLoggable(Level.FINE)) {
			                getLogger().fine("Create Image Job: " + e.toString() + "; file: " + fileName); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		
		return null;
	}

	/**
	 * This method is used to load the image associated with the URI passed in
	 * in terms a job, which then updates the image registry with the image descriptor
	 * so that subsequent lookups for the URI will result in the image.  Thus,
	 * calls to this method need to be used to enable caching of the image for later use...
	 * 
	 * @param uri URI of the image that needs to be cached
	 */
	public void loadAndCreateOrReplaceImageDescriptorInImageRegistry(final String uri) {
		if (uri == null) {
			return;
		}

		Job job = new Job("tryLoadPhotoImage") { //$NON-NLS-1$
			public IStatus run(IProgressMonitor monitor) { 
				// Loading image for image URL
				try {
	                // Only one image load runs at a time across both overloads.
	                synchronized (loadCreateReplaceImageObj) {
	                	String imageAddress = uri;
	                	Logger logger = Activator.getLogger();
	                	// Addresses naming this package are treated as local paths. For example,
	                	// "C:\p\a b.jpg" becomes "file:/C:/p/a%20b.jpg" and "/home/a b.png"
	                	// becomes "file:/home/a%20b.png". Only spaces are encoded, and addresses
	                	// already starting with "file:/" are used unchanged.
	                	if (imageAddress.indexOf("com.ibm.collaboration.realtime.people.impl") != -1) {	//$NON-NLS-1$
	                		// NOTE (Special case): this URI always needs to go to local file system
	                		// so convert it as follows...
	                		// 1 - file:/ small caps
	                		// 2 - converted all the back slashes to forward slashes
	    					// 3 - URL encode spaces
	                		if (!imageAddress.startsWith("file:/")) //$NON-NLS-1$
	                		{
		                		imageAddress = imageAddress.replace('\\', '/');
	                			if (imageAddress.startsWith("/")) { //$NON-NLS-1$
		                			imageAddress = "file:" + imageAddress; //$NON-NLS-1$
	                			} else {
		                			imageAddress = "file:/" + imageAddress; //$NON-NLS-1$
	                			}
		                		// encode space in the file path...
		                		imageAddress = imageAddress.replaceAll(" ", "%20"); //$NON-NLS-1$ //$NON-NLS-2$

		                		if (logger.isLoggable(Level.FINE)) {
	                		        logger.log(Level.FINE, "Loading: " + imageAddress); //$NON-NLS-1$
		                		}
	                		}
	                	}
	                	
		                // The registry key is the converted address, not the raw uri, so later
		                // lookups for the special case must use the converted form.
		                loadImage(imageAddress);
	                    if (logger.isLoggable(Level.FINE)) {
		            	    logger.log(Level.FINE, "Loaded: " + imageAddress); //$NON-NLS-1$
	                    }
	                }
	            } catch (Exception ex) {
	            	ex.printStackTrace();
	            	// Any failure ends the job with a cancel status instead of an error status.
	            	return Status.CANCEL_STATUS;
	            }
				return Status.OK_STATUS;
			} 
		}; 
		job.schedule();
	}


	/**
	 * This method is used to load the image associated with the URI passed in
	 * in terms a job, which then updates the image registry with the image descriptor
	 * so that subsequent lookups for the URI will result in the image.  Thus,
	 * calls to this method need to be used to enable caching of the image for later use...
	 * 
	 * Difference between this method and the previous one is that this method should be
	 * used when the caller knows the person for whom the image is being loaded.  For
	 * http and https URIs, the person's email is sent to the People Service to refresh
	 * the person instead of loading the image directly.
	 * 
	 * @param uri URI of the image that needs to be cached
	 * @param id Person Identifier which can be used by the user of this API.
	 */
	public void loadAndCreateOrReplaceImageDescriptorInImageRegistry(final String uri, final IBCPersonId id) {
		if (uri == null) {
			return;
		}

		Job job = new Job("tryLoadPhotoImage") { //$NON-NLS-1$
			public IStatus run(IProgressMonitor monitor) { 
				// Loading image for image URL
				try {
	                synchronized (loadCreateReplaceImageObj) {
	                	String imageAddress = uri;
	                	Logger logger = Activator.getLogger();
	                	// The same path conversion as in the single-argument overload.
	                	if (imageAddress.indexOf("com.ibm.collaboration.realtime.people.impl") != -1) {	//$NON-NLS-1$
	                		// NOTE (Special case): this URI always needs to go to local file system
	                		// so convert it as follows...
	                		// 1 - file:/ small caps
	                		// 2 - converted all the back slashes to forward slashes
	    					// 3 - URL encode spaces
	                		if (!imageAddress.startsWith("file:/")) //$NON-NLS-1$
	                		{
		                		imageAddress = imageAddress.replace('\\', '/');
	                			if (imageAddress.startsWith("/")) { //$NON-NLS-1$
		                			imageAddress = "file:" + imageAddress; //$NON-NLS-1$
	                			} else {
		                			imageAddress = "file:/" + imageAddress; //$NON-NLS-1$
	                			}
		                		// encode space in the file path...
		                		imageAddress = imageAddress.replaceAll(" ", "%20"); //$NON-NLS-1$ //$NON-NLS-2$

		                		if (logger.isLoggable(Level.FINE)) {
	                		        logger.log(Level.FINE, "Loading: " + imageAddress); //$NON-NLS-1$
		                		}
	                		}
	                	}
		            	
		            	boolean refreshedThePerson = false;		            	 
		            	// Only http and https addresses trigger a refresh, and then id must be
		            	// non-null. The image is loaded directly only when the people plugin is
		            	// absent, because refreshSametimePerson returns true whenever that plugin
		            	// exists.
		            	if (uri.toLowerCase().startsWith("http://") || uri.toLowerCase().startsWith("https://")) { //$NON-NLS-1$ //$NON-NLS-2$
		            		String email = (String)id.get("email");  //$NON-NLS-1$
		    				refreshedThePerson = refreshSametimePerson(email);
		    				if (refreshedThePerson) {
		    			    	return Status.OK_STATUS;
		    				}
		            	}
		            	
		            	if (!refreshedThePerson) {
			                loadImage(imageAddress);
		                    if (logger.isLoggable(Level.FINE)) {
			            	    logger.log(Level.FINE, "Loaded:: " + imageAddress); //$NON-NLS-1$
		                    }
		            	}
	                }
	            } catch (Exception ex) {
	            	ex.printStackTrace();
	            	return Status.CANCEL_STATUS;
	            }
				return Status.OK_STATUS;
			} 
		}; 
		job.schedule();
	}

	private void loadImage(String imageAddress) {
		InputStream is = null;
		try {
			URL url = new URL(imageAddress);
			is = new BufferedInputStream(url.openStream());
            // Only the first frame of the loaded image data is kept. Unreadable data throws, and
            // this is logged at FINE only.
            ImageDescriptor id = ImageDescriptor.createFromImageData(new ImageLoader().load(is)[0]);
			// ImageRegistry.put rejects a key that is already present, so the old entry is removed
			// first to allow replacing it.
			getImageRegistry().remove(imageAddress);
			getImageRegistry().put(imageAddress, id); 
		} catch (Exception e) {
            if (getLogger().isLoggable(Level.FINE)) {
                getLogger().fine("loadImage: " + e.toString() + "; uri: " + imageAddress); //$NON-NLS-1$ //$NON-NLS-2$
            }
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					// ignore...
				}
			}
		}
	}

	/**
	 * This array is parallel to replsOld by index, and "%" must stay at index 0.
	 */
	private static final String delims[] = new String[] {"%", "\\", "<", ">", "?", "#", "[", "]", "$", "!", "&", "\"", "*", "@", "(", ")", ";", ",", " ", "{", "}", "'", "`", "+", "=", "~", "|", "^"};
	private static final String replsOld[] = new String[] {"%25", "%5c", "%3c", "%3e", "%3f", "%23", "%5b", "%5d", "%24", "%21", "%26", "%22", "*", "%40", "%28", "%29", "%3B", "%2C", "%20", "%7B", "%7D", "%27", "%60", "%2B", "%3D", "%7E", "%7C", "%5E"};
	
	/**
	 * Each delims[i] is replaced by repls[i], so the two arrays must stay the same length and in
	 * matching order. "%" is handled first, so the "%" in codes inserted later is not encoded
	 * again. For example, with replsOld, "50% off" becomes "50%25%20off".
	 */
	private static String encodeSrcRepls(String src, String[] repls) {
		int endPos = repls[0].length();
		StringBuffer sb = new StringBuffer(src);
		for (int i=0; i<delims.length; i++) {
			String delim = delims[i];
			int delimPos = sb.indexOf(delim);
			while (delimPos != -1) {
				sb.deleteCharAt(delimPos);
				sb.insert(delimPos, repls[i]);
				// The search restarts after the inserted text, so a replacement that contains its
				// own delimiter, such as "*" for "*", is not matched again.
				delimPos = sb.indexOf(delim, delimPos + repls[i].length());
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public static ResourceBundle getResourceBundle() {
		if (resourceBundle == null) {
			Bundle bundle = Platform.getBundle(PLUGIN_ID);
			resourceBundle = Platform.getResourceBundle(bundle);
		}
		return resourceBundle;
	}

	StyleService _styleService;
	public void styleWidget(Control control, String style) {
		if (_styleService == null) {
			loadStyleService();
		}
		// Only the "class" data is set here, and the service is kept in _styleService for other
		// uses.
		control.setData("class", style); //$NON-NLS-1$
	}

	public void loadStyleService() {
		ServiceTracker tracker = new ServiceTracker(_context, IThemeService.class.getName(), null);
		// getService returns the tracked theme service. A theme is set only when none is selected.
		tracker.open();
		IThemeService iThemeService = (IThemeService)tracker.getService();
		if (iThemeService == null) {
			tracker.close();
			return;
		}
		String themeName = "bizcard.theme"; //$NON-NLS-1$
		String selectedThemeId = iThemeService.getCurrentThemeId();
		if (selectedThemeId == null || selectedThemeId.equals("")) { //$NON-NLS-1$
			iThemeService.setCurrentTheme(themeName);
		}
		_styleService = iThemeService.getStyleService();
		tracker.close();
	}

	/**
	 * Returns the shared instance.
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Reads "disable.cache" from the resource bundle.
	 * 
	 * @return boolean if true then the cache is enabled. 
	 */
	public boolean isCacheEnabled() {
		if (CACHE_ENABLED == null) {
			// The bundle key holds "disable", so the value is inverted: "true" means the cache is
			// off. A missing key throws, and the result is cached for the life of the class.
			CACHE_ENABLED = new Boolean(!new Boolean(getResourceBundle().getString("disable.cache")).booleanValue()); //$NON-NLS-1$
		}
		return CACHE_ENABLED;
	}

	/**
	 * Gets the managed setting for "cache.expiry.time.hours".  The default is 7 days.
	 * 
	 * @return Long Cache expiry time in milliseconds calculated as (defaultCacheExpiryTimeInHours * 60D * 60D * 1000D).
	 */
	public long getCacheExpirationTimeInMillis() {
		try {
			// This is re-read on every call: the resource bundle value first, then the managed
			// setting if non-empty. If either step fails, the last value set is kept. For example,
			// 168 hours gives 168 * 3600 * 1000 = 604,800,000 ms.
			CACHE_EXPIRY_TIME_IN_HOURS = new Double(getResourceBundle().getString("cache.expiry.time.hours")).doubleValue(); //$NON-NLS-1$
			String expirationTimeInHoursText = new ManagedSettingsScope().getNode(PLUGIN_ID).get("cache.expiry.time.hours", ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (expirationTimeInHoursText != null && !expirationTimeInHoursText.equals("")) { //$NON-NLS-1$
				CACHE_EXPIRY_TIME_IN_HOURS = new Double(expirationTimeInHoursText).doubleValue();
			}
		} catch (Throwable th) {
			Logger logger = getLogger();
			if (logger.isLoggable(Level.SEVERE)) {
				logger.log(Level.SEVERE, "err.generic.error", th); //$NON-NLS-1$
			}
		}
		return (long)(CACHE_EXPIRY_TIME_IN_HOURS * 60D * 60D * 1000D);
	}
	
	/**
	 * Gets the managed setting for "disable.hover.card", falling back to the
	 * value in the resource bundle.
	 * 
	 * @return boolean if true then the card is enabled. 
	 */
	public boolean isCardEnabled() {
		if (DISABLE_HOVER_CARD == null) {
			// The resource bundle gives the default and a non-empty managed setting overrides it.
			// The value is read once and then cached, so later setting changes are not seen.
			DISABLE_HOVER_CARD = new Boolean(getResourceBundle().getString("disable.hover.card")).booleanValue(); //$NON-NLS-1$
			String disableHoverCardText = new ManagedSettingsScope().getNode(PLUGIN_ID).get("disable.hover.card", ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (disableHoverCardText != null && !disableHoverCardText.equals("")) { //$NON-NLS-1$
				DISABLE_HOVER_CARD = new Boolean(disableHoverCardText).booleanValue();
			}
		}
		return (!DISABLE_HOVER_CARD.booleanValue());
	}
	
	/**
	 * @return File Instance of the cache file object on the local file system where all 
	 * the business card data is stored in a "Cache" folder.
	 */
	public File getCacheFile() {
		return cacheFile;
	}
	
	/**
	 * Gets the managed setting for "name.resolving.timeout.seconds".  Default is 20
	 * if no managed setting is specified.
	 * 
	 * @return Integer Number of seconds before resolving service will timeout...
	 */
	public Integer getNameResolvingTimeout() {
		if (NAME_RESOLVING_TIMEOUT == null) {
			// "20" applies only when the setting is absent. A non-numeric value throws
			// NumberFormatException. An empty value leaves the field null, so null is returned and
			// the setting is read again on the next call.
			String nameResolvingTimeout = new ManagedSettingsScope().getNode(PLUGIN_ID).get("name.resolving.timeout.seconds", "20"); //$NON-NLS-1$ //$NON-NLS-2$
			if (nameResolvingTimeout != null && !nameResolvingTimeout.equals("")) { //$NON-NLS-1$
				NAME_RESOLVING_TIMEOUT = new Integer(Integer.parseInt(nameResolvingTimeout));
			}
		}
		return NAME_RESOLVING_TIMEOUT;
	}
	
	/**
	 * Gets the managed setting for "content.timeout.seconds".  Default is 20
	 * if no managed setting is specified.
	 * 
	 * @return Integer Number of seconds before content service will timeout...
	 */
	public Integer getContentTimeout() {
		if (CONTENT_TIMEOUT == null) {
			String contentTimeout = new ManagedSettingsScope().getNode(PLUGIN_ID).get("content.timeout.seconds", "20"); //$NON-NLS-1$ //$NON-NLS-2$
			if (contentTimeout != null && !contentTimeout.equals("")) { //$NON-NLS-1$
				CONTENT_TIMEOUT = new Integer(Integer.parseInt(contentTimeout));
			}
		}
		return CONTENT_TIMEOUT;
	}

	/**
	 * Gets the managed setting for "status.update.interval.minutes".  Default is 1440
	 * if no managed setting is specified.
	 * 
	 * @return Integer Number of minutes between consecutive status updates...
	 */
	public Integer getStatusUpdateIntervalInMinutes() {
		if (STATUS_UPDATE_INTERVAL_IN_MINUTES == null) {
			// 1440 minutes is 24 hours.
			String statusUpdateIntervalInMinutes = new ManagedSettingsScope().getNode(PLUGIN_ID).get("status.update.interval.minutes", "1440"); //$NON-NLS-1$ //$NON-NLS-2$
			if (statusUpdateIntervalInMinutes != null && !statusUpdateIntervalInMinutes.equals("")) { //$NON-NLS-1$
				STATUS_UPDATE_INTERVAL_IN_MINUTES = new Integer(Integer.parseInt(statusUpdateIntervalInMinutes));
			}
		}
		return STATUS_UPDATE_INTERVAL_IN_MINUTES;
	}

	/**
	 * Gets the managed setting for "number.of.people.to.lookup.in.parallel".  Default is 3
	 * if no managed setting is specified.
	 * 
	 * @return Integer Number of people to lookup in parallel...
	 */
	public Integer getNumberOfPeopleToLookupInParallel() {
		if (PEOPLE_TO_LOOKUP_IN_PARALLEL == null) {
			String numberOfPeopleToLookupInParallel = new ManagedSettingsScope().getNode(PLUGIN_ID).get("number.of.people.to.lookup.in.parallel", "3"); //$NON-NLS-1$ //$NON-NLS-2$
			if (numberOfPeopleToLookupInParallel != null && !numberOfPeopleToLookupInParallel.equals("")) { //$NON-NLS-1$
				PEOPLE_TO_LOOKUP_IN_PARALLEL = new Integer(Integer.parseInt(numberOfPeopleToLookupInParallel));
			}
		}
		return PEOPLE_TO_LOOKUP_IN_PARALLEL;
	}

	/**
	 * Gets the managed setting for "wait.for.all.content.before.updating".  Default value is false.
	 * Default is assumed to be false if the value if null or cannot be figured out
	 * 
	 * @return boolean Value indicating if the content aggregator should wait for all providers to finish before calling back for UI update.
	 */
	public boolean shouldContentAggregatorWaitForAllProviders() {
		if (WAIT_FOR_ALL_PROVIDERS_BEFORE_UPDATING == null) {
			// Boolean.valueOf gives true only for "true", ignoring case, and any other text gives
			// false.
			String shouldContentAggregatorWaitForAllProviders = new ManagedSettingsScope().getNode(PLUGIN_ID).get("wait.for.all.content.before.updating", "false"); //$NON-NLS-1$ //$NON-NLS-2$
			if (shouldContentAggregatorWaitForAllProviders != null && !shouldContentAggregatorWaitForAllProviders.equals("")) { //$NON-NLS-1$
				WAIT_FOR_ALL_PROVIDERS_BEFORE_UPDATING = Boolean.valueOf(shouldContentAggregatorWaitForAllProviders);
			}
		}
		return (WAIT_FOR_ALL_PROVIDERS_BEFORE_UPDATING != null) ?
				WAIT_FOR_ALL_PROVIDERS_BEFORE_UPDATING.booleanValue(): false;
	}
	
	/**
	 * Gets the managed setting for "wait.for.all.resolves.to.complete".  Default value is false.
	 * Default is assumed to be false if the value if null or cannot be figured out
	 * 
	 * @return boolean Value indicating if the resolve aggregator should wait for all providers to finish before calling back for UI update.
	 */
	public boolean shouldResolvingAggregatorWaitForAllProviders() {
		if (WAIT_FOR_ALL_RESOLVES_TO_COMPLETE == null) {
			String shouldResolveAggregatorWaitForAllProviders = new ManagedSettingsScope().getNode(PLUGIN_ID).get("wait.for.all.resolves.to.complete", "false"); //$NON-NLS-1$ //$NON-NLS-2$
			if (shouldResolveAggregatorWaitForAllProviders != null && !shouldResolveAggregatorWaitForAllProviders.equals("")) { //$NON-NLS-1$
				WAIT_FOR_ALL_RESOLVES_TO_COMPLETE = Boolean.valueOf(shouldResolveAggregatorWaitForAllProviders);
			}
		}
		return (WAIT_FOR_ALL_RESOLVES_TO_COMPLETE != null) ?
				WAIT_FOR_ALL_RESOLVES_TO_COMPLETE.booleanValue(): false;
	}

	/**
	 * @return Singleton instance of Extensions Loader which holds the references to the extensions
	 * once they have been loaded...
	 */
	public ExtensionsLoader getExtensionsLoader() {
		ExtensionsLoader loader;
		// The check and loadExtensions both run under the lock, so concurrent callers wait until
		// the extensions are fully loaded and extensions are never loaded twice.
		synchronized (initializeLock) {
			if (extensionsLoader == null) {
				extensionsLoader = new ExtensionsLoader(PLUGIN_ID);
				extensionsLoader.loadExtensions();
			}
			loader = extensionsLoader;
		}
		return loader;
	}
	
	/**
	 * This property disables (true being the value) the content lookups for all providers
	 * registered to aggregators for the data entry source passed in.  The managed
	 * setting property expected is disable.content.for.<--dataEntrySource-->,
	 * which is expected to default to false if not specified.
	 * 
	 * @param dataEntrySource Data Entry Source for which providers should not be invoked to lookup content.
	 * @return boolean true if content lookups are disabled for this data source. 
	 */
	public boolean isContentDisabledForADataEntrySource(String dataEntrySource) {
		Boolean isContentDisabled = new Boolean(false);
		// The setting is not cached, so a change takes effect on the next call. The key is the
		// prefix followed by dataEntrySource as given.
		String disableContentForDataSource = new ManagedSettingsScope().getNode(PLUGIN_ID).get("disable.content.for." + dataEntrySource, "false"); //$NON-NLS-1$ //$NON-NLS-2$
		if (disableContentForDataSource != null && !disableContentForDataSource.equals("")) { //$NON-NLS-1$
			isContentDisabled = Boolean.valueOf(disableContentForDataSource);
		}
		return isContentDisabled.booleanValue();
	}
	
	/**
	 * This property disables (true being the value) the resolving lookups for all providers
	 * registered to aggregators for the data entry source passed in.  The managed
	 * setting property expected is disable.resolving.for.<--dataEntrySource-->,
	 * which is expected to default to false if not specified.
	 * 
	 * @param dataEntrySource Data Entry Source for which providers should not be invoked to lookup names.
	 * @return boolean true if resolving lookups are disabled for this data source. 
	 */
	public boolean isResolvingDisabledForADataEntrySource(String dataEntrySource) {
		Boolean isResolvingDisabled = new Boolean(false);
		String disableResolvingForDataSource = new ManagedSettingsScope().getNode(PLUGIN_ID).get("disable.resolving.for." + dataEntrySource, "false"); //$NON-NLS-1$ //$NON-NLS-2$
		if (disableResolvingForDataSource != null && !disableResolvingForDataSource.equals("")) { //$NON-NLS-1$
			isResolvingDisabled = Boolean.valueOf(disableResolvingForDataSource);
		}
		return isResolvingDisabled.booleanValue();
	}
	
	/**
	 * This property disables (true being the value) the status lookups for all providers
	 * registered to aggregators for the data entry source passed in.  The managed
	 * setting property expected is disable.status.for.<--dataEntrySource-->,
	 * which is expected to default to false if not specified.
	 * 
	 * @param dataEntrySource Data Entry Source for which providers should not be invoked to lookup status.
	 * @return boolean true if status lookups are disabled for this data source. 
	 */
	public boolean isStatusDisabledForADataEntrySource(String dataEntrySource) {
		Boolean isStatusDisabled = new Boolean(false);
		String disableStatusForDataSource = new ManagedSettingsScope().getNode(PLUGIN_ID).get("disable.status.for." + dataEntrySource, "false"); //$NON-NLS-1$ //$NON-NLS-2$
		if (disableStatusForDataSource != null && !disableStatusForDataSource.equals("")) { //$NON-NLS-1$
			isStatusDisabled = Boolean.valueOf(disableStatusForDataSource);
		}
		return isStatusDisabled.booleanValue();
	}
	
	/**
	 * This property indicates if location should be prefetched along with name, etc...
	 * for a person.  Setting this to true will enable it, false will disable.
	 * 
	 * @return boolean Indicates if location should be enabled.
	 */
	public boolean isLocationStringEnabled() {
		Boolean isLocationStringEnabled = new Boolean(false);
		// The default is true when the setting is absent. A present but empty value yields false,
		// and the setting is read again on every call.
		String enableLocation = new ManagedSettingsScope().getNode(PLUGIN_ID).get("enable.location", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		if (enableLocation != null && !enableLocation.equals("")) { //$NON-NLS-1$
			isLocationStringEnabled = Boolean.valueOf(enableLocation);
		}
		return isLocationStringEnabled.booleanValue();
	}
	
	/**
	 * Returns the managed setting change.priority.for.<--prefix-->, which allows the
	 * priority order of the providers of a data source to be overridden.
	 * @param prefix Data source for which the priority order is being changed.
	 * @return String Priority Order for providers of this data source, or null if not set. 
	 */
	public String changedPriority(String prefix) {
		String changedInternalPriority = null;
		// Both an absent and an empty setting give null.
		String changedPriorityOrder = new ManagedSettingsScope().getNode(PLUGIN_ID).get("change.priority.for." + prefix, null); //$NON-NLS-1$
		if (changedPriorityOrder != null && !changedPriorityOrder.equals("")) { //$NON-NLS-1$
			changedInternalPriority = changedPriorityOrder;
		}
		return changedInternalPriority;
	}
		
	/**
	 * @return int Indicating the number of threads that can be used
	 * to make cache updates...
	 */
	public int getNumberOfCacheThreads() {
		int numberOfThreads = 0;
		// The default is 10 when absent, and an empty value gives 0. A non-numeric value throws.
		String cacheThreadsAllowed = new ManagedSettingsScope().getNode(PLUGIN_ID).get("cache.threads.allowed", "10"); //$NON-NLS-1$ //$NON-NLS-2$
		if (cacheThreadsAllowed != null && !cacheThreadsAllowed.equals("")) { //$NON-NLS-1$
			numberOfThreads = Integer.parseInt(cacheThreadsAllowed);
		}
		return numberOfThreads;
	}
	
	/**
	 * @return List of Data Entry Source Entries...
	 */
	public List getDataSourceEntries() {
		// Like the getters below, this may load the extensions on first use and so block on
		// initializeLock.
		return getExtensionsLoader().getDataSourceEntries();
	}
	
	/**
	 * @return Map Instance of Map with provider id to data source entry...
	 */
	public Map getContentProvidersToDataSourceEntriesMap() {
		return getExtensionsLoader().getContentProvidersToDataSourceEntriesMap();
	}
	
	/**
	 * @return CachedDataProvider instance of the cached-data-provider extension.
	 */
	public CachedDataProvider getCachedDataProvider() {
		return getExtensionsLoader().getCacheDataProvider();
	}
	
	/**
	 * @return BusinessCardFactory instance of the business card factory extension.
	 */
	public BusinessCardFactory getBusinessCardFactory() {
		return getExtensionsLoader().getBusinessCardFactory();
	}
	
	/**
	 * @return BusinessCardMenu instance of the business card menu extension.
	 */
	public BusinessCardMenu getBusinessCardMenu() {
		return getExtensionsLoader().getBusinessCardMenu();
	}
	
	/**
	 * @return IUtilities instance of the link-opening-utilities extension.
	 */
	public IUtilities getLinkOpeningUtilities() {
		return getExtensionsLoader().getLinkOpeningUtilities();
	}
	
	/**
	 * @return List of Strings indicating the Data Source Ids which have status enabled.
	 */
	public List getDataSourcesWithStatusEnabled() {
		return getExtensionsLoader().getDataSourcesWithStatusEnabled();
	}
	
	/**
	 * @return List of Strings indicating the Data Source Ids which have content enabled.
	 */
	public List getDataSourcesWithContentEnabled() {
		return getExtensionsLoader().getDataSourcesWithContentEnabled();
	}
	
	/**
	 * @return List of Strings indicating the Data Source Ids which have resolving enabled.
	 */
	public List getDataSourcesWithResolvingEnabled() {
		return getExtensionsLoader().getDataSourcesWithResolvingEnabled();
	}
	
	private static String getVersionString(String pluginName)
	{
		if (pluginName == null)
		{
			return null;
		}
		String versionString = null;
		Bundle bundle = Platform.getBundle(pluginName);
		if (bundle != null) {
			// The empty locale returns the raw, unlocalized manifest headers, so the version text
			// is read as written.
			Dictionary headerDict = bundle.getHeaders(""); //$NON-NLS-1$
			versionString = (String)headerDict.get(Constants.BUNDLE_VERSION);
		}

		return versionString;
	}

	/**
	 * Returns true if any frame of th matches className, and also methodName when methodName is
	 * non-null. A null className always gives false.
	 */
	public boolean getCallStack(Throwable th, String className, String methodName) {
		if (className == null) {
			return false;
		}
		
		StackTraceElement[] stackTrace = th.getStackTrace();
		
		if (methodName != null) {
			for (int i=0; i<stackTrace.length; i++) {
				if (stackTrace[i].getClassName().equals(className) && stackTrace[i].getMethodName().equals(methodName)) {
					return true;
				}
			}
			return false;
		} else {
			for (int i=0; i<stackTrace.length; i++) {
				if (stackTrace[i].getClassName().equals(className)) {
					return true;
				}
			}
			return false;
		}
	}
	
	public boolean refreshSametimePerson(String email) {
		return refreshSametimePerson("refreshPerson", email); //$NON-NLS-1$
	}
	
	public boolean refreshSametimePersonPhoto(String email) {
		return refreshSametimePerson("refreshPersonPhoto", email); //$NON-NLS-1$
	}
	
	/**
	 * Returns true whenever the people plugin is present, even if setting the value failed.
	 * Callers treat true as "no direct image load needed".
	 */
	private boolean refreshSametimePerson(String preferenceKey, String email) {
		org.eclipse.core.runtime.Plugin plugin = org.eclipse.core.runtime.Platform.getPlugin("com.ibm.collaboration.realtime.people"); //$NON-NLS-1$
		if (plugin != null) {
			try {
				// The first field is the literal text "null". For example, email "a@b" is sent as
				// "null,a@b".
				String st = "null," + email; //$NON-NLS-1$
				plugin.getPluginPreferences().setValue(preferenceKey, st);
				if (log.isLoggable(Level.FINEST)) {
					log.log(Level.FINEST, "Sent for " + email + "; " + preferenceKey); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			} catch (Exception ex) {
			}
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IStartup#earlyStartup()
	 */
	public void earlyStartup() {
		// The purpose of the early startup is to kick a job with 60
		// second delay to start the plugin
		
		// For RCP versions starting with 6.1 this uses start(); otherwise
		// it uses the start(int) method.
		String rcpVersion = getVersionString(RCP_BASE_PLUGIN_ID);
		getLogger().logp(Level.INFO, "Activator", "earlyStartup", "RCP version: " + rcpVersion); //$NON-NLS-1$ //$NON-NLS-2$
		// A version such as "6.1.2" uses start(), and any other version, such as "8.5", uses
		// start(int).
		if (rcpVersion.startsWith("6.1")) { //$NON-NLS-1$
			earlyStartupOld();
		} else {
			earlyStartupNew();
		}
	}
	
	/**
	 * Starts the business card bundles using Bundle.start() after a delay.
	 */
	public void earlyStartupOld()
	{
	    getLogger().logp(Level.INFO, "Activator", "earlyStartupOld", ""); //$NON-NLS-1$ //$NON-NLS-2$

		// Each bundle is started in its own try, so a failure or a missing bundle is logged and
		// the rest are still started in the order listed.
		Job job = new Job("StartBizcardPluginsJob") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor)
			{
				try {
					Bundle bundle = Platform.getBundle(PLUGIN_ID);
					if (bundle != null)
					{
						try {
						    bundle.start();
						} catch (Exception e) { 
							log.log(Level.SEVERE, "err.generic.error", e); //$NON-NLS-1$
						}
					}

					bundle = Platform.getBundle("com.ibm.lconn.client.bizcard.extension"); //$NON-NLS-1$
					if (bundle != null)
					{
						try {
						    bundle.start();
						} catch (Exception e) { 
							log.log(Level.SEVERE, "err.generic.error", e); //$NON-NLS-1$
						}
					}

					bundle = Platform.getBundle("com.ibm.lconn.client.bizcard"); //$NON-NLS-1$
					if (bundle != null)
					{
						try {
						    bundle.start();
						} catch (Exception e) { 
							log.log(Level.SEVERE, "err.generic.error", e); //$NON-NLS-1$
						}
					}

					bundle = Platform.getBundle("com.ibm.lconn.client.bizcard.livenames"); //$NON-NLS-1$
					if (bundle != null)
					{
						try {
						    bundle.start();
						} catch (Exception e) { 
							log.log(Level.SEVERE, "err.generic.error", e); //$NON-NLS-1$
						}
					}

					bundle = Platform.getBundle("com.ibm.pim.contacts.bizcard"); //$NON-NLS-1$
					if (bundle != null)
					{
						try {
						    bundle.start();
						} catch (Exception e) { 
							log.log(Level.SEVERE, "err.generic.error", e); //$NON-NLS-1$
						}
					}
				} catch (Throwable th) {
					log.log(Level.SEVERE, "err.generic.error", th); //$NON-NLS-1$
				}
                return Status.OK_STATUS;
			}
        };
        job.setUser(false);
        job.setSystem(true);
        
        // The bundles are started 60 seconds after early startup, not during it.
        job.schedule(60000L /* 60 seconds */);
	}
	
    /**
     * Start option passed to Bundle.start(int).
     */
    public static final int BUNDLE_START_TRANSIENT = 1;
	public void earlyStartupNew()
	{
	    getLogger().logp(Level.INFO, "Activator", "earlyStartupNew", ""); //$NON-NLS-1$ //$NON-NLS-2$

		Job job = new Job("StartBizcardPluginsJob") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor)
			{
				try {
					Bundle bundle = Platform.getBundle(PLUGIN_ID);
					if (bundle != null)
					{
						try {
						    // BUNDLE_START_TRANSIENT matches the OSGi START_TRANSIENT option, so
						    // the bundle's persistent autostart setting is left unchanged.
						    // Starting a bundle that is already active returns at once.
						    bundle.start(BUNDLE_START_TRANSIENT);
						} catch (Exception e) { 
							log.log(Level.SEVERE, "err.generic.error", e); //$NON-NLS-1$
						}
					}

					bundle = Platform.getBundle("com.ibm.lconn.client.bizcard.extension"); //$NON-NLS-1$
					if (bundle != null)
					{
						try {
						    bundle.start(BUNDLE_START_TRANSIENT);
						} catch (Exception e) { 
							log.log(Level.SEVERE, "err.generic.error", e); //$NON-NLS-1$
						}
					}

					bundle = Platform.getBundle("com.ibm.lconn.client.bizcard"); //$NON-NLS-1$
					if (bundle != null)
					{
						try {
						    bundle.start(BUNDLE_START_TRANSIENT);
						} catch (Exception e) { 
							log.log(Level.SEVERE, "err.generic.error", e); //$NON-NLS-1$
						}
					}

					bundle = Platform.getBundle("com.ibm.lconn.client.bizcard.livenames"); //$NON-NLS-1$
					if (bundle != null)
					{
						try {
						    bundle.start(BUNDLE_START_TRANSIENT);
						} catch (Exception e) { 
							log.log(Level.SEVERE, "err.generic.error", e); //$NON-NLS-1$
						}
					}

					bundle = Platform.getBundle("com.ibm.pim.contacts.bizcard"); //$NON-NLS-1$
					if (bundle != null)
					{
						try {
						    bundle.start(BUNDLE_START_TRANSIENT);
						} catch (Exception e) { 
							log.log(Level.SEVERE, "err.generic.error", e); //$NON-NLS-1$
						}
					}
				} catch (Throwable th) {
					log.log(Level.SEVERE, "err.generic.error", th); //$NON-NLS-1$
				}
                return Status.OK_STATUS;
			}
        };
        job.setUser(false);
        job.setSystem(true);
        
        job.schedule(60000L /* 60 seconds */);
	}
}
