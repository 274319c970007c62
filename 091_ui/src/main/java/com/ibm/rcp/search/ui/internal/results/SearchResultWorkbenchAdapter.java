/*
 * Gives JFace viewers a label for one wrapped SearchResult and reports no children, parent or
 * image.
 */
package com.ibm.rcp.search.ui.internal.results;

import com.ibm.rcp.search.engines.results.SearchResult;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Adapter for SearchResults to enable working with the JFace elements
 */

public class SearchResultWorkbenchAdapter implements IWorkbenchAdapter {

	private SearchResult result;
	
	public SearchResultWorkbenchAdapter(SearchResult result) {
		this.result = result;
	}

	public Object[] getChildren(Object o) {
		return new Object[0];
	}

	public ImageDescriptor getImageDescriptor(Object object) {
		return null;
	}

	public String getLabel(Object o) {
		// Returns the wrapped result's title for any object of the same class, not only the
		// wrapped one; objects of other classes get null.
		if (o.getClass().equals(result.getClass())) {
			return result.getTitle();
		} else return null;
		
	}

	public Object getParent(Object o) {
		return null;
	}

	
}
