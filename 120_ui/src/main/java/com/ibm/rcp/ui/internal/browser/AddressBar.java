package com.ibm.rcp.ui.internal.browser;

import org.eclipse.swt.widgets.ToolBar;

/**
 * Common interface to access Address Bar.
 * 
 */
public interface AddressBar {

	/**
	 * Sets the location field to the specified value.
	 * 
	 * @param location
	 *            The location to be displayed.
	 */
	void setLocation(String location);

	/**
	 * Retrieves the current location.
	 * 
	 */
	String getLocation();

	/**
	 * Select the text in the address bar, ready for use with cut and paste
	 * operations.
	 * 
	 */
	void select();

	/**
	 * Set the focus to the Address bar control.
	 * 
	 * @return <code>true<code> if the control got focus, and <code>false<code> if it was unable to.
	 */
	boolean setFocus();

	/**
	 * Returns the Address Combo SWT widget, useful when used in Eclipse views.
	 * 
	 * @return AddressCombo SWT object
	 */
	AddressCombo getCombo();
	
	/**
	 * Returns the tool bar SWT widget, useful when used in Eclipse views.
	 * 
	 * @return ToolBar SWT object
	 */
	ToolBar getToolBar();
}
