/*
 * An item of an SGrid that holds its bounds, selection and showing flags, and tool tip, and paints
 * itself when the grid asks. Construction registers it with the grid at an index, by default at
 * the end. Dispose removes it from the grid before the item itself is disposed. Painting draws
 * nothing unless the item is showing and has a positive size. It fills the item when selected and
 * outlines it when hot, then centres the image with the text below it.
 */
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;

/**
 * SGridItem is a cell of an <code>SGrid</code>: its image centred above its text. A selected item
 * is filled with the selection colour, the hot item is outlined.
 */
public class SGridItem extends Item {
	private SGrid parent;
	private Rectangle bounds = new Rectangle(0, 0, 0, 0);
	private boolean selected;
	private boolean showing;
	private String toolTipText;

	public SGridItem(SGrid parent, int style) {
		// The grid's current item count is the index just after the last item, so the new item is
		// appended.
		this(parent, style, parent.getItemCount());
	}

	public SGridItem(SGrid parent, int style, int index) {
		super(parent, style);
		this.parent = parent;
		parent.createItem(this, index);
	}

	public void dispose() {
		if (isDisposed()) return;
		parent.destroyItem(this);
		super.dispose();
	}

	public SGrid getParent() {
		checkWidget();
		return parent;
	}

	public Rectangle getBounds() {
		checkWidget();
		// A copy is returned, so changing it does not move the item.
		return new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	void setBounds(int x, int y, int width, int height) {
		bounds = new Rectangle(x, y, width, height);
	}

	boolean isSelected() {
		return selected;
	}

	void setSelected(boolean selected) {
		this.selected = selected;
	}

	boolean isShowing() {
		return showing;
	}

	void setShowing(boolean showing) {
		this.showing = showing;
	}

	public String getToolTipText() {
		checkWidget();
		return toolTipText;
	}

	public void setToolTipText(String text) {
		checkWidget();
		toolTipText = text;
	}

	public void setImage(Image image) {
		checkWidget();
		super.setImage(image);
		parent.redraw(bounds.x, bounds.y, bounds.width, bounds.height, false);
	}

	public void setText(String text) {
		checkWidget();
		super.setText(text);
		parent.redraw(bounds.x, bounds.y, bounds.width, bounds.height, false);
	}

	void onPaint(GC gc, boolean hot) {
		if (!showing || bounds.width <= 0 || bounds.height <= 0) return;
		Display display = getDisplay();
		if (selected) {
			gc.setBackground(display.getSystemColor(SWT.COLOR_LIST_SELECTION));
			gc.fillRectangle(bounds);
		}
		if (hot) {
			gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_SELECTION));
			// The outline is drawn one pixel inside the right and bottom edges so it stays within
			// the bounds.
			gc.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
		}
		// Content starts 2 pixels below the top, and the text starts 2 pixels below the image.
		int y = bounds.y + 2;
		Image image = getImage();
		if (image != null && !image.isDisposed()) {
			Rectangle ib = image.getBounds();
			gc.drawImage(image, bounds.x + (bounds.width - ib.width) / 2, y);
			y += ib.height + 2;
		}
		String text = getText();
		if (text.length() > 0) {
			gc.setForeground(display.getSystemColor(selected ? SWT.COLOR_LIST_SELECTION_TEXT : SWT.COLOR_LIST_FOREGROUND));
			// Each pass drops two characters and adds an ellipsis, a net loss of one. This repeats
			// until the text fits the width less 4 pixels or is one character long. Example:
			// "abcdef" becomes "abcd…", then "abc…".
			while (text.length() > 1 && gc.textExtent(text).x > bounds.width - 4) {
				text = text.substring(0, text.length() - 2) + "\u2026"; //$NON-NLS-1$
			}
			Point extent = gc.textExtent(text);
			gc.drawText(text, bounds.x + (bounds.width - extent.x) / 2, y, true);
		}
	}
}
