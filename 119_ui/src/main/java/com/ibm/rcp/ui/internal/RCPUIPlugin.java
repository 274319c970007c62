package com.ibm.rcp.ui.internal;

import com.ibm.rcp.jface.themes.IThemeService;
import com.ibm.rcp.ui.internal.launcher.BookmarkProviderRegistry;
import com.ibm.rcp.ui.internal.launcher.LauncherRegistry;
import com.ibm.rcp.ui.internal.themes.IThemeRegistry;
import com.ibm.rcp.ui.internal.themes.ThemeRegistry;
import com.ibm.rcp.ui.internal.themes.ThemeServiceFactory;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * This is the activator for the RCP UI plug-in. It registers the theme
 * service and gives access to the theme registry, the theme service and
 * the switcher service.
 *
 *
 */
public class RCPUIPlugin extends AbstractUIPlugin {
	/**
	 * private Class Name of the plugin
	 */
    private static final String CLASS_NAME =  RCPUIPlugin.class.getName();
   
    /**
     * the name of the package
     */
    private static final String PKG = RCPUIPlugin.class.getPackage().getName();
    
    /**
     * This constant defines the Plugin ID.
     */
    public static final String PLUGIN_ID = "com.ibm.rcp.ui"; //$NON-NLS-1$
    
    /**
     * The descriptor for the horizontal layout image
     */
    public static final String HORIZONTAL_LAYOUT_IMAGE_DESC = "HORIZONTAL_LAYOUT_IMAGE_DESC"; //$NON-NLS-1$
    /**
     * The descriptor for the vertical layout image
     */
    public static final String VERTICAL_LAYOUT_IMAGE_DESC = "VERTICAL_LAYOUT_IMAGE_DESC"; //$NON-NLS-1$
    /**
     * The descriptor for the sash image
     */
    public static final String SASH_IMAGE_DESC = "SASH_IMAGE_DESC"; //$NON-NLS-1$
    /**
     * The descriptor for the sash restore image
     */
    public static final String SASH_IMAGE_RESTORE_DESC = "SASH_IMAGE_RESTORE_DESC"; //$NON-NLS-1$
    /**
     * The descriptor for the vertical sash image
     */
    public static final String SASH_IMAGE_VERTICAL_DESC = "SASH_IMAGE_VERTICAL_DESC"; //$NON-NLS-1$
    /**
     * The descriptor for the vertical sash restore image
     */
    public static final String SASH_IMAGE_VERTICAL_RESTORE_DESC = "SASH_IMAGE_VERTICAL_RESTORE_DESC"; //$NON-NLS-1$
    
    /* PRIVATE SECTION */
    private static final String HORIZONTAL_LAYOUT_IMAGE_PATH = "icons/action_horizview.gif"; //$NON-NLS-1$
    private static final String VERTICAL_LAYOUT_IMAGE_PATH = "icons/action_vertview.gif"; //$NON-NLS-1$
    private static final String SASH_IMAGE_PATH = "icons/sash_arrow.gif"; //$NON-NLS-1$
    private static final String SASH_IMAGE_RESTORE_PATH = "icons/sash_arrow_restore.gif"; //$NON-NLS-1$
    private static final String SASH_IMAGE_VERTICAL_PATH = "icons/sash_arrow_vertical.gif"; //$NON-NLS-1$
    private static final String SASH_IMAGE_VERTICAL_RESTORE_PATH = "icons/sash_arrow_vertical_restore.gif"; //$NON-NLS-1$
    private static RCPUIPlugin plugin;
    private IThemeRegistry themeRegistry;
    /**
     * This stays null until start runs, so both service lookups below depend on start having been
     * called.
     */
    private BundleContext context;
    
    // The theme Service Tracker
	private ServiceTracker themeServiceTracker;
	// The Switcher Service tracker
	private ServiceTracker switcherServiceTracker;

	/** 
	 * Logger for this plugin
	 */
	private static Logger logger = Logger.getLogger(PKG);
	/** 
	 * Property for logging performance metrics
	 **/
	static private final String LOG_PERFORMANCE = "logPerformance"; //$NON-NLS-1$
	/** 
	 * Default value for log performance property.
	 */
	static private final String LOG_PERFORMANCE_DEFAULT = "false"; //$NON-NLS-1$
	
	private boolean bLogPerformance = false;

	/**
	 * Constructs this plugin's instance.
	 */
    public RCPUIPlugin() {
        super();
        // The instance created by the framework becomes the shared one. getDefault returns null
        // before this constructor runs.
        plugin = this;      
    }
    
    /**
     * @return RCPUIPlugin - the singleton instance of the plug in
     */
    public static RCPUIPlugin getDefault() {
        return plugin;
    }
    
    /**
     * 
     * @return BundleContext -- the OSGi bundle context
     */
  public BundleContext getBundleContext() {
      return context;
  }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
        this.context = context;
        // Only "true", in any letter case, enables logging. If the property is absent, the "false"
        // default applies. For example, TRUE gives true, while yes or 1 give false.
        bLogPerformance = Boolean.valueOf(
    			System.getProperty(LOG_PERFORMANCE, LOG_PERFORMANCE_DEFAULT));
        // Throwable is caught so that a failure in the theme service is logged and start still
        // completes normally.
        try{
        	initializeThemeService();  
        }catch(Throwable t){
            logger.logp(Level.SEVERE, CLASS_NAME, "start", UIMessages.getString("str.rcp.ui.logger.themeInitError"),t); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }
       
    private void initializeThemeService() {
        // The registration handle is not kept. The service stays registered until the framework
        // unregisters it when this bundle stops.
        context.registerService(IThemeService.class.getName(), new ThemeServiceFactory(), null);
       
    }

	/* (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#initializeImageRegistry(org.eclipse.jface.resource.ImageRegistry)
	 */
	protected void initializeImageRegistry(ImageRegistry registry) {
	    // All six entries share one try block, so an exception from any put skips the entries
	    // after it.
	    try {
	        registry.put(HORIZONTAL_LAYOUT_IMAGE_DESC, imageDescriptorFromPlugin(getBundle().getSymbolicName(), HORIZONTAL_LAYOUT_IMAGE_PATH));
	        registry.put(VERTICAL_LAYOUT_IMAGE_DESC, imageDescriptorFromPlugin(getBundle().getSymbolicName(), VERTICAL_LAYOUT_IMAGE_PATH));
	        registry.put(SASH_IMAGE_DESC, imageDescriptorFromPlugin(getBundle().getSymbolicName(), SASH_IMAGE_PATH));
	        registry.put(SASH_IMAGE_RESTORE_DESC, imageDescriptorFromPlugin(getBundle().getSymbolicName(), SASH_IMAGE_RESTORE_PATH));
	        registry.put(SASH_IMAGE_VERTICAL_DESC, imageDescriptorFromPlugin(getBundle().getSymbolicName(), SASH_IMAGE_VERTICAL_PATH));
	        registry.put(SASH_IMAGE_VERTICAL_RESTORE_DESC, imageDescriptorFromPlugin(getBundle().getSymbolicName(), SASH_IMAGE_VERTICAL_RESTORE_PATH));
	    } catch (Exception e) {
	        logger.logp(Level.SEVERE, CLASS_NAME, "initializeImageRegistry", UIMessages.getString("str.rcp.ui.logger.imageInitError"),e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    }
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
	    // The shared launcher and bookmark registries are shut down after the superclass stop. The
	    // trackers are null if their service was never requested.
	    super.stop(context);
	    LauncherRegistry.shutdown();
	    BookmarkProviderRegistry.shutdown();
	    if(themeServiceTracker != null) {
	    	themeServiceTracker.close();
	    }
	    if(switcherServiceTracker != null) {
	    	switcherServiceTracker.close();
	    }
	}
	
	/**
	 * Returns whether performance logging was requested.
	 * @return boolean flag indicating performance logging requested.
	 */
	public boolean isLogPerformance() {
		return bLogPerformance;
	}	

	/**
	 * Returns the lazily created Theme Registry
	 * @see com.ibm.rcp.ui.internal.themes.ThemeRegistry
	 * @see com.ibm.rcp.ui.internal.themes.IThemeRegistry
	 * @return com.ibm.rcp.ui.internal.themes.IThemeRegistry instance of the theme registry
	 */
	public IThemeRegistry getThemeRegistry(){
	    // The registry is created on the first call and kept for the life of this plugin instance.
	    if(themeRegistry == null){
	        themeRegistry = new ThemeRegistry();
	    }
	    return(themeRegistry);
	}
	
	/**
	 * look up the theme service
	 * @return IThemeService - the theme service
	 */
	public IThemeService getThemeService() {
		// The tracker is created and opened on the first lookup using the bundle context, so this
		// works only after start. getService returns null while no theme service is registered.
		// The tracker is closed in stop.
		if( themeServiceTracker == null ) {
			themeServiceTracker = new ServiceTracker( context, IThemeService.class.getName(), null );
			themeServiceTracker.open();
		}
		if( themeServiceTracker != null ) {
			return (IThemeService) themeServiceTracker.getService();
		}
		return null;
	}
	
	/**
	 * look up the switcher service
	 * @return SwitcherService - the switcher service
	 */
	public SwitcherService getSwitcherService() {
		// The switcher tracker follows the same lazy pattern. It returns null when no
		// SwitcherService is registered and is closed in stop.
		if( switcherServiceTracker == null ) {
			switcherServiceTracker = new ServiceTracker( context, SwitcherService.class.getName(), null );
			switcherServiceTracker.open();
		}
		if( switcherServiceTracker != null ) {
			return (SwitcherService) switcherServiceTracker.getService();
		}
		return null;
	}
}
