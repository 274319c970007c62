package com.ibm.rcp.contentSpots;

import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Interface used in Content Spots management.
 * Implemented by individual Content Spot contributions
 */
public interface IContextSpotContrib extends java.lang.Comparable {

	/**
	 * Sets the IConfigurationElement for the Content Spot Contribution extension
	 * @param element the configuration element of the contribution
	 */
	public void setConfig(IConfigurationElement element);

	/**
	 * Returns the IConfigurationElement for the Content Spot Contribution extension
	 * The IConfigurationElement is the extension addition in plugin.xml
	 */
	public IConfigurationElement getConfig();

	
	/**
	 * Creates the control hierarchy and resources required for this individual IContentContrib
	 * @param parent is the parent Composite
	 * @return Control is the top level Composite in the control hierarchy
	 */
	public Control createControl(Composite parent);

	/**
	 * Load the Map of data into the given Content Contribution Spot user interface.
	 */
	public void load(Map map);

	/**
	 * Save the state of this contribution into a Map of data that can be applied to another Content Contribution of the same type
	 * @param map is the Map to persist the state of the Content Contribution to
	 */
	public void save(Map map);
	
}
