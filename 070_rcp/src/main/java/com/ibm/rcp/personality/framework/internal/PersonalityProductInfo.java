package com.ibm.rcp.personality.framework.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Branding of a personality taken from the first of its products (extension
 * point org.eclipse.core.runtime.products) that is registered: the window images
 * named by the product's "windowImages" property, paths in the product's bundle.
 */
public class PersonalityProductInfo {

	private static final String WINDOW_IMAGES = "windowImages"; //$NON-NLS-1$

	private final String bundleId;

	private final String windowImages;

	private PersonalityProductInfo(String bundleId, String windowImages) {
		this.bundleId = bundleId;
		this.windowImages = windowImages;
	}

	/**
	 * @return the product info of the personality, or <code>null</code> when none of its
	 *         products is registered
	 */
	static PersonalityProductInfo createPersonalityProductInfo(AbstractPersonality personality) {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		String[] productIds = personality.getProductIds();
		for (int i = 0; registry != null && i < productIds.length; i++) {
			IConfigurationElement[] products = registry.getConfigurationElementsFor(Platform.PI_RUNTIME,
					Platform.PT_PRODUCT, productIds[i]);
			for (int j = 0; j < products.length; j++) {
				IConfigurationElement[] properties = products[j].getChildren("property"); //$NON-NLS-1$
				String images = null;
				for (int k = 0; k < properties.length; k++) {
					if (WINDOW_IMAGES.equals(properties[k].getAttribute("name"))) { //$NON-NLS-1$
						images = properties[k].getAttribute("value"); //$NON-NLS-1$
					}
				}
				return new PersonalityProductInfo(products[j].getContributor().getName(), images);
			}
		}
		return null;
	}

	/**
	 * @return new images (the caller disposes them), or <code>null</code> when the product names
	 *         none that can be loaded
	 */
	public Image[] createWindowImages() {
		if (windowImages == null) {
			return null;
		}
		List images = new ArrayList();
		StringTokenizer paths = new StringTokenizer(windowImages, ","); //$NON-NLS-1$
		while (paths.hasMoreTokens()) {
			ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(bundleId,
					paths.nextToken().trim());
			if (descriptor != null) {
				Image image = descriptor.createImage(false);
				if (image != null) {
					images.add(image);
				}
			}
		}
		return images.isEmpty() ? null : (Image[]) images.toArray(new Image[images.size()]);
	}
}
