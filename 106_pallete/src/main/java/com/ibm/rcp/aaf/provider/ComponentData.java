package com.ibm.rcp.aaf.provider;

import java.util.HashMap;
import java.util.Map;

import com.ibm.rcp.aaf.adaptor.ServerType;

/**
 * A component that the composite application palette offers: its id, its titles and descriptions
 * by locale, and the preferences it is configured with when it is placed on a page.
 */
public class ComponentData {

	private final String id;

	private final Map titles;

	private final Map descriptions;

	private final Map preferences;

	private ServerType serverType;

	public ComponentData(String id, Map titles, Map descriptions, Map preferences) {
		this.id = id;
		this.titles = new HashMap(titles);
		this.descriptions = new HashMap(descriptions);
		this.preferences = new HashMap(preferences);
	}

	public String getId() {
		return id;
	}

	public void setServerType(ServerType serverType) {
		this.serverType = serverType;
	}

	/**
	 * @return the value of the named preference, or null when the component has none
	 */
	public String getPrefValue(String name) {
		Object value = preferences.get(name);
		return value == null ? null : value.toString();
	}
}
