package com.ibm.rcp.jface.viewers;

import org.eclipse.swt.graphics.Image;

/**
 * Provider for attached labels of STable items.
 * 
 * 
 */
public interface IAttachedLabelProvider {

	/**
	 * Get the attached text for the given element and column.
	 * @return An array of attached label texts for column, habitually containing one text. Null if
	 * no text is available for the given column.
	 */
	public String[] getAttachedText(Object element, int columnIndex);
	
	/**
	 * Get an array of attached images for the given element and column.
	 * @return An array of attached label images for column, habitually containing one image. Null if
	 * no text is available for the given column.
	 */
	public Image[] getAttachedImage(Object element, int columnIndex);
	
	/**
	 * Define if this column is a span over several columns for the given element.
	 * @return <code>true</code> if this column span for the element. 
	 */
	public boolean isSpan(Object element, int columnIndex);
}
