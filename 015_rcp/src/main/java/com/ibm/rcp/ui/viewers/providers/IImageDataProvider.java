package com.ibm.rcp.ui.viewers.providers;

import org.eclipse.swt.graphics.Image;

/**
 * Interface to provide images by key. 
 */
public interface IImageDataProvider {
    /**
     * Returns the image for the specified key.
     * @param element object 
     * @param key key
     * @return Image
     */
    Image getImage (Object element, String key);
}
