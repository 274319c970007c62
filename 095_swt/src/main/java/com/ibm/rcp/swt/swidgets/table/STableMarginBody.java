package com.ibm.rcp.swt.swidgets.table;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.STableSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * The body of an <code>STableMargin</code>: beside each row of the table it paints the row's
 * margin item (its status images).
 */
public class STableMarginBody extends Canvas {
	private STableMargin margin;

	public STableMarginBody(Composite parent, int style) {
		super(parent, style);
		margin = (STableMargin) parent;
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		return new Point(wHint == SWT.DEFAULT ? margin.getWidth() : wHint, hHint == SWT.DEFAULT ? 0 : hHint);
	}

	/** Paints the margin background and the margin items of the rows shown. */
	void paint(Event e) {
		Rectangle area = getClientArea();
		Skin skin = margin.getParentTable().getSkin();
		AbstractSkinInfo info = new STableSkinInfo();
		info.part = STableSkinInfo.MARGIN_BACKGROUND;
		if (skin != null) skin.drawBackground(e.gc, area, info);
		margin.updateMarginItems();
		List items = margin.getMarginItems();
		Rectangle damage = new Rectangle(e.x, e.y, e.width, e.height);
		for (int i = 0; i < items.size(); i++) {
			STableMarginItem item = (STableMarginItem) items.get(i);
			Rectangle bounds = item.getBounds();
			if (bounds != null && bounds.intersects(damage)) item.paint(e.gc, bounds);
		}
	}
}
