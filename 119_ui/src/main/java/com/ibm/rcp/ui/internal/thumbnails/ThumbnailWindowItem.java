package com.ibm.rcp.ui.internal.thumbnails;

import com.ibm.rcp.swt.swidgets.skins.SButtonSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.BreakIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;

/**
 * Thumbnail item whose layout is worked out in setBounds and drawn in paint.
 * setThumbnailWindowManager must be called before setBounds, paint or shortenText, since they all
 * read the skin from it.
 */
public class ThumbnailWindowItem extends Item {
	private String id;

	private static final String ELLIPSIS = "..."; //$NON-NLS-1$

	private boolean hot;

	private boolean focus;

	private boolean visible;

	private Rectangle bounds = new Rectangle(0, 0, 0, 0);

	private Point index;

	private Rectangle imageBounds = new Rectangle(0, 0, 0, 0);

	private Point textSize = new Point(0, 0);

	private Point imageSize = new Point(0, 0);

	private Control parent;

	private ThumbnailWindowManager tabManager;

	private static final int PADDING = 8;

	public ThumbnailWindowItem(Control parent, int style) {
		super(parent, style);
		this.parent = parent;

	}

	void setThumbnailWindowManager(ThumbnailWindowManager tabManager) {
		this.tabManager = tabManager;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Equality goes by id only. The id of this item must be set before comparing, or id.equals
	 * throws NullPointerException.
	 */
	public boolean equals(Object o) {
		boolean result = false;

		if (o instanceof ThumbnailWindowItem) {
			result = id.equals(((ThumbnailWindowItem) o).id);
		}

		return result;
	}

	/**
	 * Save only the first line of the text.
	 */
	public void setText(String s) {
		// Only the first line is kept, e.g. "Inbox\nmore" becomes "Inbox". For an empty string
		// readLine returns null and the empty text is kept. A null string fails in the
		// StringReader constructor.
		BufferedReader reader = new BufferedReader(new StringReader(s));
		String text = s;

		try {
			String newLine = reader.readLine();
			if (newLine != null) {
				text = newLine.trim();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (text != null) {
			text = text.trim();
		}

		super.setText(text);
	}

	public void setImage(Image image) {
		super.setImage(image);
	}

	/**
	 * Set the bounds of the tab item
	 * 
	 * @param bounds
	 *            the bounds to set
	 */
	public void setBounds(Rectangle bounds) {
		if (bounds == null) {
			throw new IllegalArgumentException();
		}
		// Stores the bounds and recomputes textSize and imageSize. Without a live image, imageSize
		// keeps its value from the previous call.
		this.bounds = bounds;

		Skin itemSkin = tabManager.getItemSkin();
		SButtonSkinInfo info = new SButtonSkinInfo();

		// roll-over state
		if (hot) {
			info.state |= 8;
		}

		Image image = getImage();
		if (image != null && !image.isDisposed()) {
			imageBounds = image.getBounds();
			imageSize = new Point(imageBounds.width, imageBounds.height);
		}

		// This GC is only for measuring text in the skin font and must be disposed before
		// returning.
		GC gc = new GC(parent);
		gc.setFont(itemSkin.getFont(info));
		textSize = itemSkin.textExtent(gc, getText());

		gc.dispose();

		// determine how much space we have below the image for the text
		int heightBelowImage = bounds.height - textSize.y;

		// make sure the image is not taller that the available height
		if (imageSize.y > heightBelowImage) {
			// Both sides shrink by the same ratio, so the aspect is kept. E.g. image 200x150,
			// bounds height 120 and text height 20 give 100 free; ratio 50/150, so the size
			// becomes 133x100 after int truncation.
			double ratio = (double) (imageSize.y - heightBelowImage)
					/ (double) imageSize.y;
			imageSize.y = heightBelowImage;
			imageSize.x = (int) (imageSize.x - ratio * imageSize.x);
		}

		// make sure the image is not wider than the available width
		if (imageSize.x > bounds.width) {
			// Continuing the example with bounds width 100: ratio 33/133, so the size becomes
			// 100x75. imageSize is changed in place, while imageBounds keeps the source size for
			// drawImage.
			double ratio = (double) (imageSize.x - bounds.width)
					/ (double) imageSize.x;
			imageSize.x = bounds.width;
			imageSize.y = (int) (imageSize.y - ratio * imageSize.y);
		}
	}

	/**
	 * Get the bounds of the tab item
	 * 
	 * @return the bounds of the tab item
	 */
	public Rectangle getBounds() {
		return bounds;
	}

	/**
	 * @return the area of the item, centred on the image and inset by the padding
	 */
	Rectangle getClientArea() {
		Rectangle bounds = getBounds();

		// Centred horizontally on the scaled image, then inset by PADDING on every side. E.g. x 0,
		// width 300 and image width 200 give x 50 + 8 = 58 and width 184.
		Rectangle rectangle = new Rectangle(bounds.x + (bounds.width / 2 - imageSize.x / 2), bounds.y, imageSize.x,
				imageSize.y + textSize.y);

		rectangle.x += PADDING;
		rectangle.y += PADDING;

		rectangle.width -= (2 * PADDING);
		rectangle.height -= (2 * PADDING);

		return rectangle;
	}

	void paint(GC gc) {
		Rectangle clientArea = getClientArea();

		if ((new Rectangle(0, 0, 0, 0)).equals(clientArea)) {
			return;
		}

		Skin itemSkin = tabManager.getItemSkin();
		SButtonSkinInfo info = new SButtonSkinInfo();

		// set skin state (roll-over)
		if (hot) {
			info.state |= 8;
		}

		// draw background
		itemSkin.drawBackground(gc, clientArea, info);

		// determine where the image is going to be drawn
		Rectangle imageBoundsResized = new Rectangle(clientArea.x + 6, clientArea.y + 24,
				imageSize.x - 16 - 10, imageSize.y - 24 - 8);

		// The drawn image is imageSize less 26 wide and less 32 high, e.g. 200x150 gives 174x118
		// at offset (6, 24). Image and frame are skipped unless both sides are positive.
		if ((imageBoundsResized.width > 0) && (imageBoundsResized.height > 0)) {
			gc.setAdvanced(false);
			// resize and draw image
			gc.drawImage(this.getImage(), 0, 0, imageBounds.width, imageBounds.height, imageBoundsResized.x,
					imageBoundsResized.y, imageBoundsResized.width, imageBoundsResized.height);

			// now draw a rect around the image
			gc.setAdvanced(true);

			// setAdvanced(true) can fail to take effect, so antialiasing is only requested once
			// getAdvanced confirms it.
			if (gc.getAdvanced()) {
				gc.setAntialias(SWT.ON);
			}

			// drawRectangle covers width + 1 pixels, so subtracting 1 keeps the frame on the
			// image's own edge.
			gc.drawRectangle(imageBoundsResized.x, imageBoundsResized.y, imageBoundsResized.width - 1,
					imageBoundsResized.height - 1);
		}

		// shorten text if it is too wide to fit
		String text = getText();
		gc.setFont(itemSkin.getFont(info));
		Point textExtent = itemSkin.textExtent(gc, text);
		// The text limit is 16 less than the drawn image width. When that is negative, shortening
		// always yields just the ellipsis.
		int adjustedWidth = imageBoundsResized.width - 16;
		if (textExtent.x > adjustedWidth) {
			text = shortenText(gc, text, adjustedWidth);
			textExtent = itemSkin.textExtent(gc, text);
		}

		Point drawPoint = this.calculateThumbnailHeaderTextPosition(imageBoundsResized, textExtent);

		// draw border
		itemSkin.drawBorder(gc, clientArea, info);

		// draw text
		itemSkin.drawText(gc, new Rectangle(drawPoint.x, drawPoint.y, 0, 0), text, 1, info);

		// draw focus
		if (focus) {
			// Drawn last so the focus decoration lies over the border and text.
			info.part = 2;
			info.state = 4;
			itemSkin.drawDecoration(gc, clientArea, info);
		}
	}

	/**
	 * Calculates the drawPoint for the text, placed just above the image.
	 * 
	 * @param imageBoundsResized
	 * @param textExtent
	 * @return point for the top-left of the text (drawPoint)
	 */
	private Point calculateThumbnailHeaderTextPosition(Rectangle imageBoundsResized, Point textExtent) {
		int x = imageBoundsResized.x;
		int y = imageBoundsResized.y - textExtent.y - 2;
		return new Point(x, y);
	}

	/**
	 * Does nothing.
	 * 
	 * @param buttonName
	 *            the mouse button.
	 */
	void updateSelection(String buttonName) {
	}

	/**
	 * Compute the width and height of the tab item
	 * 
	 * @return the width and height of the tab item
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// size depends on the image only
		Rectangle imageSize = this.getImage().getBounds();
		// Hints are ignored and the size is the unscaled image size, so an image must be set
		// first.
		return new Point(imageSize.width, imageSize.height);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	public boolean getHot() {
		return hot;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	public boolean getFocus() {
		return focus;
	}

	public void setIndex(Point index) {
		this.index = index;
	}

	public Point getIndex() {
		return index;
	}

	/**
	 * Perform shortening of text
	 * 
	 * @param gc
	 *            the GC with which to draw the text
	 * @param t
	 *            the text to shorten
	 * @param shortenTextWidth
	 *            the width to which to shorten the text
	 * @return the shortened text
	 */
	protected String shortenText(GC gc, String t, int shortenTextWidth) {
		Skin itemSkin = tabManager.getItemSkin();
		SButtonSkinInfo info = new SButtonSkinInfo();

		// set skin state (roll-over)
		if (hot) {
			info.state |= 8;
		}

		gc.setFont(itemSkin.getFont(info));
		Point ellipsesSize = itemSkin.textExtent(gc, ThumbnailWindowItem.ELLIPSIS);

		// Walks character boundaries, so surrogate pairs and combining marks are never split.
		// Keeps the longest prefix whose width plus the ellipsis fits. The result always ends in
		// the ellipsis, even when the whole text would fit; paint only calls this for text that is
		// too wide.
		int position = 0;
		BreakIterator iterator = BreakIterator.getCharacterInstance();
		int end;

		iterator.setText(t);

		while ((end = iterator.next()) != BreakIterator.DONE) {
			if (end <= 0) {
				break;
			}

			if ((gc.textExtent(t.substring(0, end)).x + ellipsesSize.x) > shortenTextWidth) {
				break;
			} else {
				position = end;
			}
		}

		String partialStr = ""; //$NON-NLS-1$

		// Empty text, or a first character that does not fit, gives only the ellipsis.
		if (position > 0) {
			partialStr = t.substring(0, position);
		}

		return partialStr + ELLIPSIS;
	}
}
