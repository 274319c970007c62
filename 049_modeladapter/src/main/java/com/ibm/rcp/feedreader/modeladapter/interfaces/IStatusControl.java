package com.ibm.rcp.feedreader.modeladapter.interfaces;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * This interface represents a Feed related status control interface.
 */
public interface IStatusControl {

	/**
	 * Sets the content of the status control's text label area with
	 * the passed in text label.
	 * @param text label to set
	 */
	public void setStatusText(String text);

	/**
	 * Sets the visibility State of the whole status control.
	 * @param visible the visibility State to update
	 */
	public void showControl(boolean visible);

	/**
	 * Sets the visibility State of the status control's animation label 
	 * area.
	 * @param visible the visibility State to update
	 */
	public void showAnimationControl(boolean visible);

	/**
	 * Sets the visibility State of the status control's text label area.
	 * @param visible the visibility State to update
	 * 
	 */
	public void showStatusControl(boolean visible);

	/**
	 * Triggers the status control's animation start operation.
	 */
	public void startAnimation();

	/**
	 * Triggers the status control's animation stop operation.
	 */
	public void stopAnimation();

	/**
	 * Releases the internal resources and associated references
	 * of this instance.
	 * */
	public void dispose();

	/**
	 * Sets the status control's control's height.
	 * @param height the height in pixels
	 */
	public void setStatusControlHeight(int height);

	/**
	 * Sets the status control's background width.
	 * @param width the width in pixels
	 */
	public void setStatusControlWidth(int width);

	/**
	 * Sets status controls control's foreground color.
	 * @param color the color instance to set
	 */
	public void setStatusControlForegroundColor(Color color);

	/**
	 * Sets status controls s control's background color.
	 * @param color the color instance to set
	 */
	public void setStatusControlBackgroundColor(Color color);

	/**
	 * Sets the status control's text label font.
	 * @param font the font instance to set
	 */
	public void setStatusTextLabelFont(Font font);

	/**
	 * Sets the status control's text label foreground color.
	 * @param color the color instance to set
	 */
	public void setStatusTextLabelForegroundColor(Color color);

	/**
	 * Sets the status control's text label background color.
	 * @param color the color instance to set
	 */
	public void setStatusTextLabelBackgroundColor(Color color);
}
