package com.ibm.rcp.feedreader.modeladapter.interfaces;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;

/**
 * This interface represents an item being shown in the preview window.
 */
public interface IPreviewItem {

	/**
	 * Return the IFeedContentViewItem implementation associated with
	 * this preview item.
	 */
	public IFeedContentViewItem getContentItem();

	/**
	 * Return the current item bounds rectangle.
	 */
	public Rectangle getItemBounds();
	
	/**
	 * Return the current item's actual details shown in the IFeedTable.
	 */
	public Item getItem();
}
