package com.ibm.rcp.ui.browser.bookmarks;

import com.ibm.rcp.ui.internal.browser.BrowserUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for favorites tree
 * 
 * 
 */
class BookmarkLabelProvider extends LabelProvider {
	// The cached copy of the defined images
	private HashMap images;

	/**
	 * Get the image associated with the given image descriptor. The image is
	 * cached and will need to be explicitly disposed.
	 * 
	 * @param descriptor
	 *            descriptor defining the image
	 * @return Image defined by the image descriptor
	 */
	Image cacheImage(ImageDescriptor descriptor) {
		// Each descriptor's image is created once and owned by this provider until dispose().
		if (images == null) {
			images = new HashMap();
		}
		Image image = (Image) images.get(descriptor);
		if (image == null) {
			image = descriptor.createImage();
			images.put(descriptor, image);
		}
		return image;
	}

	/**
	 * @see org.eclipse.jface.viewers.LabelProvider#dispose()
	 */
	public void dispose() {
		if (images != null) {
			Iterator i = images.values().iterator();
			while (i.hasNext()) {
				((Image) i.next()).dispose();
			}
			// Reset to null so a later cacheImage call starts a fresh map.
			images = null;
		}
		super.dispose();
	}

	/**
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element) {
		if (element instanceof File) {
			ImageDescriptor descriptor;
			if (((File) element).isDirectory()) {
				// isSWTEXStyle chooses between the tb_21 and tb_16 icon files. Folder and bookmark
				// icons follow the same rule.
				if (BrowserUtil.isSWTEXStyle()) { // Use newer look for icons
					descriptor = BookmarkManager
							.createImageDescriptor(BookmarkManager
									.getIconPath()
									+ "/tb_21_bookmarkFolder_n.png"); //$NON-NLS-1$
				} else { // Use older look for icons
					descriptor = BookmarkManager
							.createImageDescriptor(BookmarkManager
									.getIconPath()
									+ "/tb_16_bookmarkFolder_n.png"); //$NON-NLS-1$
				}
			} else {
				if (BrowserUtil.isSWTEXStyle()) { // Use newer look for icons
					descriptor = BookmarkManager
							.createImageDescriptor(BookmarkManager
									.getIconPath()
									+ "/tb_21_bookmark_n.png"); //$NON-NLS-1$
				} else { // Use older look for icons
					descriptor = BookmarkManager
							.createImageDescriptor(BookmarkManager
									.getIconPath()
									+ "/tb_16_bookmark_n.png"); //$NON-NLS-1$
				}
			}
			return cacheImage(descriptor);
		}
		return null;
	}

	/**
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		// Elements that are not Files are labelled "unknown".
		String text = "unknown"; //$NON-NLS-1$
		if (element instanceof File) {
			File file = (File) element;
			if (!file.isDirectory()) {
				// Bookmark files are labelled with their stored title, and the file is read and
				// parsed on every call. Folders use their directory name.
				text = Bookmark.createFromFile(file).getTitle();
			} else {
				text = file.getName();
			}
		}
		return text;
	}
}
