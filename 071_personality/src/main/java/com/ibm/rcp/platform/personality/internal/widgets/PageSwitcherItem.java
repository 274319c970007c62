/*
 * Each item is one entry of a PageSwitcher and registers itself with that parent when built.
 * setBounds stores the item's rectangle and caches the x positions that center its image and
 * label, and draw later paints from those cached values. An item counts as selected when its data
 * is an ActionContributionItem whose action is checked; selection wins over hover when choosing
 * colors. computeSize stacks the image above the label, so a resize that changes the width needs a
 * fresh setBounds call to re-center.
 */
package com.ibm.rcp.platform.personality.internal.widgets;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;

public class PageSwitcherItem extends Item {
	
	private PageSwitcher parent = null;
	private int textX = 0;
	private int imageX = 0;
	private Rectangle rect = new Rectangle(0, 0, 0, 0);
	private int state = 0;

	public static final int NORMAL_STATE = 0;
	public static final int HOVER_STATE = 1;
	
	/**
	 * Constructs a PageSwitcher item with the given style
	 * @param parent
	 * @param style
	 */
	public PageSwitcherItem(PageSwitcher parent, int style) {
		super(parent, style);
		this.parent = parent;
		parent.createItem(this);
	}

	/**
	 * The cached x values center on the given width: a width of 80 with a 16-pixel image gives
	 * imageX = 40 - 8 = 32. The GC is only used to measure the text and is disposed right away.
	 */
	void setBounds(int x, int y, int width, int height) {
		
		rect = new Rectangle(x, y, width, height);
		
		Image image = getImage();
		if (image != null) {
			Rectangle imgRect = image.getBounds();
			imageX = (rect.width / 2) - imgRect.width / 2;
		}
		
		String text = getText();
		if (text != null) {
			GC gc = new GC(parent);
			Point size = gc.stringExtent(text);
			textX = (rect.width / 2) - size.x / 2;
			gc.dispose();
		}
	}
	
	Rectangle getBounds () {
		return rect;
	}
	
	void setState(int state) {
		// out of range states leave the current state unchanged
		if (state < 0 || state > 2) {
			return;
		}
		this.state = state;
	}
	
	/**
	 * Data that is null or not an action item means the item is never drawn as selected.
	 */
	boolean getSelected() {
		if (getData() == null) {
			return false;
		}
		ActionContributionItem item = (ActionContributionItem)getData();
		if (item == null) {
			return false;
		}
		return item.getAction().isChecked();
	}

	/**
	 * y is added to the stored rectangle's y, so the caller can shift items vertically without
	 * resetting their bounds; the label is drawn just below the image, or at the top when there is
	 * no image.
	 */
	void draw(GC gc, int y) {
		
		boolean selected = getSelected();
		int xloc = rect.x;
		int yloc = rect.y + y;
		
		if (selected) {
			gc.setBackground(parent.getSelectedColor());
			gc.fillRectangle(xloc, yloc, rect.width, rect.height);
		} else if (state == HOVER_STATE) {
			gc.setBackground(parent.getHoverColor());
			gc.fillRectangle(xloc, yloc, rect.width, rect.height);
		}
		
		Image image = getImage();
		int tmpY = yloc;
		if (image != null) {
			Rectangle imgRect = image.getBounds();
			gc.drawImage(image, imageX, yloc);
			tmpY = yloc + imgRect.height;
		} 
	
		if (parent.getShowLabels()) {
			String text = getText();
			if (text != null) {
				if (selected) {
					gc.setForeground(parent.getSelectedForeground());
				} else if (state == HOVER_STATE) {
					gc.setForeground(parent.getHoverForeground());
				} else {
					gc.setForeground(parent.getForeground());
				}
				gc.drawText(text, textX, tmpY, true);
			}
		}
	}
	
	/**
	 * Width is the wider of image and label and height is their sum; the label counts only while
	 * the parent shows labels.
	 */
	public Point computeSize (int wHint, int hHint) {
		
		Image image = getImage();
		Point iSize = new Point(0 , 0);
		if (image != null) {
			Rectangle imgRect = image.getBounds();
			iSize = new Point(imgRect.width , imgRect.height);
		} 
		
		String text = getText();
		Point textSize = new Point(0, 0);
		if (text != null && parent.getShowLabels()) {
			GC gc = new GC(parent);
			textSize = gc.textExtent(text);
			gc.dispose();
		}
			
		return new Point(Math.max(iSize.x, textSize.x), iSize.y + textSize.y);
	}
}
