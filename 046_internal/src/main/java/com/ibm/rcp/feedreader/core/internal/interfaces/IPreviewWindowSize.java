package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Window sizes used to determine the size parameters
 * of the launched web browser.
 */
public interface IPreviewWindowSize
{
	/**
	 * Gets the browser height.
	 *
	 * @return browser height
	 */
	public int getHeight();

	/**
	 * Gets the browser wisth.
	 *
	 * @return browser width
	 */
	public int getWidth();
}
