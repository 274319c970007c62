package com.ibm.rcp.toolbox.search.provider;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;

import java.util.Map;

/**
 * The provider for search pallete items
 * 
 * 
 */
public class SearchPalleteProvider extends WidgetProvider {

	
	/** The Search List Item label */
	protected static final String SEARCH_LIST_ENGINE = Activator.getResourceString("search.provider.title");
	/** The unique identifier for the SearchPalleteProvider */
	public static final String ID = "com.ibm.rcp.toolbox.search.provider.SearchPalleteProvider"; //$NON-NLS-1$
	/**
	 * This is the value getBundleId returns, and it matches this package name.
	 */
	private static final String bundleId = "com.ibm.rcp.toolbox.search.provider"; //$NON-NLS-1$

	/**
	 * @see com.ibm.rcp.toolbox.WidgetProvider#createWidget(java.lang.String,
	 *      java.lang.String, java.lang.String,
	 *      com.ibm.rcp.toolbox.WidgetPreference[], java.util.Map)
	 */
	public Widget createWidget(String id, String title, String description,
			WidgetPreference[] preferences, Map data) {
		// A new widget gets its preferences and data after construction. loadWidget instead passes
		// the stored configuration through the constructor.
		SearchPalleteItem item = new SearchPalleteItem(id, this);
		item.setPreferences(preferences);
		item.setItemData(data);
		return item;
	}

	/**
	 * @see com.ibm.rcp.toolbox.WidgetProvider#getBundleId()
	 */
	public String getBundleId() {
		return bundleId;
	}

	/**
	 * @see com.ibm.rcp.toolbox.WidgetProvider#getId()
	 */
	public String getId() {
		return ID;
	}

	/**
	 * @see com.ibm.rcp.toolbox.WidgetProvider#getTitle()
	 */
	public String getTitle() {
		// The title and tool tip share one localized string, which is resolved once when the class
		// loads.
		return SEARCH_LIST_ENGINE;
	}

	/**
	 * @see com.ibm.rcp.toolbox.WidgetProvider#getToolTip()
	 */
	public String getToolTip() {
		return SEARCH_LIST_ENGINE;
	}

	 /**
     * Rebuild the widget from the widget configuration data.
     * 
     * @param configurationId
     *            the widget id
     * @param paletteId
     *            the pallete id
     * @param data
     *            the configuration data for the widget
     * @param description
     *            the description
     * @return the constructed widget.
     */
	public Widget loadWidget(String configurationId, String paletteId,
			String data, String description) {
		return new SearchPalleteItem(configurationId, paletteId, description,
				this, data);
	}
}
