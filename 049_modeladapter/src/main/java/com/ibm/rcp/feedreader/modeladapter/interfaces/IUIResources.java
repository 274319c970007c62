package com.ibm.rcp.feedreader.modeladapter.interfaces;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/** 
 * Defines a set of UI resources to be used to manage resources
 * such as colors, fonts, icons.
 * An instance of this interface is constructed by the target UI implementation.
 */
public interface IUIResources {
	
	/**
	 * dispose any resources being maintained by the resources
	 */
	public void dispose();
	
	/**
	 * Return the category color resource
	 * @return Color
	 */
	public Color getCategoryColor();
	
	/**
	 * Return the unread item color resource
	 * @return Color
	 */
	public Color getUnreadColor();
	
	/**
	 * Return the read color resource
	 * @return Color
	 */
	public Color getReadColor();

	/**
	 * Return the welcome page color resource
	 * @return Color
	 */
	public Color getWelcomePageColor();
	
	/**
	 * Return the category font resource
	 * @return Font
	 */
	public Font getCategoryFont();
	
	/**
	 * Return the unread items font resource
	 * @return Font
	 */
	public Font getUnreadFont();
	
	/**
	 * Return the read items font resource
	 * @return Font
	 */
	public Font getReadFont();
	
	/**
	 * Return the content page progress loading font
	 * @return Font
	 */
	public Font getLoadingPageFont();

	/**
	 * Return the welcome page Header 1 style font
	 * @return Font
	 */
	public Font getWelcomePageHeader1Font();

	/**
	 * Return the welcome page Paragraph 1 style font
	 * @return Font
	 */
	public Font getWelcomePageParagraph1Font();
	
	/**
	 * Return the image associated with the passed key.
	 * @param key
	 * @return Image
	 */
	public Image getImage(String key);

	/**
	 * Return the image descriptor associated with the passed key.
	 * @param key
	 * @return ImageDescriptor
	 */
	public ImageDescriptor getDescriptor(String key);

	/**
	 * Remove a feed subscription favorite icon
	 * @param key
	 */
	public void removeFeedSubscriptionFavoriteIcon(IFeedSubscriptionKey key);

	/**
	 * Return the feed subscription favorite icon for 
	 * the given feed subscription key.
	 * @param key
	 * @return Image
	 */
	public Image getFeedSubscriptionFavoriteIcon(IFeedSubscriptionKey key);
}
