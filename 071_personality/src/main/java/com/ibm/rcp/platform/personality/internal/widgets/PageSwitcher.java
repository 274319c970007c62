/*
 * Lays out and paints its PageSwitcherItem children itself. Each item's bounds are kept in
 * unscrolled coordinates, stacked from y 0. The scroll offset is applied only when painting
 * (subtracted) and when hit testing (added). Any change to items, size or collapsed state goes
 * through layoutItems. That method recomputes contentHeight and scroller visibility, then passes
 * the offset through setScrollOffset, which clamps it and redraws.
 */
package com.ibm.rcp.platform.personality.internal.widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The vertical page switcher at the left of a PageSwitcherForm: owner-drawn entries
 * ({@link PageSwitcherItem}, each holding an ActionContributionItem) stacked from the top over a
 * gradient, with scroll arrows while they do not fit. Clicking an entry runs its action; the
 * switcher can collapse to a thin strip.
 */
public class PageSwitcher extends Canvas {

	/**
	 * computeSize clamps the expanded width to the range 70..300. A collapsed switcher asks for
	 * width 10 and height 0.
	 */
	private static final int MINIMUM_WIDTH = 70;
	private static final int MAXIMUM_WIDTH = 300;
	private static final int COLLAPSED_WIDTH = 10;
	private static final int ITEM_MARGIN = 4;
	private static final int SCROLL_STEP = 20;

	private final List<PageSwitcherItem> items = new ArrayList<PageSwitcherItem>();
	private final PageSwitcherScroller upScroller;
	private final PageSwitcherScroller downScroller;
	private boolean collapsed = false;
	private int scrollOffset = 0;
	private int contentHeight = 0;
	private PageSwitcherItem hoverItem = null;

	/**
	 * @param parent the parent, normally a PageSwitcherForm
	 * @param style the SWT style
	 */
	public PageSwitcher(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		upScroller = new PageSwitcherScroller(this, SWT.NONE, PageSwitcherScroller.SCROLLER_DIRECTION_UP);
		downScroller = new PageSwitcherScroller(this, SWT.NONE, PageSwitcherScroller.SCROLLER_DIRECTION_DOWN);
		// One listener handles all five event types, so every hover, click or resize goes through
		// the same dispatch.
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Paint: onPaint(event.gc); break;
				case SWT.Resize: layoutItems(); break;
				case SWT.MouseMove: setHoverItem(getItem(event.x, event.y)); break;
				case SWT.MouseExit: setHoverItem(null); break;
				case SWT.MouseUp: onMouseUp(event); break;
				}
			}
		};
		int[] events = { SWT.Paint, SWT.Resize, SWT.MouseMove, SWT.MouseExit, SWT.MouseUp };
		for (int i = 0; i < events.length; i++) {
			addListener(events[i], listener);
		}
	}

	/** Called by each new PageSwitcherItem. */
	void createItem(final PageSwitcherItem item) {
		items.add(item);
		item.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				// Disposing an item drops it from the list. The remaining items are laid out again
				// only if the switcher itself is still alive.
				items.remove(item);
				if (!isDisposed()) {
					layoutItems();
				}
			}
		});
		layoutItems();
	}

	private void layoutItems() {
		Rectangle area = getClientArea();
		int y = 0;
		for (PageSwitcherItem item : items) {
			// Each item gets its preferred height plus a 4-pixel margin above and below, and the
			// full client width. For example, three items of preferred height 20 get heights of 28
			// each, at y 0, 28 and 56, so contentHeight is 84.
			int height = item.computeSize(SWT.DEFAULT, SWT.DEFAULT).y + 2 * ITEM_MARGIN;
			item.setBounds(0, y, area.width, height);
			y += height;
		}
		contentHeight = y;
		boolean scroll = !collapsed && contentHeight > area.height;
		// Both scrollers use the up scroller's preferred size. They are pinned to the right edge,
		// one at the top and one at the bottom.
		Point size = upScroller.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		upScroller.setBounds(area.width - size.x, 0, size.x, size.y);
		downScroller.setBounds(area.width - size.x, area.height - size.y, size.x, size.y);
		upScroller.setVisible(scroll);
		downScroller.setVisible(scroll);
		// When no scrolling is needed the offset goes back to 0. Otherwise the current offset is
		// re-clamped to the new maximum.
		setScrollOffset(scroll ? scrollOffset : 0);
	}

	private void setScrollOffset(int offset) {
		// The offset is clamped to 0..max. With content 84 and client height 60, max is 24, so a
		// request of 40 becomes 24 and a request of -5 becomes 0. The up scroller is enabled only
		// above 0, and the down scroller only below max.
		int max = Math.max(0, contentHeight - getClientArea().height);
		scrollOffset = Math.max(0, Math.min(offset, max));
		upScroller.setEnabled(scrollOffset > 0);
		downScroller.setEnabled(scrollOffset < max);
		redraw();
	}

	private void onPaint(GC gc) {
		Rectangle area = getClientArea();
		Color[] colors = getGradientColors();
		// The gradient is skipped in high-contrast mode or when fewer than two colors are given. A
		// collapsed switcher paints only this strip.
		if (!getDisplay().getHighContrast() && colors.length > 1) {
			gc.setForeground(colors[0]);
			gc.setBackground(colors[1]);
			gc.fillGradientRectangle(0, 0, getGradientWidth(), area.height, false);
		}
		if (collapsed) {
			return;
		}
		for (PageSwitcherItem item : items) {
			item.draw(gc, -scrollOffset);
		}
	}

	private PageSwitcherItem getItem(int x, int y) {
		if (!collapsed) {
			for (PageSwitcherItem item : items) {
				// The mouse y is shifted into unscrolled item coordinates. With offset 24, a click
				// at y 10 tests 34 and so hits the second item (28..56). A collapsed switcher hits
				// nothing.
				if (item.getBounds().contains(x, y + scrollOffset)) {
					return item;
				}
			}
		}
		return null;
	}

	private void setHoverItem(PageSwitcherItem item) {
		// State and redraw change only when the item under the mouse differs. A disposed former
		// hover item is not reset.
		if (item == hoverItem) {
			return;
		}
		if (hoverItem != null && !hoverItem.isDisposed()) {
			hoverItem.setState(PageSwitcherItem.NORMAL_STATE);
		}
		hoverItem = item;
		if (item != null) {
			item.setState(PageSwitcherItem.HOVER_STATE);
		}
		redraw();
	}

	private void onMouseUp(Event event) {
		PageSwitcherItem item = getItem(event.x, event.y);
		// Only a left-button release over an item whose data is an ActionContributionItem runs its
		// action.
		if (event.button == 1 && item != null && item.getData() instanceof ActionContributionItem) {
			((ActionContributionItem) item.getData()).getAction().run();
			redraw();
		}
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		int width = COLLAPSED_WIDTH;
		int height = 0;
		if (!collapsed) {
			width = MINIMUM_WIDTH;
			for (PageSwitcherItem item : items) {
				Point size = item.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				width = Math.max(width, size.x + 2 * ITEM_MARGIN);
				height += size.y + 2 * ITEM_MARGIN;
			}
			width = Math.min(width, MAXIMUM_WIDTH);
		}
		// A caller's hint replaces the computed width or height in its own dimension.
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}

	/**
	 * Scrolls one step up.
	 * @param event the triggering event, may be null
	 * @return true when the top is reached
	 */
	boolean handleScrollUp(Event event) {
		setScrollOffset(scrollOffset - SCROLL_STEP);
		return scrollOffset == 0;
	}

	/**
	 * Scrolls one step down.
	 * @param event the triggering event, may be null
	 * @return true when the bottom is reached
	 */
	boolean handleScrollDown(Event event) {
		setScrollOffset(scrollOffset + SCROLL_STEP);
		// Bottom is reached when the clamped offset equals content height minus client height. The
		// >= also holds when the content fits.
		return scrollOffset >= contentHeight - getClientArea().height;
	}

	void handlePageUp() {
		// Page up and page down move by one client height, clamped like every other scroll.
		setScrollOffset(scrollOffset - getClientArea().height);
	}

	void handlePageDown() {
		setScrollOffset(scrollOffset + getClientArea().height);
	}

	public boolean getCollapsed() {
		return collapsed;
	}

	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
		// Relaying out hides the scrollers and resets the offset to 0 when collapsing.
		layoutItems();
	}

	public int getMinimumWidth() {
		return MINIMUM_WIDTH;
	}

	public int getMaximumWidth() {
		return MAXIMUM_WIDTH;
	}

	boolean getShowLabels() {
		return true;
	}

	Color getSelectedColor() {
		return getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
	}

	Color getSelectedForeground() {
		return getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
	}

	Color getHoverColor() {
		return getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
	}

	Color getHoverForeground() {
		return getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
	}

	/** The two colors of the vertical gradient behind the entries, top first. */
	Color[] getGradientColors() {
		// Both colors are system colors, so nothing here needs disposing.
		Display display = getDisplay();
		return new Color[] { display.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW),
				display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND) };
	}

	int getGradientWidth() {
		return getClientArea().width;
	}
}
