package com.ibm.rcp.swt.swidgets.skins;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Defines an interface for interacting with swidget skins.
 * 
 */
public interface Skin {

	/**
	 * Returns the size for the specified skin information.
	 * 
	 * @param info The skin information.
	 * @return A Point holding the border width and height.
	 */
	public Point getSize(AbstractSkinInfo info);

	/**
	 * Returns the font for the specified skin information.
	 * 
	 * @param info The skin information.
	 * @return The skin's font.
	 */
	public Font getFont(AbstractSkinInfo info);

	/**
	 * Returns the border size for the specified skin information.
	 * 
	 * @param info The skin information.
	 * @return A Rectangle holding the width and height of the widget.
	 */
	public Rectangle getRect(AbstractSkinInfo info);

	/**
	 * Draws the skin border.
	 * 
	 * @param gc The GC to draw into.
	 * @param rect The rectangle in which to draw the skins' border.
	 * @param info The skin information.
	 */
	public void drawBorder(GC gc, Rectangle rect, AbstractSkinInfo info);

	/**
	 * Draws the skin background.
	 * 
	 * @param gc The GC to draw into.
	 * @param r The rectangle in which to draw the skins' background.
	 * @param info The skin information.
	 */
	public void drawBackground(GC gc, Rectangle r, AbstractSkinInfo info);

	/**
	 * Draws the skin decoration.
	 * 
	 * @param gc The GC to draw into.
	 * @param r The rectangle in which to draw the skins' decoration.
	 * @param info The skin information.
	 */
	public void drawDecoration(GC gc, Rectangle r, AbstractSkinInfo info);

	/**
	 * Draws the given text.
	 * 
	 * @param gc The GC drawn into.
	 * @param rect The rectangle to draw into. 
	 * @param text The text to draw.
	 * @param align The text alignment.
	 * @param info The skin information.
	 */
	public void drawText(GC gc, Rectangle rect, String text, int align, AbstractSkinInfo info);

	/**
	 * Draws the skin's image.
	 * 
	 * @param gc The GC to draw into.
	 * @param r The rectangle where to draw the image.
	 * @param image The image to draw.
	 * @param info The skin information.
	 */
	public void drawImage(GC gc, Rectangle r, Image image, AbstractSkinInfo info);

	/**
	 * Checks the GC's properties.
	 * 
	 * @param gc The GC to check.
	 */
	public void checkGC(GC gc);

	/**
	 * Returns the skin's FontMetrics.
	 * 
	 * @param gc The GC to get the FontMetrics from.
	 * @return The skin's FontMetrics.
	 */
	public FontMetrics getFontMetrics(GC gc);

	/**
	 * Returns the passed text's width and height in pixels.
	 * 
	 * @param gc The GC.
	 * @param text The text to calculate.
	 * @return The text's width and height.
	 */
	public Point textExtent(GC gc, String text);

	/**
	 * Returns the text's width and height in pixels.
	 * 
	 * @param gc The GC.
	 * @param text The text to calculate.
	 * @param flags The flags used to determine wrap and tabs.
	 * @return The text's width and height.
	 */
	public Point textExtent(GC gc, String text, int flags);

	/**
	 * Disposes of the skin's resources.
	 */
	public void dispose();
}
