/*
 * A canvas that heads an STableMargin column. Its preferred width is the margin's width unless a
 * width hint is given, and its height always follows the parent table's header height, whatever
 * the height hint. Painting asks the table's skin for the margin header background and then a
 * header item border over the client area. With no skin, nothing is drawn.
 */
package com.ibm.rcp.swt.swidgets.table;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.STableSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * The header of an <code>STableMargin</code>, as high as the table's column header.
 */
public class STableMarginHeader extends Canvas {
	private STableMargin margin;

	public STableMarginHeader(Composite parent, int style) {
		super(parent, style);
		// The parent must be an STableMargin; any other composite makes this cast throw
		// ClassCastException.
		margin = (STableMargin) parent;
	}

	public int getHeight() {
		return getSize().y;
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		return new Point(wHint == SWT.DEFAULT ? margin.getWidth() : wHint, margin.getParentTable().getHeaderHeight());
	}

	/** Paints the header background and border. */
	void paint(Event e) {
		Rectangle area = getClientArea();
		Skin skin = margin.getParentTable().getSkin();
		AbstractSkinInfo info = new STableSkinInfo();
		info.part = STableSkinInfo.MARGIN_HEADER_BACKGROUND;
		if (skin != null) {
			skin.drawBackground(e.gc, area, info);
			// The same info object is reused, so its part is switched before the border is drawn.
			info.part = STableSkinInfo.HEADER_ITEM_BORDER;
			skin.drawBorder(e.gc, area, info);
		}
	}
}
