package com.ibm.rcp.csiviews.card;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {
	
	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.rcp.csiviews.card";

	// The shared instance
	private static Activator plugin;
	
	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The shared instance is set only after the superclass has started, so getDefault()
		// returns null until start-up completes.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so getImage() returns null from this point instead
		// of using the image registry.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.rcp.csiviews.card", path);
	}
	
	/**
	 * Returns null if the plug-in is not started, the path is null, or no descriptor is found for
	 * the path.
	 */
	public static Image getImage(String path) {
		if (plugin != null && path != null) {
			ImageRegistry reg = plugin.getImageRegistry();
			Image image = reg.get(path);
			if (image == null && path != null) {
				ImageDescriptor imgDesc = getImageDescriptor(path);
				if (imgDesc != null) {
					// Each path's image is created once and cached. The registry owns it, so
					// callers must not dispose it.
					image = imgDesc.createImage();
					plugin.getImageRegistry().put(path, image);
				}
			}
			return image;
		}
		return null;
	}

}
