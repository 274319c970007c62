/*
 * Paints a title strip above a table and reports presses on its image. One listener handles both
 * Paint and MouseUp. Painting records where the image and the title were drawn in imageBounds and
 * textBounds, and the click test and isInTitleText use those rectangles, so they reflect the last
 * paint. Each setter stores its value and calls redraw. The preferred height is the taller of the
 * font line and the image, plus padding above and below.
 */
package com.ibm.rcp.swt.swidgets.table;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.STableSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The title bar above an <code>STable</code>: an image and a title on a gradient from the bar
 * background to the bar foreground colour. Pressing the image tells the image clicked listeners.
 */
public class STableTitleBar extends Canvas {
	private static final int PADDING = 4;
	/**
	 * Image clicks go out as Selection events, so a plain Selection listener on this bar also
	 * receives them.
	 */
	private static final int IMAGE_CLICKED = SWT.Selection;

	private String title = ""; //$NON-NLS-1$
	private Image image;
	private Color barBgColor, barFgColor, fontColor;
	private int leftPadding = PADDING;
	private boolean titleTextUnderlined;
	private Rectangle imageBounds, textBounds;

	public STableTitleBar(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				if (e.type == SWT.Paint) {
					onPaint(e.gc);
				} else if (e.type == SWT.MouseUp && e.button == 1 && imageBounds != null && imageBounds.contains(e.x, e.y)) {
					Event event = new Event();
					event.x = e.x;
					event.y = e.y;
					notifyListeners(IMAGE_CLICKED, event);
				}
			}
		};
		addListener(SWT.Paint, listener);
		addListener(SWT.MouseUp, listener);
	}

	/** The listener is told (as a Selection event) when the title bar's image is pressed. */
	public void addImageClickedListener(Listener listener) {
		addListener(IMAGE_CLICKED, listener);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title; //$NON-NLS-1$
		redraw();
	}

	public void setImage(Image image) {
		this.image = image;
		redraw();
	}

	public Color getBarBgColor() {
		return barBgColor;
	}

	public void setBarBgColor(Color color) {
		barBgColor = color;
		redraw();
	}

	public Color getBarFgColor() {
		return barFgColor;
	}

	public void setBarFgColor(Color color) {
		barFgColor = color;
		redraw();
	}

	public void setFontColor(Color color) {
		fontColor = color;
		redraw();
	}

	public void setLeftPadding(int padding) {
		leftPadding = padding;
		redraw();
	}

	public void setTitleTextUnderlined(boolean underlined) {
		titleTextUnderlined = underlined;
		redraw();
	}

	/** true when the point (in title bar coordinates) is on the title text. */
	public boolean isInTitleText(Point point) {
		return textBounds != null && textBounds.contains(point);
	}

	public int getHeight() {
		return computeSize(SWT.DEFAULT, SWT.DEFAULT, false).y;
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		// A temporary GC reads the current font's line height and is disposed at once.
		GC gc = new GC(this);
		int height = gc.getFontMetrics().getHeight();
		gc.dispose();
		if (image != null && !image.isDisposed()) height = Math.max(height, image.getBounds().height);
		// Example: a 15 pixel font line and a 16 pixel image give 16 + 2 * 4 = 24.
		height += 2 * PADDING;
		// as high as its text, as the header is: the table's layout hints the height left to it
		return new Point(wHint == SWT.DEFAULT ? 100 : wHint, height);
	}

	private void onPaint(GC gc) {
		Rectangle area = getClientArea();
		// The gradient is used only when both bar colours are set. Otherwise the table skin draws
		// the background, and with no skin the area is left as it is.
		if (barBgColor != null && barFgColor != null) {
			gc.setForeground(barBgColor);
			// The gradient runs from the GC foreground to its background, so the bar background
			// colour is placed first. The true argument makes the gradient vertical.
			gc.setBackground(barFgColor);
			gc.fillGradientRectangle(area.x, area.y, area.width, area.height, true);
		} else {
			// The parent is cast to STable, so this bar must be created directly on a table.
			Skin skin = ((STable) getParent()).getSkin();
			AbstractSkinInfo info = new STableSkinInfo();
			info.part = STableSkinInfo.TITLE_BACKGROUND;
			if (skin != null) skin.drawBackground(gc, area, info);
		}
		int x = area.x + leftPadding;
		// Cleared before drawing so that, once the image is removed or disposed, clicks no longer
		// hit its old place.
		imageBounds = null;
		if (image != null && !image.isDisposed()) {
			Rectangle ib = image.getBounds();
			// The image is centred vertically. For example, a 16 pixel image in a 24 pixel area at
			// y 0 is drawn at y 4.
			imageBounds = new Rectangle(x, area.y + (area.height - ib.height) / 2, ib.width, ib.height);
			gc.drawImage(image, imageBounds.x, imageBounds.y);
			x += ib.width + PADDING;
		}
		gc.setForeground(fontColor != null ? fontColor : getForeground());
		Point extent = gc.textExtent(title);
		textBounds = new Rectangle(x, area.y + (area.height - extent.y) / 2, extent.x, extent.y);
		// Drawn transparent so the gradient or skin background shows behind the text.
		gc.drawText(title, textBounds.x, textBounds.y, true);
		if (titleTextUnderlined) {
			// The underline sits on the last pixel row of the text extent and spans its full
			// width.
			int y = textBounds.y + textBounds.height - 1;
			gc.drawLine(textBounds.x, y, textBounds.x + textBounds.width, y);
		}
	}
}
