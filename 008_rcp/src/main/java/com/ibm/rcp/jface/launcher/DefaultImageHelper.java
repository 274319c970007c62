package com.ibm.rcp.jface.launcher;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

/**
 * Keeps one shared registry of the product's windowImages, keyed small, medium and large.
 */
class DefaultImageHelper {
	private static ImageRegistry defaultImageRegistry = null;
	private static String DEFAULT_IMAGE_SMALL_KEY = "small"; //$NON-NLS-1$
	private static String DEFAULT_IMAGE_MEDIUM_KEY = "medium"; //$NON-NLS-1$
	private static String DEFAULT_IMAGE_LARGE_KEY = "large"; //$NON-NLS-1$

	public static Image getDefaultImage(int size) {
		Image image = null;
		
		// If registry hasn't been initialized yet populate it based on the windowImages
		if (defaultImageRegistry == null) {
			defaultImageRegistry = new ImageRegistry();
			
			// Obtain name of image(s) from windowImages, but use plugin that defines windowImages in product definition.
			String imageNames = null;
			IProduct product = Platform.getProduct();
			imageNames = product != null ? product.getProperty("windowImages") : null; //$NON-NLS-1$
			
			if (imageNames != null) {
				// windowImages holds one or more images separated by a comma.
				String imageKeys[] = new String[3];
				imageKeys[0] = DEFAULT_IMAGE_SMALL_KEY;
				imageKeys[1] = DEFAULT_IMAGE_MEDIUM_KEY;
				imageKeys[2] = DEFAULT_IMAGE_LARGE_KEY;
				
				Bundle bundle = product.getDefiningBundle();
				String [] images = imageNames.split(","); //$NON-NLS-1$
				// Only the first three entries are used, in order. "a.png,b.png" fills small and
				// medium, so a size 3 request gets the missing image.
				for (int i=0; i < images.length && i < imageKeys.length; i++) {
					ImageDescriptor descriptor = ImageDescriptor.createFromURL(bundle.getResource(images[i]));
					defaultImageRegistry.put(imageKeys[i], descriptor);
				}
			}
		}
		
		try {
			// Size 2 selects medium and 3 selects large; any other value selects small.
			String key = DEFAULT_IMAGE_SMALL_KEY;
			if (size == 2)
				key = DEFAULT_IMAGE_MEDIUM_KEY;
			else if (size == 3)
				key = DEFAULT_IMAGE_LARGE_KEY;
			image = defaultImageRegistry.get(key);
		} catch (Exception e) {
			e.printStackTrace();
			image = null;
		}
		
		// In case some how all of the above failed, resort to missing icon.
		if (image == null) {
			// Like the registry images, this image is created once and shared.
			if (defaultImageRegistry.getDescriptor("missing") == null) //$NON-NLS-1$
				defaultImageRegistry.put("missing", ImageDescriptor.getMissingImageDescriptor()); //$NON-NLS-1$
			image = defaultImageRegistry.get("missing"); //$NON-NLS-1$
		}
		
		return image;
	}
}
