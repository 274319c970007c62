/*
 * Feeds a JFace tree from an ICdoModelProvider, using each element's string form as the key for
 * its lookups. Roots are category names, and children and child existence come from the provider
 * by that key.
 */
package com.ibm.rcp.portal.catalog.ui.internal.views;

import com.ibm.rcp.portal.catalog.ui.internal.model.ICdoModelProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class CatalogNavigatorContentProvider implements ITreeContentProvider {

	private ICdoModelProvider provider;

	private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.catalog.ui.internal");

	public CatalogNavigatorContentProvider(ICdoModelProvider provider) {
		this.provider = provider;
	}

	public Object[] getChildren(Object parentElement) {
		// Elements are identified only by toString, so two elements with equal strings get the
		// same subcategories.
		String key = parentElement.toString();
		return provider.getSubcategories(key);
	}

	public Object getParent(Object element) {
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("getParent arg0=" + element);
		}
		// No parent is ever reported, so the viewer cannot work out a path upward from a child
		// element.
		return null;
	}

	public boolean hasChildren(Object element) {
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("hasChildren arg0=" + element);
		}
		String key = element.toString();
		return provider.getHasChildren(key);
	}

	public Object[] getElements(Object inputElement) {
		// The input object is only type-checked; the names are read from the provider passed to
		// the constructor. Any other input yields an empty tree.
		if (inputElement instanceof ICdoModelProvider) {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("getElements arg0=" + inputElement);
			}
			return provider.getCategoryNames();
		}
		return new Object[0];
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "input changed");
		}
	}
}
