package com.ibm.rcp.ui.browser.content;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The main plugin class to be used in the desktop.
 */
public class WebLinkPlugin extends AbstractUIPlugin {
		
	/**
	 * Set by the constructor; getDefault returns null until the platform has created the plugin
	 * instance.
	 */
	private static WebLinkPlugin plugin;
	private static Logger _logger = null;
	
	/**
	 * The constructor.
	 */
	public WebLinkPlugin() {
		plugin = this;
	}
	
	public static WebLinkPlugin getDefault(){
		return plugin;
	}
	
	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path.
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin("com.ibm.openactivities.extension.weblink", path);
	}
	
	/**
	 * Returns a file URL string for the bookmark icon, or null when the icon is not in the bundle
	 * or cannot be turned into a file URL.
	 */
	public static String getImagePath(){
		Path path = new Path("icons/bookmark.gif"); //$NON-NLS-1$
		URL url = FileLocator.find(getDefault().getBundle(), path, null);
		if(url != null){
			try {
				return FileLocator.toFileURL(url).toString();
			} catch (IOException e) {
		        Logger logger = getLogger();
		        if (logger.isLoggable(Level.SEVERE)){ 
		            logger.log(Level.SEVERE, "err.generic", e); //$NON-NLS-1$
		        }
			}
		}
		return null;
	}	
	
	public static Logger getLogger() {
		// Created on first use, which needs the plugin instance to exist already.
		if (_logger == null) {
			String packageName = getDefault().getClass().getPackage().getName();
			// For package com.ibm.rcp.ui.browser.content the resource bundle name is
			// com.ibm.rcp.ui.browser.content.content.
			_logger = Logger.getLogger(packageName, packageName + "." + packageName.substring(packageName.lastIndexOf('.')+1)); //$NON-NLS-1$
		}
		
		return _logger;
	}
}
