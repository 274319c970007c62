package com.ibm.rcp.feedreader.modeladapter;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IPreviewItem;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;

/**
 * This class represents an item being shown in the preview window.
 */
public class PreviewItem implements IPreviewItem {
	
	//The feed content view item
	private IFeedContentViewItem _fcvi = null;
	//The item bounds
	private Rectangle _bounds = null;
	//the actual item details shown on the viewer
	private Item _item = null;
	
	/**
	 * Constructor
	 * @param fcvi
	 * @param item
	 * @param b
	 */
	public PreviewItem(IFeedContentViewItem fcvi, Item item, Rectangle b) {
		// References are stored as passed, with no null check or copy, so later changes to the
		// item or rectangle show through here.
		_fcvi = fcvi;
		_item = item;
		_bounds = b;
	}
	
	/**
	 * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IPreviewItem#getContentItem()
	 */
	public IFeedContentViewItem getContentItem() {
		return _fcvi;
	}

	/**
	 * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IPreviewItem#getItemBounds()
	 */
	public Rectangle getItemBounds() {
		// Returns the held Rectangle itself; a caller that alters it changes this item's bounds
		// too.
		return _bounds;
	}
	
	/**
	 * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IPreviewItem#getItem()
	 */
	public Item getItem() {
		return _item;
	}
}
