package com.ibm.rcp.search.ui.realtime;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class RealtimeSearchPlugin extends AbstractUIPlugin {

  /**
   * This is set by the constructor and cleared in stop. Before construction or after stop,
   * getDefault returns null and getResourceString throws NullPointerException.
   */
  private static RealtimeSearchPlugin plugin;

  /** Plug-in ID */
  private static final String PLUGIN_ID = "com.ibm.rcp.search.ui.realtime"; //$NON-NLS-1$

  /**
   * Constructor.
   */
  public RealtimeSearchPlugin() {
    plugin = this;
  }

  /**
   * 
   * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
   */
  public void start(final BundleContext context) throws Exception {
    super.start(context);
  }

  /**
   * 
   * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
   */
  public void stop(final BundleContext context) throws Exception {
    super.stop(context);

    plugin = null;
  }

  /**
   * Returns the unique instance of this class.
   * 
   * @return The plugin
   */
  public static RealtimeSearchPlugin getDefault() {
    return plugin;
  }
  
  /**
   * Returns an image descriptor for the image file at the given plug-in
   * relative path
   * 
   * @param path
   *            the path
   * @return the image descriptor
   */
  public static ImageDescriptor getImageDescriptor(String path) {
    // The path is resolved relative to this plug-in's own bundle.
    return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
  }

	/**
	 * Look up the given string in the plugin's message bundle. Returns the key if not found.
	 * 
	 * @param aKey The key to look up
	 * @return The string representation of the key
	 */
	public String getString( String aKey ) {
		// Platform.getResourceString translates only keys that start with "%". For example,
		// "Livenames.search.menu.none" becomes "%Livenames.search.menu.none" before lookup.
		if ( !aKey.startsWith( "%" ) )
			aKey = "%" + aKey;
		return Platform.getResourceString(Platform.getBundle(PLUGIN_ID), aKey );
	}
	

	/**
	 * Returns the resource string associated with the given key in the resource bundle.
	 * Returns the key if there is no such value.
	 * 
	 * @param key The key to look up
	 * @return The resource string
	 */
	public static String getResourceString(String key) {
		return getDefault().getString(key);
	}
}
