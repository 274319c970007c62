/*
 * Lays out, paints and drives SToolItems by hand on one composite, with a single listener routing
 * paint, resize, mouse, key, focus and dispose events to private handlers. layoutItems fills each
 * item's itemRect, visibleCount and chevronRect, and painting, hit testing and keyboard navigation
 * read those rather than recomputing them. Any change to items, styles or size therefore has to go
 * through itemChanged or a resize before they are current. hoverItem and pressedItem carry the hot
 * and pressed item between events and are cleared when those items go away. Styling is lazy: a
 * class or id change sets updateStyle, and the next paint or size computation asks the display's
 * StyleService to style the bar, whose styled elements lay out again when given new styles.
 */
package com.ibm.rcp.swt.swidgets;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.SToolBarSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;
import com.ibm.rcp.swt.swidgets.skins.styled.DefaultStyledElement;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledToolBarSkin;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledToolItemSkin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TypedListener;

/**
 * SToolBar is an owner-drawn tool bar holding <code>SToolItem</code>s, painted with the styled tool
 * bar and tool item skins. Items that do not fit are hidden behind a chevron; pressing it fires a
 * Selection event on the bar with detail SWT.ARROW at the chevron's lower left corner. With
 * SWT.WRAP the items wrap to more rows instead. SWT.VERTICAL stacks the items.
 */
public class SToolBar extends Composite implements StyledWidget {
	/**
	 * All items in display order, shown or not; only the first visibleCount are laid out, and the
	 * rest have an empty itemRect.
	 */
	private List items = new ArrayList();
	private StyledToolBarSkin styledSkin;
	/**
	 * Skin for the item bodies, while itemExtSkin is styled separately as the "dropdown" pseudo
	 * element; all three skins are created in the constructor and disposed in onDispose.
	 */
	private StyledToolItemSkin itemSkin;
	private StyledToolItemSkin itemExtSkin;
	/**
	 * hoverItem is the hot item, set from mouse moves and arrow keys; pressedItem is the item a
	 * mouse press started on, held until the next MouseUp.
	 */
	private SToolItem hoverItem, pressedItem;
	private int visibleCount;
	/**
	 * Where the chevron sits, or null when everything fits or SWT.WRAP is set; it is reset on
	 * every layout.
	 */
	private Rectangle chevronRect;
	/**
	 * AbstractSkinInfo.HOT while the pointer is over the chevron, else 0.
	 */
	private int chevronState;
	/**
	 * Starts true so the first paint or size computation styles the bar; setData sets it again on
	 * class or id changes.
	 */
	private boolean updateStyle = true;

	public SToolBar(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		styledSkin = new StyledToolBarSkin(getDisplay());
		itemSkin = new StyledToolItemSkin(getDisplay());
		itemExtSkin = new StyledToolItemSkin(getDisplay());
		// One listener serves every event type and dispatches on it; FocusIn and FocusOut only
		// repaint because the focus decoration depends on isFocusControl.
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Paint: onPaint(e); break;
				case SWT.Resize: layoutItems(); break;
				case SWT.MouseDown: onMouseDown(e); break;
				case SWT.MouseUp: onMouseUp(e); break;
				case SWT.MouseMove: onMouseMove(e); break;
				case SWT.MouseExit: onMouseExit(e); break;
				case SWT.MouseHover: onMouseHover(e); break;
				case SWT.KeyDown: onKeyDown(e); break;
				case SWT.Traverse: onTraverse(e); break;
				case SWT.FocusIn:
				case SWT.FocusOut: redraw(); break;
				case SWT.Dispose: onDispose(); break;
				}
			}
		};
		int[] events = { SWT.Paint, SWT.Resize, SWT.MouseDown, SWT.MouseUp, SWT.MouseMove, SWT.MouseExit,
				SWT.MouseHover, SWT.KeyDown, SWT.Traverse, SWT.FocusIn, SWT.FocusOut, SWT.Dispose };
		for (int i = 0; i < events.length; i++) addListener(events[i], listener);
		// INHERIT_DEFAULT lets item controls with a default background show the bar's painted
		// background.
		setBackgroundMode(SWT.INHERIT_DEFAULT);
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		// The same TypedListener is registered for both Selection and DefaultSelection, so
		// removeSelectionListener removes it from both.
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	void createItem(SToolItem item, int index) {
		// An index equal to the size appends; anything outside 0..size raises ERROR_INVALID_RANGE
		// before the list changes. Layout runs at once so the new item gets an itemRect.
		if (index < 0 || index > items.size()) SWT.error(SWT.ERROR_INVALID_RANGE);
		items.add(index, item);
		itemChanged(item);
	}

	void destroyItem(SToolItem item) {
		// Unknown items are ignored. Clearing hoverItem and pressedItem keeps later mouse and key
		// handling from touching a removed item.
		if (!items.remove(item)) return;
		if (hoverItem == item) hoverItem = null;
		if (pressedItem == item) pressedItem = null;
		itemChanged(item);
	}

	/** Lays the items out again and repaints after an item changed. */
	void itemChanged(SToolItem item) {
		// Changes arriving after the bar is disposed are dropped. The item argument is not used;
		// every change triggers a full layout.
		if (isDisposed()) return;
		layoutItems();
		redraw();
	}

	/**
	 * Marks the items changed: the bar lays them out and repaints at once.
	 */
	public void setItemChanged(boolean changed) {
		checkWidget();
		// false does nothing, and null is passed because itemChanged ignores its argument.
		if (changed) itemChanged(null);
	}

	/** SWT.VERTICAL for a vertical bar, else SWT.HORIZONTAL. */
	public int getAlignment() {
		return (getStyle() & SWT.VERTICAL) != 0 ? SWT.VERTICAL : SWT.HORIZONTAL;
	}

	Skin getSkin() {
		return styledSkin;
	}

	Skin getItemSkin() {
		return itemSkin;
	}

	Skin getItemExtSkin() {
		return itemExtSkin;
	}

	public SToolItem getItem(int index) {
		checkWidget();
		// An out-of-range index throws the list's IndexOutOfBoundsException, not an SWT error.
		return (SToolItem) items.get(index);
	}

	/** The shown item at the point (in bar coordinates), or null. */
	public SToolItem getItem(Point point) {
		checkWidget();
		// Only shown items are hit-tested. The loop is bounded by both counts in case visibleCount
		// is stale.
		for (int i = 0; i < visibleCount && i < items.size(); i++) {
			SToolItem item = (SToolItem) items.get(i);
			if (item.itemRect.contains(point)) return item;
		}
		return null;
	}

	public int getItemCount() {
		checkWidget();
		return items.size();
	}

	public SToolItem[] getItems() {
		checkWidget();
		// Returns a fresh array; changing it does not change the bar.
		return (SToolItem[]) items.toArray(new SToolItem[items.size()]);
	}

	public int indexOf(SToolItem item) {
		checkWidget();
		return items.indexOf(item);
	}

	/** How many items, from the first, are shown; the rest sit behind the chevron. */
	public int getVisibleItemCount() {
		checkWidget();
		return visibleCount;
	}

	public SToolItem getHoverItem() {
		checkWidget();
		return hoverItem;
	}

	/** Makes the item the hot one, as keyboard navigation does; null clears it. */
	public void setHoverItem(SToolItem item) {
		checkWidget();
		setHot(item);
	}

	/** The index of the hot (keyboard selected) item, or -1. */
	public int getSelectionIndex() {
		checkWidget();
		return hoverItem == null ? -1 : items.indexOf(hoverItem);
	}

	private void setHot(SToolItem item) {
		// Same item: no tooltip reset or repaint on every move within one item. The old item loses
		// both hot and arrow-hot state unless it is already disposed. The bar's single tooltip
		// follows the hot item.
		if (hoverItem == item) return;
		if (hoverItem != null && !hoverItem.isDisposed()) {
			hoverItem.setHot(false);
			hoverItem.setArrowHot(false);
		}
		hoverItem = item;
		if (item != null) item.setHot(true);
		setToolTipText(item == null ? null : item.getToolTipText());
		redraw();
	}

	private SToolBarSkinInfo newInfo() {
		SToolBarSkinInfo info = new SToolBarSkinInfo();
		// Every skin query starts from a fresh info carrying the bar's direction; callers then set
		// part and state.
		info.direction = getAlignment();
		return info;
	}

	private Rectangle getPadding() {
		AbstractSkinInfo info = newInfo();
		info.part = 8;
		Rectangle pad = styledSkin.getRect(info);
		// A null rectangle counts as no padding, so the layout math needs no null checks. x and y
		// act as leading insets, width and height as trailing ones.
		return pad == null ? new Rectangle(0, 0, 0, 0) : pad;
	}

	private Point getChevronSize() {
		AbstractSkinInfo info = newInfo();
		info.part = 512;
		return styledSkin.getSize(info);
	}

	/** The bar's own least thickness across its direction (the skin's part 19), or 0. */
	private int getMinThickness() {
		AbstractSkinInfo info = newInfo();
		info.part = 19;
		Point min = styledSkin.getSize(info);
		if (min == null) return 0;
		// Negative sizes from the skin are clamped to 0.
		return getAlignment() == SWT.VERTICAL ? Math.max(0, min.x) : Math.max(0, min.y);
	}

	private Point[] getItemSizes() {
		Point[] sizes = new Point[items.size()];
		for (int i = 0; i < sizes.length; i++) {
			// Sizes are recomputed on every layout and size query.
			sizes[i] = ((SToolItem) items.get(i)).computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		}
		return sizes;
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		updateStyle();
		Rectangle pad = getPadding();
		Point[] sizes = getItemSizes();
		boolean vertical = getAlignment() == SWT.VERTICAL;
		// Walks the items along the bar's direction: length is the longest row, thickness the
		// largest item across (at least the skin minimum), and rows counts wrap breaks.
		int length = 0, thickness = getMinThickness(), rows = 1, rowLength = 0;
		int limit = vertical ? hHint : wHint;
		int padAlong = vertical ? pad.y + pad.height : pad.x + pad.width;
		for (int i = 0; i < sizes.length; i++) {
			int along = vertical ? sizes[i].y : sizes[i].x;
			int across = vertical ? sizes[i].x : sizes[i].y;
			// A new row starts only with SWT.WRAP and a hint along the direction, and never before
			// a row's first item, so an oversized item still gets a row of its own. Example:
			// horizontal, wHint 100, padding 4+4, items 40, 40, 40: the third gives 120 > 92, so
			// rows becomes 2 and length stays 80.
			if ((getStyle() & SWT.WRAP) != 0 && limit != SWT.DEFAULT && rowLength > 0 && rowLength + along > limit - padAlong) {
				rows++;
				rowLength = 0;
			}
			rowLength += along;
			length = Math.max(length, rowLength);
			thickness = Math.max(thickness, across);
		}
		// Rows stack across the direction, each as thick as the thickest item.
		int width = vertical ? thickness * rows : length;
		int height = vertical ? length : thickness * rows;
		width += pad.x + pad.width;
		height += pad.y + pad.height;
		// A given hint replaces the computed size outright; above, it only affected wrapping.
		if (wHint != SWT.DEFAULT) width = wHint;
		if (hHint != SWT.DEFAULT) height = hHint;
		// computeTrim adds the composite's trim around the client size.
		Rectangle trim = computeTrim(0, 0, width, height);
		return new Point(trim.width, trim.height);
	}

	public void layout(boolean changed) {
		// changed is ignored; every layout is a full layoutItems pass.
		layoutItems();
	}

	/**
	 * Places the items in rows (columns when vertical). Without SWT.WRAP, items past the end are
	 * hidden and the chevron takes the end of the bar.
	 */
	void layoutItems() {
		if (isDisposed()) return;
		Rectangle area = getClientArea();
		Rectangle pad = getPadding();
		boolean vertical = getAlignment() == SWT.VERTICAL;
		boolean wrap = (getStyle() & SWT.WRAP) != 0;
		Point[] sizes = getItemSizes();
		// start and end bound the free run along the bar inside the padding.
		int start = vertical ? area.y + pad.y : area.x + pad.x;
		int end = vertical ? area.y + area.height - pad.height : area.x + area.width - pad.width;
		int thickness = getMinThickness();
		int total = 0;
		for (int i = 0; i < sizes.length; i++) {
			thickness = Math.max(thickness, vertical ? sizes[i].x : sizes[i].y);
			total += vertical ? sizes[i].y : sizes[i].x;
		}
		// Without wrap there is one row, so items are stretched to the bar's full inner thickness.
		if (!wrap) thickness = Math.max(thickness, vertical ? area.width - pad.x - pad.width : area.height - pad.y - pad.height);
		chevronRect = null;
		// The chevron is reserved only when the items overflow, and its room comes off the end.
		// Example: horizontal, width 200, no padding, chevron 16 wide, four items of 60: total 240
		// > 200, end becomes 184 and chevronRect.x is 184; items at 0, 60 and 120 fit, the fourth
		// would end at 240 and is hidden, giving visibleCount 3.
		if (!wrap && start + total > end && sizes.length > 0) {
			Point chevron = getChevronSize();
			int along = vertical ? chevron.y : chevron.x;
			end -= along;
			chevronRect = vertical ? new Rectangle(area.x + pad.x, end, thickness, along)
					: new Rectangle(end, area.y + pad.y, along, thickness);
		}
		int pos = start, row = vertical ? area.x + pad.x : area.y + pad.y;
		visibleCount = 0;
		boolean hidden = false;
		for (int i = 0; i < sizes.length; i++) {
			SToolItem item = (SToolItem) items.get(i);
			int along = vertical ? sizes[i].y : sizes[i].x;
			// pos > start lets a row's first item be placed even if it alone overflows, so a bar
			// with items never shows none. Once hidden is set it stays set, so the shown items are
			// exactly the first visibleCount.
			if (pos + along > end && pos > start) {
				if (wrap) {
					pos = start;
					// A wrapped row moves across by the thickest item's thickness, so all rows are
					// equally thick.
					row += thickness;
				} else {
					hidden = true;
				}
			}
			if (hidden) {
				// An empty rect keeps hidden items out of hit testing, and their controls are
				// hidden too.
				item.itemRect = new Rectangle(0, 0, 0, 0);
				if (item.control != null && !item.control.isDisposed()) item.control.setVisible(false);
				continue;
			}
			visibleCount++;
			// When vertical, x holds the column and y the run position.
			item.itemRect = vertical ? new Rectangle(row, pos, thickness, along) : new Rectangle(pos, row, along, thickness);
			Control control = item.control;
			// An item's control covers its rect's width, at its preferred height capped to the
			// rect: centred across a horizontal bar, top-aligned in a vertical one.
			if (control != null && !control.isDisposed()) {
				Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				Rectangle r = item.itemRect;
				if (vertical) {
					control.setBounds(r.x, r.y, r.width, Math.min(r.height, size.y));
				} else {
					int h = Math.min(r.height, size.y);
					control.setBounds(r.x, r.y + (r.height - h) / 2, r.width, h);
				}
				control.setVisible(true);
			}
			pos += along;
		}
	}

	private void onPaint(Event e) {
		// Styling is applied here at the latest, before anything is drawn.
		updateStyle();
		GC gc = e.gc;
		Rectangle area = getClientArea();
		if (area.width <= 0 || area.height <= 0) return;
		AbstractSkinInfo info = newInfo();
		styledSkin.drawBackground(gc, area, info);
		info.part = 32;
		styledSkin.drawBorder(gc, area, info);
		// Only shown items paint, each with the shared GC. The hot item gets the focus decoration
		// only while the bar has keyboard focus.
		for (int i = 0; i < visibleCount && i < items.size(); i++) {
			SToolItem item = (SToolItem) items.get(i);
			item.onPaint(gc);
			if (item == hoverItem && isFocusControl()) {
				AbstractSkinInfo focus = newInfo();
				focus.part = 2;
				focus.state = AbstractSkinInfo.SELECTED;
				styledSkin.drawDecoration(gc, item.getBounds(), focus);
			}
		}
		if (chevronRect != null) {
			AbstractSkinInfo chevron = newInfo();
			chevron.part = 512;
			chevron.state = chevronState;
			Point size = getChevronSize();
			// The chevron is drawn at the skin's chevron size, centred in chevronRect, in state
			// chevronState.
			styledSkin.drawDecoration(gc, new Rectangle(chevronRect.x + (chevronRect.width - size.x) / 2,
					chevronRect.y + (chevronRect.height - size.y) / 2, size.x, size.y), chevron);
		}
	}

	private void onMouseDown(Event e) {
		// The chevron wins over items, and only the left button opens it. The Selection event
		// carries detail SWT.ARROW and the chevron's lower left corner in bar coordinates.
		if (chevronRect != null && chevronRect.contains(e.x, e.y)) {
			if (e.button != 1) return;
			Event event = new Event();
			event.detail = SWT.ARROW;
			event.x = chevronRect.x;
			event.y = chevronRect.y + chevronRect.height;
			notifyListeners(SWT.Selection, event);
			return;
		}
		SToolItem item = getItem(new Point(e.x, e.y));
		if (item == null || !item.getEnabled()) return;
		// Items hosting a control and separators are never pressed; only plain enabled items
		// record pressedItem, which the next MouseUp needs.
		if (item.control == null && (item.getStyle() & SWT.SEPARATOR) == 0) {
			pressedItem = item;
			item.onMouseDown(e);
			redraw();
		}
	}

	private void onMouseUp(Event e) {
		SToolItem item = pressedItem;
		// Cleared before the item is notified, so the press ends even if the item's handler
		// disposes it or the bar.
		pressedItem = null;
		if (item == null || item.isDisposed()) return;
		// Releasing outside the item cancels: its pressed and arrow-pressed states are dropped and
		// its onMouseUp is not called.
		if (item.getBounds().contains(e.x, e.y)) {
			item.onMouseUp(e);
		} else {
			item.setPressed(false);
			item.setArrowPressed(false);
		}
		// The item's handling can dispose the bar.
		if (!isDisposed()) redraw();
	}

	private void onMouseMove(Event e) {
		SToolItem item = getItem(new Point(e.x, e.y));
		// Controls, separators and disabled items never become hot; moving onto one clears the hot
		// item.
		if (item != null && (item.control != null || (item.getStyle() & SWT.SEPARATOR) != 0 || !item.getEnabled())) {
			item = null;
		}
		setHot(item);
		if (item != null) {
			Rectangle arrow = item.getArrowRect();
			boolean overArrow = arrow != null && arrow.contains(e.x, e.y);
			// Comparing arrowState before and after repaints only when the pointer crosses into or
			// out of the arrow part.
			int old = item.arrowState;
			item.setArrowHot(overArrow);
			if (old != item.arrowState) redraw();
		}
		// The chevron's hot state is tracked on its own and repaints only on change.
		int state = chevronRect != null && chevronRect.contains(e.x, e.y) ? AbstractSkinInfo.HOT : 0;
		if (state != chevronState) {
			chevronState = state;
			redraw();
		}
	}

	private void onMouseExit(Event e) {
		// The hot item survives the exit while the bar has focus, because it is then the keyboard
		// selection.
		if (!isFocusControl()) setHot(null);
		if (chevronState != 0) {
			chevronState = 0;
			redraw();
		}
	}

	private void onMouseHover(Event e) {
		SToolItem item = getItem(new Point(e.x, e.y));
		// Forwarded to whichever shown item is under the pointer, controls and separators
		// included.
		if (item != null) item.onMouseHover(e);
	}

	/** Left/right (up/down when vertical) move the hot item; Return and space select it. */
	private void onKeyDown(Event e) {
		boolean vertical = getAlignment() == SWT.VERTICAL;
		int next = vertical ? SWT.ARROW_DOWN : SWT.ARROW_RIGHT;
		int previous = vertical ? SWT.ARROW_UP : SWT.ARROW_LEFT;
		if (e.keyCode == next || e.keyCode == previous) {
			int step = e.keyCode == next ? 1 : -1;
			// Navigation wraps around within the shown items only.
			int count = Math.min(visibleCount, items.size());
			if (count == 0) return;
			// With no hot item the start sits just outside the range, so the first step lands on
			// the first or last item. Example: count 4, step -1: (4 - 1 + 4) % 4 = 3.
			int index = hoverItem == null ? (step > 0 ? -1 : count) : items.indexOf(hoverItem);
			// At most count tries, skipping separators, disabled items and items hosting a
			// control; if none qualifies, the hot item stays.
			for (int i = 0; i < count; i++) {
				index = (index + step + count) % count;
				SToolItem item = (SToolItem) items.get(index);
				if ((item.getStyle() & SWT.SEPARATOR) == 0 && item.getEnabled() && item.control == null) {
					setHot(item);
					break;
				}
			}
		} else if ((e.character == SWT.CR || e.character == ' ') && hoverItem != null && hoverItem.getEnabled()) {
			SToolItem item = hoverItem;
			Rectangle bounds = item.getBounds();
			// Check items toggle and radio items are set on; other styles only notify. The event's
			// x and y mark the item's lower left corner.
			if ((item.getStyle() & SWT.CHECK) != 0) item.setSelected(!item.getSelection());
			else if ((item.getStyle() & SWT.RADIO) != 0) item.setSelected(true);
			Event event = new Event();
			event.x = bounds.x;
			event.y = bounds.y + bounds.height;
			item.notifyListeners(SWT.Selection, event);
			// Selection listeners may dispose the bar.
			if (!isDisposed()) redraw();
		}
	}

	private void onTraverse(Event e) {
		// Tab, Escape and mnemonic keys traverse out of the bar; Return is refused as traversal,
		// so it arrives as KeyDown and selects the hot item.
		switch (e.detail) {
		case SWT.TRAVERSE_TAB_NEXT:
		case SWT.TRAVERSE_TAB_PREVIOUS:
		case SWT.TRAVERSE_ESCAPE:
		case SWT.TRAVERSE_MNEMONIC:
			e.doit = true;
			break;
		case SWT.TRAVERSE_RETURN:
			e.doit = false;
			break;
		}
	}

	private void onDispose() {
		// The list is copied and cleared first, so any destroyItem call made while the items
		// dispose finds nothing to remove and does no layout.
		SToolItem[] all = (SToolItem[]) items.toArray(new SToolItem[items.size()]);
		items.clear();
		hoverItem = pressedItem = null;
		for (int i = 0; i < all.length; i++) {
			if (!all[i].isDisposed()) all[i].dispose();
		}
		// The three skins belong to the bar and are released here.
		styledSkin.dispose();
		itemSkin.dispose();
		itemExtSkin.dispose();
	}

	public void setData(String key, Object value) {
		super.setData(key, value);
		// Keys compare case-insensitively, and any other key leaves the flag alone. Restyling
		// waits for the next paint or computeSize.
		if ("class".equalsIgnoreCase(key) || "id".equalsIgnoreCase(key)) { //$NON-NLS-1$ //$NON-NLS-2$
			updateStyle = true;
		}
	}

	/** Styles the bar once per class or id change, through the display's StyleService. */
	private void updateStyle() {
		if (!updateStyle) return;
		// Cleared first, so a re-entrant call during styling returns at once.
		updateStyle = false;
		StyleService styleService = (StyleService) getDisplay().getData(StyleService.class.getName());
		// Without a StyleService stored on the display under its class name, nothing is styled and
		// the flag stays cleared until the next class or id change.
		if (styleService != null) {
			styleService.style(this, false, true);
		}
	}

	/**
	 * The bar is styled as "toolbar"; its items as "toolitem" in each state, and the drop-down
	 * part of an item as the "toolitem" pseudo element "dropdown".
	 */
	public StyledElement[] getStyledElements() {
		String cls = DefaultStyledElement.getElementClassFromWidget(this);
		String id = DefaultStyledElement.getElementIdFromWidget(this);
		DefaultStyledElement toolbar = new DefaultStyledElement("toolbar", null, cls, null, id, styledSkin, this) { //$NON-NLS-1$
			public void setStyles(Map styles) {
				super.setStyles(styles);
				itemChanged(null);
			}
		};
		String[] states = { null, HOVER, PRESSED, SELECTED, DISABLED, "hover:selected" }; //$NON-NLS-1$
		// Index 0 is the bar, 1 to 6 the item element per state and 7 to 12 the dropdown element
		// per state, in the same order. The bar and item elements lay out again on new styles;
		// dropdown elements do not.
		StyledElement[] result = new StyledElement[1 + 2 * states.length];
		result[0] = toolbar;
		for (int i = 0; i < states.length; i++) {
			result[1 + i] = new DefaultStyledElement(toolbar, "toolitem", null, cls, states[i], id, itemSkin, this) { //$NON-NLS-1$
				public void setStyles(Map styles) {
					super.setStyles(styles);
					itemChanged(null);
				}
			};
			result[1 + states.length + i] = new DefaultStyledElement(toolbar, "toolitem", "dropdown", cls, states[i], id, itemExtSkin, this); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return result;
	}

	/**
	 * Has no effect on this bar.
	 */
	public void setNative(boolean isNative) {
	}
}
