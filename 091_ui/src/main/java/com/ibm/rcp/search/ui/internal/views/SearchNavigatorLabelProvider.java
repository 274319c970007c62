/*
 * Labels each SearchHistoryAction row with its query text and a menu-style image built from the
 * action's image descriptor. Images are created lazily and cached in an ImageRegistry keyed by the
 * action id followed by its text, so repeated paints reuse one image, and dispose releases them
 * all. Other elements get null text and image, and the column index is ignored in both methods.
 */
package com.ibm.rcp.search.ui.internal.views;

import com.ibm.rcp.search.ui.internal.bar.SearchBarContribution;
import com.ibm.rcp.search.ui.internal.history.SearchHistoryAction;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the search navigator view component.
 */
public class SearchNavigatorLabelProvider implements ITableLabelProvider {

	/**
	 * Caches the images created for history actions; the images are disposed
	 * together with the registry.
	 */
	private ImageRegistry imageRegistry = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener) {
		/* Empty Implementation */
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	public void dispose() {
		// Disposing the registry frees every cached image; nulling it lets a later getColumnImage
		// start a fresh registry.
		if (imageRegistry != null) {
			imageRegistry.dispose();
			imageRegistry = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object,
	 *      java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		// Any property change on a history action is reported as affecting its label, so the
		// viewer relabels it.
		if (element instanceof SearchHistoryAction)
			return true;
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {
		/* Empty Implementation */
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object,
	 *      int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		if (imageRegistry == null)
			imageRegistry = new ImageRegistry();

		if (element instanceof SearchHistoryAction) {
			// Key example: id 3 and text "Web" give "3Web"; actions whose id and text concatenate
			// to the same string share one image.
			Image image = imageRegistry
					.get(String.valueOf(((SearchHistoryAction) (element)).getId())
							+ ((SearchHistoryAction) (element)).getText());
			if (image == null) {
				image = SearchBarContribution
						.getMenuImageDescriptor(
								((SearchHistoryAction) (element))
										.getImageDescriptor()).createImage();
				imageRegistry.put(String.valueOf(((SearchHistoryAction) (element)).getId())
						+ ((SearchHistoryAction) (element)).getText(), image);
			}
			return image;
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object,
	 *      int)
	 */
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof SearchHistoryAction)
			return ((SearchHistoryAction) (element)).getQuery().getText();

		return null;
	}

}
