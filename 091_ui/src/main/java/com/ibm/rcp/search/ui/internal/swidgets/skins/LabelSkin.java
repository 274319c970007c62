package com.ibm.rcp.search.ui.internal.swidgets.skins;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * A basic Skin that paints a centered label with an optional image to the
 * right of the text, a hover background and a rounded hover border.
 */
public class LabelSkin implements Skin {
	
	// For horizontal layout, define a margin between text string and image.
    private static final int TEXT_IMAGE_MARGIN_X = 5;
	
	/**
	 * The setters swap null for display defaults, so after construction every font and color field
	 * here is non-null.
	 */
	protected Font _font;
	protected Font _hoverFont;
	
	protected Color _backgroundColor;
	protected Color _hoverBackgroundColor;
	
	protected Color _foregroundColor;
	protected Color _hoverForegroundColor;
	
	protected Color _borderColor;
	protected int _borderRadius;

	/**
	 * Left at zero by the constructor, so no hover border is drawn until setBorderWidth gives a
	 * positive value.
	 */
	protected int _borderWidth;
	
	protected Display _display;
	
	/**
	 * Create an instance
	 * @param display Display to use for drawing
	 */
	public LabelSkin(Display display) {
		// Must be assigned before the setter calls below, since their null fallbacks read system
		// font and colors from it.
		_display = display;
		
		// Set everything to default values
		setFont(null);
		setForegroundColor(null);
		setBackgroundColor(null);
		
		setHoverFont(null);
		setHoverForegroundColor(null);
		setHoverBackgroundColor(null);
		
		setBorderRadius(-1); // A squared rectangle
		setBorderColor(null);
	}
	
	/**
	 * Dispose of resources, if applicable.
	 */
	public void dispose() {
		// !!! Don't dispose SWT system colors.
	}

	/**
	 * Draw the widget's background
	 * @param gc Graphics context
	 * @param rect Rectangle to draw in (size)
	 * @param info AbstractSkinInfo class that defines the widget state
	 */
	public void drawBackground(GC gc, Rectangle rect, AbstractSkinInfo info) {
		// The whole rect gets the normal background first; on hover the rounded area is painted
		// over it, so corners outside the arcs keep the normal color.
		gc.setBackground(_backgroundColor);

		gc.fillRectangle(rect);
		
		// info must be a LabelSkinInfo; any other subclass throws ClassCastException.
		LabelSkinInfo labelInfo = (LabelSkinInfo)info;		
		if (labelInfo.isHover) {
			gc.setBackground(_hoverBackgroundColor);
			// Drawn from 0,0 rather than rect.x and rect.y, so rect is used only for its size.
			gc.fillRoundRectangle(0, 0, rect.width, rect.height, _borderRadius, _borderRadius);
		}
	}
	
	/**
	 * Draw a widget decoration, such as a validation marker
	 * @param gc
	 * @param rect
	 * @param info
	 */
	public void drawDecoration(GC gc, Rectangle rect, AbstractSkinInfo info) {
	}

    /**
     * Draw a bitmap image
     * @param gc GC to draw to
     * @param rect Rectangle to draw in
     * @param image Image to draw
     * @param info AbstractSkinInfo defining widget state 
     */	
	public void drawImage(GC gc, Rectangle rect, Image image, AbstractSkinInfo info) {
	}

    /**
     * Draw a rounded rectangle style border.
     * @param gc Graphics context
     * @param rect Rectangle to draw in (size)
     * @param info AbstractSkinInfo class that defines the widget state
     */
	public void drawBorder(GC gc, Rectangle rect, AbstractSkinInfo info) {
		LabelSkinInfo labelInfo = (LabelSkinInfo)info;
		
		// Drawn only on hover with a positive width, in the stored border color, and width - 1
		// and height - 1 keep the right and bottom edges inside rect.
		if (_borderWidth > 0 && labelInfo.isHover) {
			SkinHelper.getInstance().drawRoundedRectangleByPath(gc,
					0, 0, rect.width - 1, rect.height - 1,
					_borderRadius, _borderRadius,
					_borderColor, _borderWidth);
		}
		// Unlike the border, the focus ring uses rect.x and rect.y.
		if (labelInfo.isFocus) {
			gc.drawFocus(rect.x, rect.y, rect.width, rect.height);
		}
	}
	
	/**
	 * Draw text inside a rectangle.
	 * @param gc Graphics context
	 * @param rect Rectangle to draw in (size)
	 * @param txt Text to draw
	 * @param textStyle Style to use (reserved; currently ignored)
     * @param info AbstractSkinInfo defining widget state
	 */
	public void drawText(GC gc, Rectangle rect, String txt, int textStyle, AbstractSkinInfo info) {
		LabelSkinInfo labelInfo = (LabelSkinInfo)info;
		
		Font fontToUse;
		Color colorToUse;
		// Hover switches both font and foreground; the hover defaults match the normal ones, so
		// hover text looks unchanged until they are set.
		if (labelInfo.isHover) {
			fontToUse = _hoverFont;
			colorToUse = _hoverForegroundColor;
		}
		else {
			fontToUse = _font;
			colorToUse = _foregroundColor;
		}
		
		gc.setFont(fontToUse);
		gc.setForeground(colorToUse);
		
		// Centers the text alone, with integer division: width 100 and text 40 give offX = 50 - 20
		// = 30. textStyle is not read.
		Point size = gc.stringExtent(txt);		
		int offX = rect.width/2 - size.x/2;
		int offY = rect.height/2 - size.y/2;
		
		gc.drawString(txt, offX, offY);		

		// The image is left out of the centering and starts just past the text's right edge: width
		// 100, text 40 gives 50 + 20 + 5 = 75.
		if (labelInfo.image != null) {
			final Rectangle imageBounds = labelInfo.image.getBounds();
			// Center the image vertically.
			int imgOffY = rect.height/2 - (imageBounds.height/2) + 1;
			// Place the image to the right of text with margin.
			int imgOffX = rect.width/2 + size.x/2 + TEXT_IMAGE_MARGIN_X;
			gc.drawImage(labelInfo.image, imgOffX, imgOffY);
		}
	}
	
	/**
	 * Get the font in use in this Skin.
	 * @param info AbstractSkinInfo defining widget state
	 * @return Font in use in this Skin
	 */
	public Font getFont(AbstractSkinInfo info) {
		// Always the normal font, even while hovering.
		return _font;
	}
	
	/**
	 * Get the rectangle used by a part of this Skin.
	 * @param info AbstractSkinInfo defining widget state
	 * @return Rectangle used for parts of this Skin
	 */
	public Rectangle getRect(AbstractSkinInfo info) {
		// Returns null, so callers must cope with no rectangle.
		return null;
	}
	
	/**
	 * Get the size of this Skin.
	 * @param info AbstractSkinInfo defining widget state
	 * @return Size of this Skin
	 */
	public Point getSize(AbstractSkinInfo info) {
		// Returns null, so callers must cope with no size.
		return null;
	}
	
	/**
	 * Set the font to use in this Skin. If null, the System default is used.
	 * @param font
	 */
	public void setFont(Font font) {
		_font = (font != null ? font : _display.getSystemFont());
	}
	
	/**
	 * Set the foreground color to use in this Skin. If null, the System default is used.
	 * @param color
	 */
	public void setForegroundColor(Color color) {
		_foregroundColor = (color != null ? color : _display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
	}
	
	/**
	 * Set the background color to use in this Skin. If null, the System default is used.
	 * @param color
	 */
	public void setBackgroundColor(Color color) {
		_backgroundColor = (color != null ? color : _display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
	}
	
	public void setHoverFont(Font font) {
		_hoverFont = (font != null ? font : _display.getSystemFont());
	}
	
	public void setHoverForegroundColor(Color color) {
		_hoverForegroundColor = (color != null ? color : _display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
	}
	
	public void setHoverBackgroundColor(Color color) {
		_hoverBackgroundColor = (color != null ? color : _display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
	}

	public void setBorderRadius(int radius) {
		// Used as both arc width and arc height.
		_borderRadius = radius;
	}
	
	public int getBorderWidth() {
		return _borderWidth;
	}

	public void setBorderWidth(int width) {
		_borderWidth =width;
	}
	
	public void setBorderColor(Color color) {
		_borderColor = (color != null ? color : _display.getSystemColor(SWT.COLOR_WIDGET_BORDER));
	}
}
