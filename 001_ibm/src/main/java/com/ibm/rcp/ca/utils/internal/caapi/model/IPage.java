package com.ibm.rcp.ca.utils.internal.caapi.model;

import java.util.List;
import java.util.Map;

/**
 * A page (or label) of the navigation of a composite application.
 */
public interface IPage {

	public String getId();

	public boolean isRoot();

	/**
	 * @return the title in the current language
	 */
	public String getTitle();

	public String getTitle(String lang);

	public void setTitle(String title);

	public void setTitle(String lang, String title);

	public Map getUnmodifiableTitles();

	/**
	 * @return the description in the current language
	 */
	public String getDescription();

	public String getDescription(String lang);

	public void setDescription(String description);

	public void setDescription(String lang, String description);

	public Map getUnmodifiableDescriptions();

	public IPreferenceManager getPreferenceManager();

	public ILayout getLayout();

	public List getComponents();

	public boolean addComponent(IComponent component);

	public List getWires();

	public boolean addWire(IWire wire);

	public List getChildPages();

	public boolean hasChildPages();

	public boolean addChildPage(IPage page);
}
