package com.ibm.rcp.search.ui.internal.bar;

import com.ibm.rcp.search.engines.SearchDescriptor;
import com.ibm.rcp.search.engines.SearchRegistry;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.actions.SearchQueryEvent;
import com.ibm.rcp.search.ui.internal.SearchUIElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;

/** An item of a SearchBarSet shown by the SearchBarContribution.
*/
public abstract class SearchBarItem extends SearchUIElement {
	
	private SearchBarSet set;

	/** Location ID set on the query before searching.
	 */
	private String location;

	/** Use when using static declarations from the plugin.xml
	 */
	public SearchBarItem(SearchBarSet set, IConfigurationElement config) {

		super(config);
		
		this.set = set;
		// Both constructors register the item with its set, so constructing an item is enough to
		// add it. set must not be null.
		this.set.add(this);
	}
	
	/** Use when attaching a known Action
	 */
	public SearchBarItem(SearchBarSet set, String id, String label, ImageDescriptor icon) {
		
		// The plugin id is taken from the owning set.
		super(set.getPluginId(),id,label,icon);
		
		this.set = set;
		this.set.add(this);
	}
	
	public abstract IAction getAction();
	
	public abstract String getActionId();
	
	public void search(SearchQuery query) {
		
		// The caller's query is modified in place. A null location leaves any location already on
		// the query.
		if (location != null)
			query.setLocationID(location);
		
		SearchQueryEvent event = new SearchQueryEvent(query);
		
		IAction action = getAction();
		// When there is no action or it is disabled, the search does nothing and gives no signal.
		if (action!=null && action.isEnabled())
			action.runWithEvent(event);
	}
	
	public boolean isEnabled() {
		if (!super.isEnabled())
			return false;
		return true;
	}
	
	/** Optionally also requires the owning set to be enabled.
	 */
	public boolean isEnabled(boolean bCheckSet) {
		if (!isEnabled())
			return false;
		if (!bCheckSet)
			return true;
		// When the set is checked, an item without a set counts as disabled.
		if (set!=null)
			return set.isEnabled();
		else
			return false;
	}
	
	/*
	 * Methods
	 */
	
	public static List getItems() {

		// Items of all sets are concatenated in set order, and duplicates are not removed.
		List result = new ArrayList();
		
		List list = SearchBarSet.getSets();
		for (int i=0 ; i<list.size() ; i++) {
			result.addAll(((SearchBarSet)list.get(i)).getList());
		}
		
		return result;
	}

	/**
	 * @return Returns the set.
	 */
	public SearchBarSet getSet() {
		
		return set;
	}

	/**
	 * @return Returns the location.
	 */
	public String getLocationId() {
		return location;
	}

	/**
	 * @param location the location ID to set
	 */
	public void setLocationId(String location) {
		this.location = location;
	}
	
	/** Type of the registered search descriptor for this item's action, or null.
	 */
	public String getType() {
		// Returns null when no descriptor is registered for the action id or the descriptor has no
		// type.
		SearchDescriptor desc = SearchRegistry.getInstance().getSearchDescriptor(getActionId());
		if (desc!=null && desc.getType()!=null) {
			return desc.getType();
		}
		return null;
	}
}
