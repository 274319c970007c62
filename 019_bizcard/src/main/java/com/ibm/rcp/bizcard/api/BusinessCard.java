package com.ibm.rcp.bizcard.api;

import com.ibm.rcp.bizcard.data.IBCPersonId;
import com.ibm.rcp.bizcard.internal.BusinessCardCore;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * This interface is the api for a Business Card for Collaboration widget.
 * <p>
 * Applications provide several types of user identification data depending on
 * application use-cases. These identifications can include an email address and
 * instant messaging addresses.
 * </p>
 * <p>
 * Based on these configuration data and other optional data provided by the
 * host application such as jobs title, name and user picture, this widget
 * builds a consistent display based on the user.
 * </p>
 * 
 */
public interface BusinessCard extends BusinessCardCore
{
	/**
	 * Opens the BusinessCard. The behavior is specific to the mode.
	 * 
	 */
	public void open();

	/**
	 * Closes the BusinessCard. The behavior is specific to the mode.
	 */
	public void close();

	/**
	 * Sets the location of the top left corner of the BusinessCard shell.
	 * 
	 * @param p
	 *            point the location in display coordinates
	 */
	public void setLocation(Point p);

	/**
	 * Sets the location of the top left corner of the BusinessCard shell.
	 * 
	 * @param x X position in display coordinates
	 * @param y Y position in display coordinates
	 */
	public void setLocation(int x, int y);

	/**
	 * Gets the BusinessCard Shell object.
	 * 
	 * @return shell of the BusinessCard
	 */
	public Shell getShell();
	
	/**
	 * Indicates whether the Card has been disposed.
	 * 
	 * @return boolean true for disposed
	 */
	public boolean isDisposed();
	
	/**
	 * The card is disposed.
	 * 
	 */
	public void dispose();
	
	/**
	 * Indicates whether the Card is visible.
	 * 
	 * @return boolean true for visible
	 */
	public boolean isVisible();

	/**
	 * Hide the card immediately at a later time, i.e. if the app filters out
	 * mouse events and the mouse has left the card
	 * 
	 * @return boolean true if no user interaction in the card is in progress and
	 *         card will be hidden
	 */
	public boolean hideNow();

	/**
	 * Sets the person id. This will replace the person id set on the open call.
	 * 
	 * @param id The card contact.
	 */
	public void setPerson(IBCPersonId id);

}
