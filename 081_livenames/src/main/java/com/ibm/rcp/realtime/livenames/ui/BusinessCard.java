package com.ibm.rcp.realtime.livenames.ui;

import com.ibm.rcp.realtime.livenames.LiveName;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Listener;

/**
 * 
 * A base interface to display a business card in a SWT table for example.
 * 
 *
 */
public interface BusinessCard {
	/**
	 * Initializes the business card.
	 * This method should be called only once, at construction time.
	 */
	public void initialize();
	
	/**
	 * Sets whether the Business Card can be closed.
	 * 
	 * @param value: Whether the business card can be closed
	 */
	public void setClosable(boolean value);
	
	/**
	 * Returns the total size of the Business Card.
	 * 
	 * @return The Business Card total size
	 */
	public Point getTotalSize();
	
	/**
	 * Set the default name to lookup using the lookup service in order to find
	 * a LiveName.
	 * 
	 * @param name The name to lookup.
	 */
	public void setLookupName(String name);
	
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
	 * The context id used to display the correct context specific menu items.
	 *  
	 * @param contextId The context id
	 */
	public void setLiveNameMenuPartContext(String contextId);

	/**
	 * Whether this platform always provide the Business Card with the set size.
	 * 
	 * @return always provides size
	 */
	public boolean alwaysProvidesSize();

	/**
	 * Registers an SWT listener for one event type, given by an SWT event constant. The interface
	 * does not say which widget in the card receives the events.
	 */
	public void addListener(int eventType, Listener listener);
	
	/**
	 * Takes the same event type and listener pair given to addListener.
	 */
	public void removeListener(int eventType, Listener listener);
	
	/**
	 * Selection events arrive as SWT SelectionEvent callbacks, separate from the untyped listeners
	 * registered through addListener.
	 */
	public void addSelectionListener(SelectionListener listener);
	
	/**
	 * Takes the same listener instance given to addSelectionListener.
	 */
	public void removeSelectionListener(SelectionListener listener);
	
	/**
	 * Returns all of the card's text as one string. The interface fixes neither its order nor its
	 * separators.
	 */
	public String getAllText();
	
	/**
	 * Sets the background image to use.
	 * 
	 * @param image the image to use
	 */
	public void setBackground(Image image);
	
	/**
	 * Sets the background gradient to use.
	 * 
	 * @param startColor The gradient start color 
	 * @param endColor The gradient end color
	 */
	public void setBackgroundGradient(Color startColor, Color endColor);
	
	/**
	 * Set whether space should be hidden or not.
	 * 
	 * @param expandToSpace whether space should be hidden or not
	 */
	public void setExpandToSpace(boolean expandToSpace);
	
	/**
	 * Set the URL to use for the image of this card.
	 * 
	 * @param imageUrl the URL
	 */
	public void setImageUrl(String imageUrl);

	/**
	 * Sets whether should display extra information (e.g. : free/busy status)
	 * 
	 * @param newShowExtraInfo Whether should display extra information
	 */
	public void setShowExtraInfo(boolean newShowExtraInfo);
}
