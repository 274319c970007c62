/*
 * Supplies tree labels and icons for bookmark Files. Directories show their own name and a folder
 * icon. Other files show the title read through Bookmark.createFromFile and a bookmark icon.
 * Images are created lazily and kept until dispose.
 */
package com.ibm.rcp.ui.browser.bookmarks;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Provides labels for Bookmarks as retrieved from file system.
 */
public class BookmarkLabelProvider extends LabelProvider {

    private HashMap images;

    /**
     * A new descriptor is built on each getImage call, so an image is reused only when descriptors
     * for the same path are equal as HashMap keys.
     */
    Image cacheImage(ImageDescriptor desc) {
        if (images == null)
            images = new HashMap(21);
        Image image = (Image) images.get(desc);
        if (image == null) {
            image = desc.createImage();
            images.put(desc, image);
        }
        return image;
    }

    public void dispose() {
        if (images != null) {
            // Each cached Image holds an operating-system resource and must be disposed here.
            // Clearing the map lets a later cacheImage call start a fresh cache.
            for (Iterator i = images.values().iterator(); i.hasNext();) {
                Image image = (Image) i.next();
                image.dispose();
            }
            images = null;
        }
        super.dispose();
    }

    public Image getImage(Object element) {

        Image image = null;
        if (element instanceof File) {
            ImageDescriptor desc;
            if (((File) element).isDirectory()) {
                desc = BookmarkManager.createImageDescriptor(BookmarkManager.getIconPath()
                        + "/bookmarkFolder.gif"); //$NON-NLS-1$
            } else {
                desc = BookmarkManager.createImageDescriptor(BookmarkManager.getIconPath()
                        + "/bookmark.gif"); //$NON-NLS-1$
            }
            image = cacheImage(desc);
        }
        return image;
    }

    public String getText(Object element) {
        // Elements that are not Files get this text and a null image.
        String text = "unknown"; //$NON-NLS-1$
        if (element instanceof File) {
            File file = (File) element;

            if (!file.isDirectory()) {
                text = Bookmark.createFromFile(file).getTitle();
            } else {
                text = file.getName();
            }
        }
        return text;
    }
}
