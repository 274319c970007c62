package com.ibm.rcp.jface.action;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Holds the images that the action bar renderers and items create from action image descriptors,
 * one per descriptor, together with their gray versions. The images live until dispose().
 */
class ImageCache {

	private final Map images = new HashMap();

	private final Map grayImages = new HashMap();

	private Image missingImage;

	/**
	 * Returns the image for the descriptor, creating it on first use; null for a null descriptor
	 * or one whose image cannot be made.
	 */
	Image getImage(ImageDescriptor descriptor) {
		if (descriptor == null) {
			return null;
		}
		Image image = (Image) images.get(descriptor);
		if (image == null || image.isDisposed()) {
			image = descriptor.createImage(false);
			if (image == null) {
				return null;
			}
			images.put(descriptor, image);
		}
		return image;
	}

	/**
	 * Returns the gray version of the descriptor's image, made from the cached image.
	 */
	Image getGrayImage(ImageDescriptor descriptor) {
		if (descriptor == null) {
			return null;
		}
		Image gray = (Image) grayImages.get(descriptor);
		if (gray == null || gray.isDisposed()) {
			Image image = getImage(descriptor);
			if (image == null) {
				return null;
			}
			gray = new Image(Display.getCurrent(), image, SWT.IMAGE_GRAY);
			grayImages.put(descriptor, gray);
		}
		return gray;
	}

	/**
	 * Returns the image shown for an action that has none.
	 */
	Image getMissingImage() {
		if (missingImage == null || missingImage.isDisposed()) {
			missingImage = ImageDescriptor.getMissingImageDescriptor().createImage();
		}
		return missingImage;
	}

	/**
	 * Disposes every image this cache made.
	 */
	void dispose() {
		disposeAll(images);
		disposeAll(grayImages);
		if (missingImage != null && !missingImage.isDisposed()) {
			missingImage.dispose();
		}
		missingImage = null;
	}

	private static void disposeAll(Map map) {
		for (Iterator it = map.values().iterator(); it.hasNext();) {
			Image image = (Image) it.next();
			if (!image.isDisposed()) {
				image.dispose();
			}
		}
		map.clear();
	}
}
