/*
 * Loads and caches the two tray images, which stay null until createImages has run. The updates
 * image is updates.gif, loaded next to this class. The product image comes from the product's
 * windowImages property, or windowImage if that is absent, and falls back to default_product.gif.
 */
package com.ibm.rcp.provisioning.alert.popup;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.internal.ProductProperties;
import org.osgi.framework.Bundle;

public class SystemTrayImageUtils {
	private static Image updatesImage;
	private static Image productImage;
	private static final String UPDATES_IMAGE = "updates.gif"; //$NON-NLS-1$
	private static final String DEFAULT_PRODUCT_IMAGE = "default_product.gif"; //$NON-NLS-1$
	
	public static void createImages() {
		updatesImage = ImageDescriptor.createFromFile(SystemTrayImageUtils.class, UPDATES_IMAGE).createImage();
        
        IProduct product = Platform.getProduct();
        if (product != null) {
			String base = product.getProperty("windowImages"); //$NON-NLS-1$
			if (base == null) {
				base = product.getProperty("windowImage"); //$NON-NLS-1$
			}

			Image[] newImages = null;
			if (base != null) {
				// Example: for "a.gif,b.gif" at widths 16 and 32, a.gif is kept. At widths 32 and
				// 48 neither is 16 wide, so b.gif, the last one, is kept. A later 16-wide image
				// replaces an earlier one.
				String[] filenames = base.split(","); //$NON-NLS-1$
				newImages = new Image[filenames.length];
				String name = null;

				Bundle bundle = null;
				for (int i = 0; i < filenames.length; i++) {
					bundle = product.getDefiningBundle();
					newImages[i] = ProductProperties.getImage(filenames[i], bundle).createImage();
					if (newImages[i].getBounds().width == 16)
						productImage = newImages[i];
					// fall back to the last image when none is 16 pixels wide
					if (productImage == null && newImages.length == i + 1)
						productImage = newImages[i];
				}
				// Every loaded image except the one kept is disposed, which frees its native
				// resources.
				for (int i = 0; i < newImages.length; i++) {
					if (newImages[i] != productImage)
						newImages[i].dispose();
				}
			}
		}
        if (productImage == null) {
        	productImage = ImageDescriptor.createFromFile(SystemTrayImageUtils.class, DEFAULT_PRODUCT_IMAGE).createImage();
        }
	}
	
	public static Image getProductImage() {
		return productImage;
	}

	public static Image getErrorImage() {
		return updatesImage;
	}
}
