package com.ibm.rcp.ui.launcher;

import org.eclipse.swt.graphics.Image;

/**
 * Provides place holder functionality 
 */
public interface IPlaceholderProvider {

	/**
	 * Creates a placeholder
	 * 
	 * @param title the placeholder title
	 * @param image the placeholder image
	 * @return the placeholder
	 */
	public Placeholder createPlaceHolder(String title, Image image);

	/**
	 * Recycle a placeholder
	 * 
	 * @param oldTitle the current placeholder title
	 * @param newTitle the new placeholder title
	 * @return true if place holder was able to be recycled
	 */
	public boolean recyclePlaceHolder(String oldTitle, String newTitle);
}
