package com.ibm.rcp.feedreader.eclipse.ui.interfaces;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * This interface represents the resources used in the UI that may need to get disposed.
 */
public interface IUIResources {
	
	/**
	 * Cleans up the resources.
	 */
    public void dispose();

    /**
     * Color for category items.
     * 
     * @return the color for category items
     */
    public Color getCategoryColor();
    
    /**
     * Color for unread feed entries.
     * 
     * @return the color for unread feed entries
     */
    public Color getUnreadColor();
    
    /**
     * Color for read feed entries.
     * 
     * @return the color for read feed entries
     */
    public Color getReadColor();
    
    /**
     * Color for the welcome page.
     * 
     * @return the color for the welcome page
     */
    public Color getWelcomePageColor();
    
    /**
     * Font for the category items.
     * 
     * @return The font for category items
     */
    public Font getCategoryFont();
    
    /**
     * Font for unread feed entries.
     * 
     * @return The font for unread feed entries 
     */
    public Font getUnreadFont();
    
    /**
     * Font for read feed entries.
     * 
     * @return The font for read feed entries 
     */
    public Font getReadFont();
    
    /**
     * Font for loading page.
     * 
     * @return The font for loading page entries 
     */
    public Font getLoadingPageFont();
    
    /**
     * Font for welcome page header.
     * 
     * @return The font for welcome page header
     */
    public Font getWelcomePageHeader1Font();
    
    /**
     * Font for welcome page paragraphs.
     * 
     * @return The font for welcome page paragraphs.
     */
    public Font getWelcomePageParagraph1Font();
    
    /**
     * Get the icon image specified by the key.
     * 
     * @param theIconKey the image key
     * @return the Image associated to the icon
     */
    public Image getImage(String theIconKey);
    
    /**
     * Get the icon image descriptor specified by the key. 
     * 
     * @param theIconKey the image key
     * @return the ImageDescriptor associated to the icon
     */
    public ImageDescriptor getDescriptor(String theIconKey);
    
    /**
     * Removes the favorite icon resource of a feed subscription entry.
     * 
     * @param theKey the subscription key
     */
    public void removeFeedSubscriptionFavoriteIcon(IFeedSubscriptionKey theKey);
    
    
    /**
     * Gets the favorite icon resource of a feed subscription entry.
     * 
     * @param theKey the subscription key
     * @return the favorite icon
     */
    public Image getFeedSubscriptionFavoriteIcon(IFeedSubscriptionKey theKey);
    

}
