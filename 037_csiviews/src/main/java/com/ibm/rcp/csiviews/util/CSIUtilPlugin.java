/*
 * Plug-in activator that keeps its running instance in a static field and serves localized strings
 * from the "com.ibm.rcp.csiviews.util.util" bundle. Each getResourceString variant falls back to
 * the key itself when there is no running instance, the bundle cannot be loaded or the key is
 * missing. The formatting variants fill the {0} and {1} placeholders with MessageFormat.
 */
package com.ibm.rcp.csiviews.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class CSIUtilPlugin extends Plugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.rcp.views.util"; //$NON-NLS-1$

	// The shared instance
	private static CSIUtilPlugin plugin;

	public static final String RESOURCE_BUNDLE = "com.ibm.rcp.csiviews.util.util";
	/**
	 * Created with the same bundle, so the message keys logged below are looked up in it.
	 */
	private static final Logger _logger = Logger.getLogger( CSIUtilPlugin.class.getName(), RESOURCE_BUNDLE );
	private ResourceBundle resourceBundle;

	/**
	 * The constructor
	 */
	public CSIUtilPlugin() {
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start( BundleContext context ) throws Exception {
		super.start( context );
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop( BundleContext context ) throws Exception {
		// Cleared before the superclass stops, so getResourceString called after stop returns keys
		// unchanged.
		plugin = null;
		super.stop( context );
	}

	/**
	 * Returns the shared instance
	 * @return the shared instance
	 */
	public static CSIUtilPlugin getDefault() {
		return plugin;
	}

	public static String getResourceString( String key ) {
		if( getDefault() == null ) {
			return key;
		}

		String result = key;

		ResourceBundle bundle = getDefault().getResourceBundle();

		try {
			result = ( bundle != null ) ? bundle.getString( key ) : key;
		}
		catch( MissingResourceException e ) {
			_logger.log( Level.FINEST, "getResourceString() caught a MissingResourceException", key );
		}

		return result;
	}

	public static String getResourceString( String key, String data ) {
		String result = getResourceString(key);

		try {
			// If formatting fails, the error is logged and the unformatted text is returned; "Hi
			// {0}" with "x" gives "Hi x".
			result = MessageFormat.format(result, data);
		} catch (Exception ex) {
			_logger.log( Level.SEVERE, "err.csiutilplugin.getresourcestring.exception", ex);
		}

		return result;
	}

	public static String getResourceString( String key, String data1, String data2 ) {
		String result = getResourceString(key);

		try {
			result = MessageFormat.format(result, data1, data2);
		} catch (Exception ex) {
			_logger.log( Level.SEVERE, "err.csiutilplugin.getresourcestring.exception", ex);
		}

		return result;
	}


	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		// Loads the bundle once and caches it; after a failed load the field stays null, so the
		// next call tries again.
		try {
			if( resourceBundle == null ) {
				StringBuffer resourceBundleName = new StringBuffer( RESOURCE_BUNDLE );

				this.resourceBundle = ResourceBundle.getBundle( resourceBundleName.toString() );
			}
		}
		catch( MissingResourceException e ) {
			this.resourceBundle = null;
			_logger.log( Level.SEVERE, "err.CSIUtilPlugin.resource.bundle.failure", e );
		}
		return this.resourceBundle;
	}
}
