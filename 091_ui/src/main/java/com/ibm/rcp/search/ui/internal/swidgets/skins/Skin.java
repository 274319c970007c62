package com.ibm.rcp.search.ui.internal.swidgets.skins;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Every method takes the base info type; an implementation may cast it to its own subclass, as
 * LabelSkin does, so caller and skin must agree on the info class. Callers should draw the
 * background before border and text, since LabelSkin's background fills the whole rectangle and
 * would cover anything drawn earlier. getSize and getRect may return null.
 */
public interface Skin {

	/**
	 * Return the desired size of a part of the widget.
	 * @param info AbstractSkinInfo defining widget state
	 */
	public abstract Point getSize(AbstractSkinInfo info);
	
	/**
	 * Return the font used for a part of the widget.
	 * @param info AbstractSkinInfo defining widget state
	 */
	public abstract Font getFont(AbstractSkinInfo info);
	
	/**
	 * Return the rectangle used for a part of the widget.
	 * @param info AbstractSkinInfo defining widget state
	 */
	public abstract Rectangle getRect(AbstractSkinInfo info);

	/**
	 * Draw a border to a part of the widget.
	 * This is drawn in addition to the background.
	 * @param gc Graphics context
	 * @param rect Rectangle to draw in (size)
	 * @param info AbstractSkinInfo class that defines the widget state
	 */
	public abstract void drawBorder(GC gc, Rectangle rect, AbstractSkinInfo info);
	
	/**
	 * Draw the background for a part of the widget.
	 * @param gc Graphics context
	 * @param rect Rectangle to draw in (size)
	 * @param info AbstractSkinInfo class that defines the widget state
	 */
	public abstract void drawBackground(GC gc, Rectangle rect, AbstractSkinInfo info);
	

	/**
	 * Draw a decoration for a part of the widget.
	 * @param gc Graphics context
	 * @param rect Rectangle to draw in (size)
	 * @param info AbstractSkinInfo class that defines the widget state
	 */
	public abstract void drawDecoration(GC gc, Rectangle rect, AbstractSkinInfo info);
	
	/**
	 * Draw text inside a rectangle.
	 * @param gc GC to draw to
	 * @param rect Rectangle to draw in
	 * @param txt Text to draw
	 * @param textStyle Style to use
	 * @param info AbstractSkinInfo class that defines the widget state
	 */
	public abstract void drawText (GC gc, Rectangle rect, String txt, int textStyle, AbstractSkinInfo info);
	
	/**
	 * Draw a bitmap image
	 * @param gc GC to draw to
	 * @param rect Rectangle to draw in
	 * @param image Image to draw
	 * @param info AbstractSkinInfo defining widget state
	 */
	public abstract void drawImage(GC gc, Rectangle rect, Image image, AbstractSkinInfo info);
	
	/**
	 * Dispose of any GDI resources.
	 */
	public abstract void dispose();
}
