package com.ibm.rcp.bizcard.api;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.graphics.Image;

/**
 * This interface represents a link that can be shown on a Business Card.  
 * Holds data about goto Link of content to provide a clickable hyperlink
 * on an business card. 
 *  
 */
public interface IBusinessCardLink 
{
	/**
	 * Name of the enablement property.
	 */
	public static final String PROPERTY_ENABLED = "enabled";
	
	/**
	 * Gets the URL of the link.
	 * 
	 * @return String URL as a string.
	 */
	public String getUrl();
	
	/**
	 * Gets the text of the link.
	 * 
	 * @return String text as a string.
	 */
	public String getText();
	
	/**
	 * Gets the tool tip text of the link.
	 * 
	 * @return String text as a string.
	 */
	public String getToolTipText();
	
	/**
	 * Gets the image of the link.
	 * 
	 * @return image with the link image.
	 */
	public Image getImage();
	
	/**
	 * True if the link can be clicked on card.
	 *  
	 * @return Boolean enablement state.
	 */
	public boolean isEnabled();
	
	/**
	 * Enable or disable the link.
	 * 
	 * @param enable True to enable, false to disable.
	 */
	public void setEnabled(boolean enable);

	/**
	 * Add a Listener to a property - specifically PROPERTY_ENABLED.
	 * 
	 * @param listener property change listener
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener);
	
	/**
	 * Remove a Listener.
	 * 
	 * @param listener property change listener
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener);


}
