package com.ibm.rcp.ui.viewers;

import java.net.URL;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class ViewerPlugin extends AbstractUIPlugin {
	//The shared instance.
	private static ViewerPlugin plugin;
	
	//Resource bundle.
	private static ResourceBundle resourceBundle;
    
    // The plug-in ID
    public static final String PLUGIN_ID = "com.ibm.rcp.ui.viewers"; //$NON-NLS-1$
    
    private static BundleContext _context = null;
	
	/**
	 * The constructor.
	 */
	public ViewerPlugin() {
		super();
		// The shared instance is set here and cleared in stop, so the static image helpers return
		// null outside that window.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// getBundleContext returns null until start has run.
		_context = context;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the resouce bundle.
	 * @return resource bundle
	 */
	public static ResourceBundle getResourceBundle() {
		// The bundle is loaded once on first request and then reused.
		if (resourceBundle == null)
			resourceBundle = Platform.getResourceBundle(Platform.getBundle("com.ibm.rcp.ui.viewers")); //$NON-NLS-1$
		return resourceBundle;
	}
	
    /**
     * Returns an image descriptor for the image file at the given
     * plug-in relative path.
     * 
     * @param key key
     * @return image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String key) {
        return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, key);
    }
    
    /**
     * Returns the image for the given key
     * 
     * @param key key
     * @return image
     */
    public static Image getImage(String key) {
        // Without a plug-in instance there is no image registry to look in or fill.
        if (plugin == null) {
            //asked for a resource but no plug-in is loaded.
            return null;
        }
        if (key == null) {
            //passed in a null key
            return null;
        }
        //look for the image locally
        Image image = plugin.getImageRegistry().get(key);
        if (image != null) {
            return image;
        }
        //otherwise, create it
        ImageDescriptor imageDescriptor = null;
        if (key != null) {
            imageDescriptor = ViewerPlugin.getImageDescriptor(key);
            if (imageDescriptor != null) {
                image = imageDescriptor.createImage();
                // put throws if the key is already registered, so it is only reached after get
                // found nothing.
                plugin.getImageRegistry().put(key, image);
                return image;
            }
        }
        return null;
    }
    
    /**
     * Gets the image whose URL is given by the current theme for the theme key,
     * falling back to the plug-in image for the image key.
     * 
     * @param ImageKey theme key of the image URL
     * @param strImageKey image registry key
     * @return image
     */
	public static Image getThemeImage(String ImageKey, String strImageKey) {
        // Null is returned only when both keys are null. A single null key still goes through the
        // lookups below.
        if(ImageKey == null && strImageKey == null)
            return null;
        
        Image image = null;
        // The registry is checked first, so once an image is cached under strImageKey the theme is
        // not read again for that key.
        image = plugin.getImageRegistry().get(strImageKey);
        if(image != null)
            return image;
        
        String imageUrl = PlatformUI.getWorkbench().getThemeManager()
                .getCurrentTheme().getString(ImageKey);
        if(imageUrl != null) {
            try {
                ImageDescriptor icon = null;
                // The theme value must be a complete URL. A malformed URL, or any other failure in
                // this block, is ignored and the plug-in image is used instead.
                URL url = new URL(imageUrl);
                icon = ImageDescriptor.createFromURL(url);
                if (icon != null) {
                // The descriptor is registered under strImageKey, and get then creates the image
                // from it.
                plugin.getImageRegistry().put(strImageKey, icon);
                image = plugin.getImageRegistry().get(strImageKey);
                }
            }
            catch (Exception exception) {
            }
        }    

        if(image == null) {
            // strImageKey is also used as a plug-in-relative path for the fallback image.
            image = getImage(strImageKey);
        }

        return image;
    }	

    /**
     * Returns the shared instance.
     * 
     * @return the default
     */
    public static ViewerPlugin getDefault() {
        return plugin;
    }

    /**
     * Returns the plug-in's BundleContext.  
     * 
     * @return the BundleContext
     */
    public static BundleContext getBundleContext() {
        return _context;
    }
    
}
