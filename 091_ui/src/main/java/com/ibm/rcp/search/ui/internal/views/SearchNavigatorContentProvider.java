/*
 * Supplies a viewer's rows from a SearchHistory input, capped at SearchHistory.DISPLAY_LIMIT
 * actions, and refreshes the viewer whenever a non-null input is set.
 */
package com.ibm.rcp.search.ui.internal.views;

import com.ibm.rcp.search.ui.history.SearchHistory;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the search navigator view.
 */
public class SearchNavigatorContentProvider implements
		IStructuredContentProvider {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof SearchHistory) {
			return ((SearchHistory) inputElement)
					.getSearchActions(SearchHistory.DISPLAY_LIMIT);
		}
		// Any other input type yields null rather than an empty array.
		return null;
	}

	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// A null new input returns early, so no refresh runs.
		if (newInput == null)
			return;
		
		if (viewer != null)
			viewer.refresh();
	}
}
