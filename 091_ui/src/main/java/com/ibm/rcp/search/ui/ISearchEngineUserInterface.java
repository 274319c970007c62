package com.ibm.rcp.search.ui;

/**
 * Classes implementing this interface will be used by the framework to draw the search dialog
 */
public interface ISearchEngineUserInterface {
	
	/**
	 * Returns the ISearchLabelProvider instance that this engine can use to display search objects
	 * @return the label provider of this engine
	 */
	public ISearchLabelProvider getLabelProvider();

}
