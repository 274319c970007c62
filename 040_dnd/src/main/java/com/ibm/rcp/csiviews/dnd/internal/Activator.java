package com.ibm.rcp.csiviews.dnd.internal;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	/**
	 * the plug-in id
	 */
    public static final String PLUGIN_ID = "com.ibm.rcp.csiviews.dnd"; //$NON-NLS-1$
    
    /**
     * the plug-in resource bundle name
     */
    public static final String RESOURCE_BUNDLE = "com.ibm.rcp.csiviews.dnd.dnd"; //$NON-NLS-1$
    
    //the plug-in singleton
    private static Activator _plugin;
    //the plug-in bundle context
    private BundleContext _context;
    //the plug-in resource bundle
    private ResourceBundle _resourceBundle;

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
        _plugin = this;
        _context = context;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        // The singleton is cleared before super.stop, so getDefault() returns null during
        // shutdown.
        _plugin = null;
        _context = null;
        super.stop(context); 
    }

    /**
     * @return the plug-in singleton
     */
    public static Activator getDefault() {
        return _plugin;
    }
    
	/**
	 * @param key is the message key
	 * @return the translated message
	 */
	public static String getResourceString(String key) {
		// Callers must only use this while the plug-in is started, because getDefault() returns
		// null before start and after stop. A missing bundle or key yields the key itself.
		ResourceBundle resourceBundle = Activator.getDefault().getResourceBundle();
		try{
			return (resourceBundle != null) ? resourceBundle.getString(key) : key;
		} catch(MissingResourceException exception){
			return key;
		}
	}
	
	/**
	 * @param key is the message key
	 * @param arguments are the values to embed
	 * @return the translated message with the arguments embedded
	 */
	public static String getResourceString(String key, String[] arguments) {
		// When the key is untranslated, the key itself becomes the MessageFormat pattern.
		return new MessageFormat(getResourceString(key)).format(arguments);
	}
    
    /**
     * @return the plug-in resource bundle
     */
    public ResourceBundle getResourceBundle() {
		// Loaded lazily and only once a context exists. If no bundle is found, the field stays
		// null and the lookup is retried on the next call.
		if(_resourceBundle == null && _context != null) {
			final Bundle bundle = _context.getBundle();
			if (bundle != null) {
				_resourceBundle = Platform.getResourceBundle(bundle);
			}
		}
		return _resourceBundle;
	}
}
