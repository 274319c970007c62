package com.ibm.rcp.ui.launcher;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.osgi.framework.Bundle;

/**
 * Utility to retrieve the default image to be used when an image is not specified.
 */
class DefaultImageHelper {

    /**
     * Created lazily on first use and shared by all callers, with no synchronization. The
     * no-argument ImageRegistry binds to the current display, so the first call must run on the UI
     * thread.
     */
    private static ImageRegistry defaultImageRegistry = null;
    private static String DEFAULT_IMAGE_SMALL_KEY  = "small";
    private static String DEFAULT_IMAGE_MEDIUM_KEY = "medium";
    private static String DEFAULT_IMAGE_LARGE_KEY  = "large";
    
    /**
     * Size 3 gives the large image, scaled to 32x32 when derived. Size 2 gives the medium image,
     * scaled to 24x24 when derived, and any other value gives the small one. Registry images are
     * owned by the registry, and so is the missing-image fallback, which is created once.
     */
    public static Image getDefaultImage(int size) {
        Image image = null;
        
        // If the default image registry isn't already populated, do that now.
        if (defaultImageRegistry == null) {
            defaultImageRegistry = new ImageRegistry();
            IProduct product = Platform.getProduct();
            String imageGroup = product != null ? product.getProperty("windowImages") : null;
            if (imageGroup != null) {
                Bundle bundle = product.getDefiningBundle();
                // windowImages is a comma-separated list of bundle paths. For example,
                // "a16.png,a32.png" maps the first entry to small and the second to large, while
                // medium is never taken from the product.
                String[] images = imageGroup.split(",");

                // The second window image is used as the large image
                if (images.length >= 2) {
                    defaultImageRegistry.put(DEFAULT_IMAGE_LARGE_KEY, 
                            ImageDescriptor.createFromURL(bundle.getResource(images[1])));
                }

                // The first window image is used as the small image
                if (images.length >= 1) {
                    defaultImageRegistry.put(DEFAULT_IMAGE_SMALL_KEY, 
                            ImageDescriptor.createFromURL(bundle.getResource(images[0])));
                }
            }
        }

        try {
    	    if (size == 3) {
    	        ImageDescriptor imageDesc = defaultImageRegistry.getDescriptor(DEFAULT_IMAGE_LARGE_KEY);
    	        // A derived image is stored in the registry, so scaling happens only once per
    	        // size.
    	        if (imageDesc == null) {
    		    	// If we don't have a large image, then create one from the small image.
        	        imageDesc = defaultImageRegistry.getDescriptor(DEFAULT_IMAGE_SMALL_KEY);
        	        if (imageDesc != null) {
        	            ImageData imageData = imageDesc.getImageData();
        	            if (imageData != null) {
            	            // Scaled to a square whatever the small image's aspect ratio.
            	            imageDesc = ImageDescriptor.createFromImageData(imageData.scaledTo(32, 32));
            	            if (imageDesc != null) {
                		    	defaultImageRegistry.put(DEFAULT_IMAGE_LARGE_KEY, imageDesc);
            	            }
        	            }
        	        }
    	        }
    		    image = defaultImageRegistry.get(DEFAULT_IMAGE_LARGE_KEY);
    	    } else if (size == 2) {
    	        ImageDescriptor imageDesc = defaultImageRegistry.getDescriptor(DEFAULT_IMAGE_MEDIUM_KEY);
    	        if (imageDesc == null) {
    	        	// If we don't have a medium image, then create one from the small image.
        	        imageDesc = defaultImageRegistry.getDescriptor(DEFAULT_IMAGE_SMALL_KEY);
        	        if (imageDesc != null) {
        	            ImageData imageData = imageDesc.getImageData();
        	            if (imageData != null) {
        		            imageDesc = ImageDescriptor.createFromImageData(imageData.scaledTo(24, 24));
            	            if (imageDesc != null) {
                		    	defaultImageRegistry.put(DEFAULT_IMAGE_MEDIUM_KEY, imageDesc);
            	            }
        	            }
        	        }
    	        }
    		    image = defaultImageRegistry.get(DEFAULT_IMAGE_MEDIUM_KEY);
    	    } else {
    	    	image = defaultImageRegistry.get(DEFAULT_IMAGE_SMALL_KEY);
    	    }
        } catch (Exception ex) {
            // Any failure here falls through to the missing-image fallback below.
            ex.printStackTrace();
            image = null;
        }
	    if (image == null) {
	        if (defaultImageRegistry.getDescriptor("missing") == null)
	            defaultImageRegistry.put("missing", ImageDescriptor.getMissingImageDescriptor());
	        image = defaultImageRegistry.get("missing");
	    }
	    
    	return image;
    }

}
