package com.ibm.rcp.search.ui.internal;

import com.ibm.rcp.search.engines.SearchDescriptor;
import com.ibm.rcp.search.engines.SearchEngine;
import com.ibm.rcp.search.engines.SearchEngineDelegate;
import com.ibm.rcp.search.engines.data.SearchLocation;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.ISearchEngineUserInterface;
import com.ibm.rcp.search.ui.ISearchLabelProvider;
import com.ibm.rcp.search.ui.ISearchResultControlEngine;
import com.ibm.rcp.search.ui.ISearchResultControlProvider;
import com.ibm.rcp.search.ui.ISearchResultLabelProvider;
import com.ibm.rcp.search.ui.SearchControlProvider;
import com.ibm.rcp.search.ui.controls.AbstractSearchControl;
import com.ibm.rcp.search.ui.internal.controls.AdvancedSearchControl;
import com.ibm.rcp.search.ui.internal.controls.data.SearchOptionRow;
import com.ibm.rcp.search.ui.internal.options.SearchOption;

import java.net.URI;

import org.eclipse.swt.widgets.Composite;

/**
 * UI search engine
 */
public class UISearchEngine extends SearchEngine implements ISearchEngineUserInterface {

	/**
	 * Constructor 
	 * @param descriptor search descriptor
	 */
	public UISearchEngine(SearchDescriptor descriptor) {
		super(descriptor);
	}
	
	/**
	 * Constructor
	 * @param pluginId plugin ID
	 * @param id engine ID
	 * @param icon engine icon
	 * @param delegate search delegate
	 * @param resetDelegate reset delegate flag
	 */
	public UISearchEngine(String pluginId, String id, URI icon, SearchEngineDelegate delegate, boolean resetDelegate) {
		super(pluginId, id, icon, delegate, resetDelegate);
	}
	
	/**
	 * Builds the search control for the given engine
	 * @param engine Engine to build the control for
	 * @param parent parent Composite
	 * @param rc control style
	 * @return the search control
	 */
	public static AbstractSearchControl buildSearchControl(SearchEngine engine, Composite parent, int rc) {
		AbstractSearchControl search = null;
		SearchLocation[] scopes = engine.getLocations();
		// A location row is added only when the engine has at least one location. Otherwise the
		// control produces plain text queries.
		if (scopes != null && scopes.length > 0) {
			search = new AdvancedSearchControl(parent, rc) {
				public SearchQuery getQuery() {
					String text = getSearchString();
					// A null search string becomes an empty query rather than no query.
					if (text == null) text = ""; //$NON-NLS-1$
					SearchQuery query = new SearchQuery(text);
					SearchLocation selected = getSelectedLocation();
					// Without a selected location the query carries no location ID.
					if (selected != null) {
						query.setLocationID(selected.getId());
					}
					return query;
				}
				public void setQuery(SearchQuery query) {
					super.setQuery(query);
					// Selects the location matching the query's location ID, then refreshes the
					// control.
					setSelectedLocation(query.getLocationID());
					update();
				}
				private SearchLocation getSelectedLocation() {
					// This row ID must match the one given to the SearchOptionRow below, or no
					// options are found.
					SearchOption[] options = this.getSelectedOptions("com.ibm.rcp.search.ui.row.scopes"); //$NON-NLS-1$
					for (int i = 0; i < options.length; i++) {
						Object data = options[i].getData();
						// The first selected option carrying a SearchLocation wins.
						if (data != null && data instanceof SearchLocation) {
							return (SearchLocation)data;
						}
					}
					return null;
				}
				private void setSelectedLocation(String location) {
					SearchOption[] options = this.getDefinedOptions("com.ibm.rcp.search.ui.row.scopes"); //$NON-NLS-1$
					for (int i = 0; i < options.length; i++) {
						Object data = options[i].getData();
						if (data != null && data instanceof SearchLocation) {
							String id = ((SearchLocation)data).getId();
							// IDs are compared case-insensitively. A null location matches only a
							// location whose ID is also null. Only the first match is selected,
							// and no other option is deselected here.
							if (location != null && id != null) {
								if (location.equalsIgnoreCase(id)) {
									options[i].setSelected(true);
									break;
								}
							}
							else if (location == null && id == null) {
								options[i].setSelected(true);
								break;
							}
						}
					}
				}
			};
			((AdvancedSearchControl)search).setSearchLocation(engine.getName());
			SearchOptionRow row = new SearchOptionRow("com.ibm.rcp.search.ui.row.scopes", SearchPlugin.getResourceString("SearchEngine.location"), 4); //$NON-NLS-1$ //$NON-NLS-2$
			row.addOptions(SearchOption.getOptions(scopes));
			((AdvancedSearchControl)search).setSearchOptions(new SearchOptionRow[] {row});
		}
		else {
			search = new AdvancedSearchControl(parent, rc) {
				public SearchQuery getQuery() {
					String text = getSearchString();
					if (text == null) text = ""; //$NON-NLS-1$
					return new SearchQuery(text);
				}
			};
			((AdvancedSearchControl)search).setSearchLocation(engine.getName());
		}
		return search;
	}
	
	/**
	 * Returns the search control, or null if there is no delegate
	 * @param parent parent Composite
	 * @param rc control style
	 * @return the search control
	 */
	public AbstractSearchControl getSearchControl(Composite parent, int rc) {
		// Returns null when the engine has no delegate.
		if (getDelegate() == null) return null;
		return buildSearchControl(this, parent, rc);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.search.ui.ISearchEngineUserInterface#getLabelProvider()
	 */
	public ISearchLabelProvider getLabelProvider() {
		SearchEngineDelegate delegate = getDelegate();
		if (delegate == null) return null;
		if (delegate instanceof ISearchEngineUserInterface) {
			return ((ISearchEngineUserInterface)delegate).getLabelProvider();
		}
		return null;
	}
	
	/**
	 * Returns the result control provider offered by the delegate
	 * @param query search query
	 * @return the result control provider, or null if none
	 */
	public ISearchResultControlProvider getControlProvider(SearchQuery query) {
		SearchEngineDelegate delegate = getDelegate();
		if (delegate == null) return null;
		// The order sets precedence. A query-specific provider from the delegate comes first, then
		// the delegate itself as a provider, then a wrapper around its label provider.
		if (delegate instanceof ISearchResultControlEngine) {
			return ((ISearchResultControlEngine)delegate).getSearchResultControlProvider(query);
		}
		if (delegate instanceof ISearchResultControlProvider) {
			return (ISearchResultControlProvider)delegate;
		}
		if (delegate instanceof ISearchResultLabelProvider) {
			return new SearchControlProvider(
					(ISearchResultLabelProvider) delegate);
		}		
		return null;
	}
}
