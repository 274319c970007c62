package com.ibm.rcp.ca.utils.internal.caapi.model;

/**
 * A component (portlet entity) placed on a page of a composite application.
 */
public interface IComponent {

	public String getId();

	public String getTitle(String lang);

	/**
	 * @return the id of the layout window that shows this component
	 */
	public String getWindowId();

	public IPreferenceManager getPreferenceManager();

	/**
	 * @return a copy with new ids
	 */
	public IComponent createCopy();
}
