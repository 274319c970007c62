package com.ibm.rcp.search.ui;

import com.ibm.rcp.search.engines.data.SearchQuery;

import org.eclipse.jface.viewers.ITableLabelProvider;

/**
 * Adds per-query column names and widths to the table label provider; both arrays should match the
 * table columns index by index.
 */
public interface ISearchLabelProvider extends ITableLabelProvider {
	/**
	 * Returns the table column names for this design
	 * @param query The search query 
	 * @return An array with the table column names to use
	 */
	public String[] getColumnNames(SearchQuery query);
	/**
	 * Returns the table column sizes for this design
	 * @param query The search query
	 * @return An array with the width of the table columns (in pixels)
	 */
	public int[] getColumnSizes(SearchQuery query);
	/**
	 * Returns the table tooltip to use for this element
	 * @param element The element from which we need to retrieve the tooltip 
	 * @return A String with the tooltip to use or null if no tooltip should be displayed
	 */
	String getToolTipText(Object element);	
}
