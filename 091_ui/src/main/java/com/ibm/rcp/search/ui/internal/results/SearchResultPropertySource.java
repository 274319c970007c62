/*
 * Exposes one SearchResult to the Eclipse Properties view as two read-only properties, title and
 * document URL. The localized label strings serve as both property id and display name, so
 * getPropertyValue and isPropertySet compare the incoming id against them. Editing, setting and
 * resetting do nothing.
 */
package com.ibm.rcp.search.ui.internal.results;

import com.ibm.rcp.search.engines.results.SearchResult;
import com.ibm.rcp.search.ui.internal.SearchPlugin;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class SearchResultPropertySource implements IPropertySource {

	SearchResult result;
	
	private static String PROP_TITLE = SearchPlugin.getResourceString("SearchResultPropertySource.property_title");
	private static String PROP_URL = SearchPlugin.getResourceString("SearchResultPropertySource.property_url");
	
	public SearchResultPropertySource (SearchResult result) {
		this.result = result;
	}
	
	public Object getEditableValue() {
		return null;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
	    return new IPropertyDescriptor[]{
	        new PropertyDescriptor(PROP_TITLE, PROP_TITLE),
	        new PropertyDescriptor(PROP_URL, PROP_URL)
	    };
	}
	
	public Object getPropertyValue(Object id) {
		if (id.equals(PROP_TITLE)) {
			return result.getTitle();
		} else if (id.equals(PROP_URL)) {
			return result.getDocumentURI();
		} else return null;
	}

	/**
	 * The title counts as set when it is non-empty, and the URL must also be non-null; unknown ids
	 * report unset.
	 */
	public boolean isPropertySet(Object id) {
		
		if (id.equals(PROP_TITLE)) {
			if (result.getTitle().length()>0) return true;
			else return false;
		} else if (id.equals(PROP_URL)) {
			if (result.getDocumentURI() != null && result.getDocumentURI().length()>0) return true;
			else return false;
		} else return false;
	}

	public void resetPropertyValue(Object id) {
		
	}

	public void setPropertyValue(Object id, Object value) {
		
	}

}
