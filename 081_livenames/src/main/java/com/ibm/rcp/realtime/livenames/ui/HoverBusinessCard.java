package com.ibm.rcp.realtime.livenames.ui;

import com.ibm.rcp.realtime.livenames.LiveName;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

/**
 * A business card that opens in its own shell after a widget is hovered. It repeats the lookup and
 * live name accessors of BusinessCard but does not extend it, so code handling both kinds must
 * treat them separately. hideNow and hideNowForce differ only for a card that was hovered
 * recently.
 */
public interface HoverBusinessCard {
	
	/**
	 * Sets the time to wait before displaying the Business Card once the widget
	 * has been hovered.
	 * 
	 * @param newTime The new time to use. (in ms)
	 */
	public void setTimeBeforeDisplayed(long newTime);
	
	/**
	 * Set the default name to lookup using the lookup service in order to find
	 * a LiveName.
	 * 
	 * @param lookupName The name to lookup.
	 */
	public void setLookupName(String lookupName);
	
	/**
	 * Returns the name that was previously set using setLookupName() method.
	 * 
	 * @return the lookup name
	 */
	public String getLookupName();
	
	/**
	 * Get the live name associated with this business card.
	 *   
	 * @return The live name or null if no live name is associated.
	 */
	public LiveName getLiveName();

	/**
	 * Sets the live name to handle.
	 * 
	 * @param name The live name to show.
	 */
	public void setLiveName(LiveName name);

	/**
	 * Sets the default business card width to use.
	 * 
	 * @param newWidth The default width to use.
	 */
	public void setDefaultWidth(int newWidth);
	
	/**
	 * Set the default rectangle bounds to apply this business card.
	 * 
	 * @param defaultBounds The default bounds
	 */
	public void setWidgetBounds(Rectangle defaultBounds);

	/**
	 * Hide the business card.
	 */
	public void hide();

	/**
	 * Show the business card.
	 */
	public void show();

	/**
	 * Displays the business card, at the given position.
	 * 
	 * @param location The position to display the business card at.
	 */
	public void show(Point location);

	/**
	 * Displays the business card, at the given position.
	 * 
	 * @param posX The X position to display the business card at.
	 * @param posY The Y position to display the business card at.
	 */
	public void show(int posX, int posY);

	/**
	 * Returns the shell that hosts the card. Check isDisposed first, since SWT rejects most calls
	 * on a disposed shell.
	 */
	public Shell getShell();

	/**
	 * Disposes this BusinessCard shell.
	 */
	public void dispose();
	
	/**
	 * Returns whether this BusinessCard has been disposed or not.
	 * 
	 * @return whether this has been disposed
	 */
	public boolean isDisposed();

	/**
	 * Hide the business card immediately, in case it's been hovered
	 * recently this will have no effect on the business card.
	 */
	public void hideNow();

	/**
	 * Hide the business card, even if it has been hovered recently.
	 */
	public void hideNowForce();

	/**
	 * Whether the Business Card is visible or not.
	 * 
	 * @return 'true' if visible, 'false' otherwise
	 */
	public boolean isVisible();
	
}
