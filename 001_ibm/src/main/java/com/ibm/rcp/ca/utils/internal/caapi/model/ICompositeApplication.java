package com.ibm.rcp.ca.utils.internal.caapi.model;

import java.util.List;
import java.util.Map;

/**
 * A composite application: its pages, their components, wires and layouts.
 */
public interface ICompositeApplication {

	public String getGuid();

	public void setGuid(String guid);

	/**
	 * @return the title in the current language
	 */
	public String getTitle();

	/**
	 * @return the titles by language code
	 */
	public Map getUnmodifiableTitles();

	/**
	 * Sets the description in the current language.
	 */
	public void setDescription(String description);

	public void setDescription(String lang, String description);

	/**
	 * @return the descriptions by language code
	 */
	public Map getUnmodifiableDescriptions();

	/**
	 * Adds a page below the root page.
	 */
	public void addPage(IPage page);

	/**
	 * @return the components of all pages
	 */
	public List getAllComponents();

	/**
	 * @return the wires of all pages
	 */
	public List getAllWires();

	/**
	 * @return the layouts of all pages
	 */
	public ILayout[] getLayoutElements();
}
