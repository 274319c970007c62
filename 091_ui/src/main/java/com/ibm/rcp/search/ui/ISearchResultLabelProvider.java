package com.ibm.rcp.search.ui;

import com.ibm.siapi.search.Result;

import org.eclipse.swt.graphics.Image;

/**
 * Classes implementing this interface can be used by the standard search controlprovider to 
 * display search results
 */
public interface ISearchResultLabelProvider {

	/**
	 * Markers that may appear in getDisplayProperties() in place of a property key.
	 * SearchControlProvider treats NEW_LINE as a row break, IMAGE as the result image and
	 * WHITE_SPACE as a gap. It passes every other value to getDisplayValue, so real property keys
	 * must avoid these three values.
	 */
	public static final int NEW_LINE = Integer.MIN_VALUE + 1;
	/**
	 * Places the getDisplayImage image at this position in the cell.
	 */
	public static final int IMAGE = Integer.MIN_VALUE + 2;
	/**
	 * Places the next item 5 pixels right of the previous one on the same row; at the start of a
	 * row it goes 5 pixels from the left edge.
	 */
	public static final int WHITE_SPACE = Integer.MIN_VALUE + 3;
	/**
	 * @param resultObject The result object we need to render
	 * @param propertyKey The property inside the resultObject that we will need to render
	 * @return The String with the data to display for this property (or null if nothing to display)
	 */
	public String getDisplayValue(Result resultObject, int propertyKey);
	/**
	 * @param resultObject The result object we need to render
	 * @param propertyKey The property inside the resultObject that we will need to render
	 * @return The String with the name to display for this property (or null if nothing to display)
	 */
	public String getDisplayName(Result resultObject, int propertyKey);
	/**
	 * @param resultObject The result object we need to render
	 * @param propertyKey The property from where this style id is being retrieved
	 * @return The CSS style to use to style this property
	 */
	String getDisplayStyle(Result resultObject, int propertyKey);
	/**
	 * @param resultObject The result object we need to render
	 * @return The Image associated with this result 
	 */
	public Image getDisplayImage(Result resultObject);
	/**
	 * @return The list of properties to display for this search (as long as one of them is non empty)
	 */
	public int[] getDisplayProperties();
	
	/**
	 * 
	 * @param resultObject The result object we need to render
	 * @return the user defined style class to apply
	 */
	String getResultStyle(Result resultObject);
	/**
	 * 
	 * @param resultObject The result object we need to render
	 * @return the user defined style id to apply
	 */
	String getResultStyleID(Result resultObject);
	
	/**
	 * Return the the SearchResultTable text of the line represented by the searchResult in parameter.
	 * 
	 * @param resultObject The result object we need to render
	 * @return The text used to edit the line of the table.
	 */
	String getText(Result resultObject);
	
	/**
	 * Return the text on html format of the line represented by the searchResult in parameter.
	 * 
	 * @param resultObject The result object we need to render
	 * @return The text used to be shown as tooltip of the line.
	 */
	String getHTMLText(Result resultObject);
	
}
