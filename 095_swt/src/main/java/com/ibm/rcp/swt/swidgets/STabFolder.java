/*
 * Draws a row of tabs along the top and lays the selected item's control out in the client area
 * below it. Items live in one ordered list, with selectedItem pointing into it. Each change of
 * items, flags or size goes through updateTabHeight, which measures the row, and updateItems,
 * which places the buttons, the top right control, the chevron, each tab and the selected control.
 * onPaint then draws from those stored rectangles with the skins. A single listener routes all
 * mouse, key, traverse, focus, paint, resize and dispose events. Styles are applied lazily, on the
 * next paint or computeSize after creation or after the "class" or "id" data changes.
 */
package com.ibm.rcp.swt.swidgets;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.STabFolderSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;
import com.ibm.rcp.swt.swidgets.skins.styled.DefaultStyledElement;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledButtonSkin;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledSkin;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledTabFolderSkin;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledTabItemSkin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
 * STabFolder is an owner-drawn folder of <code>STabItem</code>s: a row of tabs above the selected
 * item's control, painted with the styled tab folder, tab item and button skins. Tabs that do not
 * fit hide behind a chevron that lists them. It can show minimize and maximize buttons, a close
 * button on tabs and a control at the top right. STabFolderListeners hear close, minimize,
 * maximize, restore and showList requests; selecting a tab fires Selection with the item.
 */
public class STabFolder extends Composite implements StyledWidget {
	/**
	 * Tab order is list order. selectedItem stays non-null while the list has items, because
	 * createItem fills it and destroyItem picks a replacement.
	 */
	List items = new ArrayList();
	STabItem selectedItem;
	boolean single;
	/**
	 * The number of tabs that got a nonzero width in the last updateItems pass.
	 */
	int displayedItemCount;
	/**
	 * Height of the tab row. Only updateTabHeight sets it, and getClientArea and computeTrim both
	 * reserve it above the client area.
	 */
	int tabHeight;
	Point minTabSize, maxTabSize;
	boolean showUnselectedImage = true;
	boolean showUnselectedClose = true;
	boolean showClose;
	boolean showMin, showMax;
	boolean minimized, maximized;
	boolean borderVisible;
	SButton minButton, maxButton;
	Control topRight;
	/**
	 * Rebuilt in every updateItems pass. It is all zero when there is no top right control, so
	 * width sums that add it stay correct.
	 */
	Rectangle topRightRect = new Rectangle(0, 0, 0, 0);
	/**
	 * Null when every tab fits. When set, the tabs that did not fit have width 0 and are reachable
	 * through showList.
	 */
	private Rectangle chevronRect;
	private int chevronState;
	private String chevronToolTip;
	/**
	 * Index of the leftmost shown tab. updateItems clamps it and moves it so that the selected tab
	 * stays in view.
	 */
	private int firstIndex;
	private STabItem hotItem;
	/**
	 * Set when a mouse down lands in a tab's close area and cleared on the next mouse up, which
	 * alone may close the tab.
	 */
	private STabItem closePressedItem;
	private List folderListeners = new ArrayList();

	private StyledTabFolderSkin skin;
	private StyledTabItemSkin itemSkin;
	private StyledButtonSkin closeButtonSkin, menuItemSkin, buttonSkin;
	/**
	 * Starts true and is set again by setData for "class" or "id". updateStyle() applies styles
	 * once and then clears it.
	 */
	private boolean updateStyle = true;

	public STabFolder(Composite parent, int style) {
		// Double buffering is added because each hover, press or chevron state change repaints the
		// whole folder.
		super(parent, style | SWT.DOUBLE_BUFFERED);
		skin = new StyledTabFolderSkin(getDisplay());
		itemSkin = new StyledTabItemSkin(getDisplay());
		closeButtonSkin = new StyledButtonSkin(getDisplay());
		menuItemSkin = new StyledButtonSkin(getDisplay());
		buttonSkin = new StyledButtonSkin(getDisplay());
		// MouseExit is routed to onMouseMove with a null event, which clears the hot tab and the
		// chevron hover.
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Paint: onPaint(e.gc); break;
				case SWT.Resize: updateItems(); break;
				case SWT.MouseDown: onMouseDown(e); break;
				case SWT.MouseUp: onMouseUp(e); break;
				case SWT.MouseDoubleClick: onMouseDoubleClick(e); break;
				case SWT.MouseMove: onMouseMove(e); break;
				case SWT.MouseExit: onMouseMove(null); break;
				case SWT.KeyDown: onKeyDown(e); break;
				case SWT.Traverse: onTraverse(e); break;
				case SWT.FocusIn:
				case SWT.FocusOut: redraw(); break;
				case SWT.Dispose: onDispose(); break;
				}
			}
		};
		int[] events = { SWT.Paint, SWT.Resize, SWT.MouseDown, SWT.MouseUp, SWT.MouseDoubleClick, SWT.MouseMove,
				SWT.MouseExit, SWT.KeyDown, SWT.Traverse, SWT.FocusIn, SWT.FocusOut, SWT.Dispose };
		for (int i = 0; i < events.length; i++) addListener(events[i], listener);
		// Children such as the min, max and top right controls inherit the folder's background.
		setBackgroundMode(SWT.INHERIT_DEFAULT);
	}

	public void addSTabFolderListener(STabFolderListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		// Duplicates are not checked, so a listener added twice is called twice per event until
		// removed twice.
		folderListeners.add(listener);
	}

	public void removeSTabFolderListener(STabFolderListener listener) {
		checkWidget();
		folderListeners.remove(listener);
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		// One wrapper serves both types: Selection fires when the selected tab changes,
		// DefaultSelection on a double-click on a tab.
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	Skin getSkin() {
		return skin;
	}

	Skin getItemSkin() {
		return itemSkin;
	}

	Skin getCloseButtonSkin() {
		return closeButtonSkin;
	}

	Skin getMenuItemSkin() {
		return menuItemSkin;
	}

	void createItem(STabItem item, int index) {
		// An index equal to the item count appends the item.
		if (index < 0 || index > items.size()) SWT.error(SWT.ERROR_INVALID_RANGE);
		item.parent = this;
		items.add(index, item);
		// The first item becomes selected without a Selection event.
		if (selectedItem == null) selectedItem = item;
		updateTabHeight(-1, true);
		updateItems();
		redraw();
	}

	void destroyItem(STabItem item) {
		int index = items.indexOf(item);
		// Items not in this folder are ignored.
		if (index < 0) return;
		items.remove(index);
		if (hotItem == item) hotItem = null;
		if (selectedItem == item) {
			selectedItem = null;
			// Selects the tab that now holds the removed index, or the new last tab, and fires
			// Selection. For example, removing index 2 of three items leaves two, so min(2, 1) = 1
			// is selected.
			if (!items.isEmpty()) setSelection(Math.min(index, items.size() - 1), true);
		}
		// Skips the measuring that follows once the folder is disposed, because it opens a GC on
		// the folder.
		if (!isDisposed()) {
			updateTabHeight(-1, true);
			updateItems();
			redraw();
		}
	}

	public STabItem getItem(int index) {
		checkWidget();
		return (STabItem) items.get(index);
	}

	/** The shown tab at the point, or null. */
	public STabItem getItem(Point point) {
		checkWidget();
		for (int i = 0; i < items.size(); i++) {
			STabItem item = (STabItem) items.get(i);
			// Hidden tabs keep width 0, so this test keeps a tab behind the chevron from being hit
			// at its stale or zero position.
			if (item.width > 0 && item.isShowing() && item.getBounds().contains(point)) return item;
		}
		return null;
	}

	public int getItemCount() {
		checkWidget();
		return items.size();
	}

	public STabItem[] getItems() {
		checkWidget();
		// Returns a new array, so changing it does not touch the folder's list.
		return (STabItem[]) items.toArray(new STabItem[items.size()]);
	}

	public int indexOf(STabItem item) {
		checkWidget();
		return items.indexOf(item);
	}

	public STabItem getSelection() {
		checkWidget();
		return selectedItem;
	}

	public int getSelectionIndex() {
		checkWidget();
		// Returns -1 when there is no selected item.
		return items.indexOf(selectedItem);
	}

	public void setSelection(STabItem item) {
		checkWidget();
		int index = items.indexOf(item);
		// Unknown items and out-of-range indexes are ignored. The public setters never fire
		// Selection.
		if (index >= 0) setSelection(index, false);
	}

	public void setSelection(int index) {
		checkWidget();
		if (index >= 0 && index < items.size()) setSelection(index, false);
	}

	/** Selects the tab, shows its control and hides the old one; notify fires Selection. */
	private void setSelection(int index, boolean notify) {
		STabItem item = (STabItem) items.get(index);
		STabItem old = selectedItem;
		if (old != item) {
			selectedItem = item;
			// The old control is hidden unless the new tab shares it. Controls that are disposed
			// are left alone.
			if (old != null && !old.isDisposed() && old.control != null && !old.control.isDisposed() && old.control != item.control) {
				old.control.setVisible(false);
			}
		}
		if (item.control != null && !item.control.isDisposed()) {
			// The control is sized to the area below the tab row before it is shown.
			item.control.setBounds(getClientArea());
			item.control.setVisible(true);
		}
		// With force false, this lays out only if the height changed. updateItems runs right after
		// in either case, since selection changes tab widths.
		updateTabHeight(-1, false);
		updateItems();
		redraw();
		// Selection fires only for internal callers asking for it, and only when the selected tab
		// really changed.
		if (notify && old != item) {
			Event event = new Event();
			event.item = item;
			notifyListeners(SWT.Selection, event);
		}
	}

	public boolean getShowCloseOnTabs() {
		checkWidget();
		return showClose;
	}

	public void setShowCloseOnTabsVisible(boolean visible) {
		checkWidget();
		showClose = visible;
		// Close button sizes feed into item heights, so the row is measured again with force.
		updateTabHeight(-1, true);
		updateItems();
		redraw();
	}

	/** Whether unselected tabs show their close button too. */
	public void setUnselectedCloseVisible(boolean visible) {
		checkWidget();
		showUnselectedClose = visible;
		updateItems();
		redraw();
	}

	/** Whether unselected tabs show their image. */
	public void setUnselectedImageVisible(boolean visible) {
		checkWidget();
		showUnselectedImage = visible;
		updateItems();
		redraw();
	}

	/** In single mode only the selected tab shows. */
	public void setSingle(boolean single) {
		checkWidget();
		this.single = single;
		updateItems();
		redraw();
	}

	public void setBorderVisible(boolean visible) {
		checkWidget();
		borderVisible = visible;
		updateItems();
		redraw();
	}

	public void setChevronToolTip(String text) {
		checkWidget();
		chevronToolTip = text;
	}

	public void setMinimumTabSize(Point size) {
		checkWidget();
		// Copies the point, so later changes to the caller's object have no effect.
		minTabSize = size == null ? null : new Point(size.x, size.y);
		updateTabHeight(-1, true);
		updateItems();
		redraw();
	}

	/** The control shown at the top right of the tab row, or null. */
	public void setTopRight(Control control) {
		checkWidget();
		// The control must be a child of this folder.
		if (control != null && control.getParent() != this) SWT.error(SWT.ERROR_INVALID_PARENT);
		// The previous control is hidden, not disposed; the caller still owns it.
		if (topRight != null && topRight != control && !topRight.isDisposed()) topRight.setVisible(false);
		topRight = control;
		if (control != null) control.setVisible(true);
		updateItems();
		redraw();
	}

	public boolean getMinimizeVisible() {
		checkWidget();
		return showMin;
	}

	public boolean getMaximizeVisible() {
		checkWidget();
		return showMax;
	}

	public void setMinimizeVisible(boolean visible) {
		checkWidget();
		showMin = visible;
		// updateButton returns null when the button is hidden, so the field also serves as the
		// "button exists" flag in the layout code.
		minButton = updateButton(minButton, visible, AbstractSkinInfo.MIN);
		updateItems();
	}

	public void setMaximizeVisible(boolean visible) {
		checkWidget();
		showMax = visible;
		maxButton = updateButton(maxButton, visible, AbstractSkinInfo.MAX);
		updateItems();
	}

	public void setMinimized(boolean minimized) {
		checkWidget();
		this.minimized = minimized;
		if (minButton != null) minButton.redraw();
		if (maxButton != null) maxButton.redraw();
	}

	public void setMaximized(boolean maximized) {
		checkWidget();
		this.maximized = maximized;
		if (maxButton != null) maxButton.redraw();
	}

	/**
	 * Creates or disposes a minimize or maximize button; it draws the skin's glyph (in its
	 * restore form while the folder is in that state) and sends the matching folder event.
	 */
	private SButton updateButton(SButton button, boolean visible, final int part) {
		if (!visible) {
			if (button != null && !button.isDisposed()) button.dispose();
			return null;
		}
		// A live button is reused, so setting the same visibility twice makes no second button.
		if (button != null && !button.isDisposed()) return button;
		final SButton newButton = new SButton(this, SWT.PUSH | SWT.NO_FOCUS);
		newButton.addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event e) {
				// Centres the glyph in the button. For example, a 20×20 client area and a 12×12
				// glyph give an offset of 4 on each axis.
				AbstractSkinInfo info = new STabFolderSkinInfo();
				info.part = part;
				boolean restore = part == AbstractSkinInfo.MIN ? minimized : maximized;
				info.state = restore ? AbstractSkinInfo.RESTORE : 0;
				Point size = buttonSkin.getSize(info);
				Rectangle area = newButton.getClientArea();
				buttonSkin.drawDecoration(e.gc, new Rectangle(area.x + (area.width - size.x) / 2,
						area.y + (area.height - size.y) / 2, size.x, size.y), info);
			}
		});
		newButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {
				// The event carries no item because it concerns the whole folder. doit is not read
				// afterwards.
				STabFolderEvent event = newEvent(null);
				if (part == AbstractSkinInfo.MIN) {
					for (int i = 0; i < folderListeners.size(); i++) {
						STabFolderListener l = (STabFolderListener) folderListeners.get(i);
						// The current minimized flag picks restore or minimize. The folder does
						// not change the flag itself; a listener must call setMinimized.
						if (minimized) l.restore(event); else l.minimize(event);
					}
				} else {
					for (int i = 0; i < folderListeners.size(); i++) {
						STabFolderListener l = (STabFolderListener) folderListeners.get(i);
						if (maximized) l.restore(event); else l.maximize(event);
					}
				}
			}
		});
		return newButton;
	}

	private STabFolderEvent newEvent(STabItem item) {
		STabFolderEvent event = new STabFolderEvent(this);
		event.item = item;
		// doit starts true, so a listener vetoes by setting it to false.
		event.doit = true;
		return event;
	}

	/** The least size that shows the selected tab, the buttons and the top right control. */
	public Point getMinimumSize() {
		checkWidget();
		GC gc = new GC(this);
		int width = 0;
		// Only the selected tab's minimum width counts; other tabs can go behind the chevron.
		if (selectedItem != null) width = selectedItem.getMinimumWidth(gc, true);
		gc.dispose();
		width += getButtonsWidth() + topRightRect.width;
		// computeTrim adds the border and the tab row, so a zero height still yields the tab row
		// height plus the border.
		Rectangle trim = computeTrim(0, 0, width, 0);
		return new Point(trim.width, trim.height);
	}

	private int getButtonsWidth() {
		int width = 0;
		if (minButton != null) width += minButton.getSize().x;
		if (maxButton != null) width += maxButton.getSize().x;
		return width;
	}

	private Rectangle getBorder() {
		// With no border, or a skin that gives no border rectangle, all insets are zero.
		if (!borderVisible) return new Rectangle(0, 0, 0, 0);
		AbstractSkinInfo info = new STabFolderSkinInfo();
		info.part = AbstractSkinInfo.BORDER;
		Rectangle border = skin.getRect(info);
		return border == null ? new Rectangle(0, 0, 0, 0) : border;
	}

	public Rectangle getClientArea() {
		checkWidget();
		Rectangle area = super.getClientArea();
		Rectangle border = getBorder();
		// Example: tabHeight 24, border.y 1, border.height 1 and a raw height of 200 give y 25 and
		// height 200 - 25 - 1 = 174.
		int top = tabHeight + border.y;
		return new Rectangle(area.x + border.x, area.y + top, Math.max(0, area.width - border.x - border.width),
				Math.max(0, area.height - top - border.height));
	}

	public Rectangle computeTrim(int x, int y, int width, int height) {
		checkWidget();
		Rectangle border = getBorder();
		Rectangle trim = super.computeTrim(x, y, width, height);
		// The inverse of getClientArea: it grows the rectangle by the border and moves its top up
		// by the tab row.
		return new Rectangle(trim.x - border.x, trim.y - tabHeight - border.y, trim.width + border.x + border.width,
				trim.height + tabHeight + border.y + border.height);
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		// Styles are applied first, so the measurements use the styled fonts and sizes.
		updateStyle();
		int width = 0, height = 0;
		GC gc = new GC(this);
		for (int i = 0; i < items.size(); i++) {
			STabItem item = (STabItem) items.get(i);
			// Tab widths add up across the row, while each control only raises the width and
			// height to its own size.
			width += item.preferredWidth(gc, item == selectedItem);
			Control control = item.control;
			if (control != null && !control.isDisposed()) {
				Point size = control.computeSize(wHint, hHint, changed);
				width = Math.max(width, size.x);
				height = Math.max(height, size.y);
			}
		}
		gc.dispose();
		width += getButtonsWidth() + topRightRect.width;
		// A given hint replaces the measured value before trim is added.
		if (wHint != SWT.DEFAULT) width = wHint;
		if (hHint != SWT.DEFAULT) height = hHint;
		Rectangle trim = computeTrim(0, 0, width, height);
		return new Point(trim.width, trim.height);
	}

	/**
	 * Measures the tab row again from the items; a height other than -1 is kept unless an item
	 * needs more. Returns true when the height changed and the items were laid out again.
	 */
	boolean updateTabHeight(int height, boolean force) {
		// A GC cannot be created on a disposed widget, so there is nothing to measure.
		if (isDisposed()) return false;
		int old = tabHeight;
		// A passed height of -1 becomes 0, so only the items, the empty-row fallback and the
		// minimum tab size count.
		int newHeight = Math.max(0, height);
		GC gc = new GC(this);
		for (int i = 0; i < items.size(); i++) {
			STabItem item = (STabItem) items.get(i);
			// Close sizes are refreshed before measuring, so the heights reflect the current close
			// flags and selection.
			updateCloseRect(item);
			newHeight = Math.max(newHeight, item.preferredHeight(gc, item == selectedItem));
		}
		// An empty folder still keeps a row: a font height of 15 gives 23.
		if (items.isEmpty()) newHeight = Math.max(newHeight, gc.getFontMetrics().getHeight() + 8);
		gc.dispose();
		if (minTabSize != null) newHeight = Math.max(newHeight, minTabSize.y);
		tabHeight = newHeight;
		// With force, the layout runs even when the height is unchanged, but the result still
		// reports only a real change.
		if (tabHeight != old || force) {
			updateItems();
			return tabHeight != old;
		}
		return false;
	}

	private void updateCloseRect(STabItem item) {
		// A close button shows only if the folder flag and the item flag are both on, and the tab
		// is selected or unselected closes are allowed.
		boolean visible = showClose && item.showClose && (item == selectedItem || showUnselectedClose);
		AbstractSkinInfo info = new STabFolderSkinInfo();
		info.part = AbstractSkinInfo.FOREGROUND_IMAGE;
		Point size = visible ? closeButtonSkin.getSize(info) : null;
		// Hidden or unsized close buttons get 0×0. The layout and mouse code test width > 0 to
		// mean "has a close button".
		if (size == null || size.x <= 0 || size.y <= 0) size = new Point(0, 0);
		item.closeRect.width = size.x;
		item.closeRect.height = size.y;
	}

	/** The right end of the area the tabs may use. */
	int getRightItemEdge() {
		Rectangle area = super.getClientArea();
		// Uses chevronRect from the last layout pass, so callers inside updateItems must set it
		// first.
		int edge = area.x + area.width - getBorder().width - getButtonsWidth() - topRightRect.width;
		if (chevronRect != null) edge -= chevronRect.width;
		return Math.max(0, edge);
	}

	/** Lays out the tabs, the chevron, the buttons, the top right control and the selected control. */
	void updateItems() {
		if (isDisposed()) return;
		Rectangle area = super.getClientArea();
		Rectangle border = getBorder();
		// Buttons are square and 4 px smaller than the row. For example, tabHeight 24 gives 20 px
		// buttons set 2 px down.
		int buttonSize = Math.max(0, tabHeight - 4);
		int right = area.x + area.width - border.width;
		if (maxButton != null) {
			right -= buttonSize;
			maxButton.setBounds(right, area.y + border.y + (tabHeight - buttonSize) / 2, buttonSize, buttonSize);
		}
		if (minButton != null) {
			right -= buttonSize;
			minButton.setBounds(right, area.y + border.y + (tabHeight - buttonSize) / 2, buttonSize, buttonSize);
		}
		// Reset so that later width sums see zero when there is no live top right control.
		topRightRect = new Rectangle(0, 0, 0, 0);
		if (topRight != null && !topRight.isDisposed()) {
			Point size = topRight.computeSize(SWT.DEFAULT, tabHeight);
			right -= size.x;
			// The control is given its preferred width but never more height than the tab row.
			topRightRect = new Rectangle(right, area.y + border.y, size.x, Math.min(size.y, tabHeight));
			topRight.setBounds(topRightRect);
		}
		GC gc = new GC(this);
		int[] widths = new int[items.size()];
		int total = 0;
		for (int i = 0; i < widths.length; i++) {
			STabItem item = (STabItem) items.get(i);
			updateCloseRect(item);
			widths[i] = item.preferredWidth(gc, item == selectedItem);
			total += widths[i];
		}
		gc.dispose();
		int left = area.x + border.x;
		chevronRect = null;
		// A chevron appears only with two or more tabs outside single mode, when the tabs
		// overflow. For example, left 0, right 300 and widths 120+120+120 make 360 > 300.
		if (!single && left + total > right && items.size() > 1) {
			AbstractSkinInfo info = new STabFolderSkinInfo();
			info.part = AbstractSkinInfo.CHEVRON;
			Point size = skin.getSize(info);
			chevronRect = new Rectangle(right - size.x, area.y + border.y + Math.max(0, (tabHeight - size.y) / 2), size.x,
					Math.min(size.y, tabHeight));
		}
		// Computed after chevronRect is set, so the tabs stop short of the chevron as well.
		int edge = getRightItemEdge();
		int selected = items.indexOf(selectedItem);
		// Keeps firstIndex in range; with an empty list min gives -1 and max raises it back to 0.
		firstIndex = Math.max(0, Math.min(firstIndex, items.size() - 1));
		if (selected >= 0) {
			if (selected < firstIndex) firstIndex = selected;
			// Moves firstIndex right until the tabs from it through the selected one fit. Widths
			// of 100, edge 250 and selected 3 give sums 400, 300 and 200, so firstIndex ends at 2.
			while (firstIndex < selected) {
				int sum = 0;
				for (int i = firstIndex; i <= selected; i++) sum += widths[i];
				if (left + sum <= edge) break;
				firstIndex++;
			}
		}
		// In single mode the selected tab is the one shown. With no selection, -1 becomes 0.
		if (single) firstIndex = Math.max(0, selected);
		int x = left;
		displayedItemCount = 0;
		for (int i = 0; i < widths.length; i++) {
			STabItem item = (STabItem) items.get(i);
			// The first shown tab is placed even if it is wider than the space left. After that,
			// each tab is placed only if it fits at the running x.
			boolean shown = single ? i == selected : i >= firstIndex && (x + widths[i] <= edge || i == firstIndex);
			item.y = area.y + border.y;
			item.height = tabHeight;
			if (!shown) {
				// Width 0 marks a hidden tab for getItem, showList and the close and hover code.
				item.x = 0;
				item.width = 0;
				continue;
			}
			item.x = x;
			// a single tab also holds the room its paint keeps for the buttons and the top right area
			item.width = single ? Math.min(widths[i] + getButtonsWidth() + topRightRect.width, Math.max(0, edge - x)) : widths[i];
			x += item.width;
			displayedItemCount++;
			if (item.closeRect.width > 0) {
				// Puts the close button at the tab's right, 4 px in from the edge and centred
				// vertically.
				item.closeRect.x = item.x + item.width - item.closeRect.width - 4;
				item.closeRect.y = item.y + (item.height - item.closeRect.height) / 2;
			}
		}
		// The selected control follows the new tab row height and border.
		if (selectedItem != null && selectedItem.control != null && !selectedItem.control.isDisposed()) {
			selectedItem.control.setBounds(getClientArea());
		}
	}

	private void onPaint(GC gc) {
		updateStyle();
		Rectangle area = super.getClientArea();
		// Nothing is drawn while the folder has no area.
		if (area.width <= 0 || area.height <= 0) return;
		AbstractSkinInfo info = new STabFolderSkinInfo();
		info.part = STabFolderSkinInfo.ITEM_AREA_BACKGROUND;
		// The row background covers the tab height plus the top border.
		skin.drawBackground(gc, new Rectangle(area.x, area.y, area.width, tabHeight + getBorder().y), info);
		for (int i = 0; i < items.size(); i++) {
			STabItem item = (STabItem) items.get(i);
			// Unselected tabs are drawn first and the selected one last, so it paints over its
			// neighbours.
			if (item != selectedItem) item.onPaint(gc, false);
		}
		if (selectedItem != null) selectedItem.onPaint(gc, true);
		if (chevronRect != null) {
			info = new STabFolderSkinInfo();
			info.part = AbstractSkinInfo.CHEVRON;
			info.state = chevronState;
			skin.drawDecoration(gc, chevronRect, info);
		}
		if (borderVisible) {
			info = new STabFolderSkinInfo();
			info.part = AbstractSkinInfo.BORDER;
			skin.drawBorder(gc, new Rectangle(area.x, area.y, area.width - 1, area.height - 1), info);
		}
	}

	private void onMouseDown(Event e) {
		// Only the first mouse button acts.
		if (e.button != 1) return;
		if (chevronRect != null && chevronRect.contains(e.x, e.y)) {
			showList();
			return;
		}
		STabItem item = getItem(new Point(e.x, e.y));
		if (item == null) return;
		// Pressing close neither selects nor closes the tab. It only records the press, and
		// onMouseUp decides.
		if (item.closeRect.width > 0 && item.closeRect.contains(e.x, e.y)) {
			item.closeImageState = 3;
			closePressedItem = item;
			redraw();
			return;
		}
		// Drop-down arrows open the tab's menu only when it has entries, and this does not select
		// the tab.
		if (item.hasDropDown && item.getMenuItemCount() > 0 && item.dropDownRect.contains(e.x, e.y)) {
			item.activateMenu();
			return;
		}
		setSelection(items.indexOf(item), true);
		// Guarded because a Selection listener may have disposed the folder.
		if (!isDisposed()) forceFocus();
	}

	private void onMouseUp(Event e) {
		STabItem item = closePressedItem;
		// Cleared first, so one press can close at most once.
		closePressedItem = null;
		if (item == null || item.isDisposed()) return;
		item.closeImageState = 0;
		redraw();
		// The release must fall inside the same tab's close area. Shift passes detail 2, the group
		// close.
		if (e.button == 1 && item.closeRect.contains(e.x, e.y)) {
			close(item, (e.stateMask & SWT.SHIFT) != 0 ? 2 : 1);
		}
	}

	/**
	 * Asks the folder listeners whether the tab may close; detail tells what to close (0 the
	 * selected tab from the keyboard, 1 the tab, 2 the tab's group). The tab is disposed if all
	 * let it.
	 */
	private void close(STabItem item, int detail) {
		STabFolderEvent event = newEvent(item);
		event.detail = detail;
		// A copy is iterated, so listeners may add or remove folder listeners during the call.
		Object[] listeners = folderListeners.toArray();
		for (int i = 0; i < listeners.length; i++) {
			((STabFolderListener) listeners[i]).close(event);
		}
		// Any listener can veto by clearing doit, and a listener that disposed the item already is
		// not disposed again.
		if (event.doit && !item.isDisposed()) item.dispose();
	}

	private void onMouseDoubleClick(Event e) {
		STabItem item = getItem(new Point(e.x, e.y));
		if (item == null) return;
		Event event = new Event();
		event.item = item;
		// The mouse down before a double-click has already selected the tab, so this adds only
		// DefaultSelection.
		notifyListeners(SWT.DefaultSelection, event);
	}

	private void onMouseMove(Event e) {
		// A null event comes from MouseExit and makes no tab hot.
		STabItem item = e == null ? null : getItem(new Point(e.x, e.y));
		boolean changed = false;
		if (hotItem != item) {
			if (hotItem != null && !hotItem.isDisposed()) {
				// The tab that loses hover is reset, including its close image state.
				hotItem.tabState = 1;
				hotItem.closeImageState = 0;
			}
			hotItem = item;
			if (item != null) item.tabState = 2;
			String tip = null;
			// The tab's own tooltip wins; otherwise the full text is shown only when the title is
			// truncated.
			if (item != null) tip = item.getToolTipText() != null ? item.getToolTipText() : (item.isTitleTruncated() ? item.getText() : null);
			setToolTipText(tip);
			changed = true;
		}
		if (item != null && item != closePressedItem) {
			// The tab with a pending close press keeps its close state until mouse up.
			int closeState = item.closeRect.width > 0 && item.closeRect.contains(e.x, e.y) ? 2 : 0;
			if (closeState != item.closeImageState) {
				item.closeImageState = closeState;
				changed = true;
			}
		}
		// The chevron turns hot only under the pointer, and entering it swaps in the chevron
		// tooltip.
		int state = e != null && chevronRect != null && chevronRect.contains(e.x, e.y) ? AbstractSkinInfo.HOT : 0;
		if (state != chevronState) {
			chevronState = state;
			if (state != 0) setToolTipText(chevronToolTip);
			changed = true;
		}
		if (changed) redraw();
	}

	/**
	 * Tells the listeners the tab list is wanted; unless one refuses, a menu of the hidden tabs
	 * opens below the chevron.
	 */
	private void showList() {
		STabFolderEvent event = newEvent(null);
		// The event carries the chevron bounds, so a listener can show its own list there and set
		// doit false.
		event.x = chevronRect.x;
		event.y = chevronRect.y;
		event.width = chevronRect.width;
		event.height = chevronRect.height;
		Object[] listeners = folderListeners.toArray();
		for (int i = 0; i < listeners.length; i++) {
			((STabFolderListener) listeners[i]).showList(event);
		}
		if (!event.doit || isDisposed()) return;
		final SMenu menu = new SMenu(this);
		for (int i = 0; i < items.size(); i++) {
			final STabItem item = (STabItem) items.get(i);
			// Lists only hidden tabs, which are the ones with width 0.
			if (item.width > 0) continue;
			SMenuItem menuItem = new SMenuItem(menu, SWT.PUSH);
			menuItem.setText(item.getText());
			menuItem.setImage(item.getImage());
			menuItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent se) {
					// Picking an entry selects that tab with notification, unless it or the folder
					// is gone by then.
					if (!item.isDisposed() && !isDisposed()) setSelection(items.indexOf(item), true);
				}
			});
		}
		menu.addListener(SWT.Hide, new Listener() {
			public void handleEvent(Event e) {
				// The menu is disposed later through asyncExec rather than inside its own Hide
				// event.
				getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (!menu.isDisposed()) menu.dispose();
					}
				});
			}
		});
		// Opens just below the chevron, in display coordinates.
		Point location = toDisplay(chevronRect.x, chevronRect.y + chevronRect.height);
		menu.setLocation(location.x, location.y);
		menu.setVisible(true);
	}

	/** Left and right select the neighbouring tab; Ctrl+W or Ctrl+F4 asks to close the selected one. */
	private void onKeyDown(Event e) {
		// index is -1 when there is no selection, which blocks both arrow moves.
		int index = items.indexOf(selectedItem);
		if (e.keyCode == SWT.ARROW_LEFT && index > 0) {
			setSelection(index - 1, true);
		} else if (e.keyCode == SWT.ARROW_RIGHT && index >= 0 && index < items.size() - 1) {
			setSelection(index + 1, true);
		} else if (selectedItem != null && (e.stateMask & SWT.MOD1) != 0 && (e.keyCode == 'w' || e.keyCode == SWT.F4)) {
			close(selectedItem, 0);
		}
	}

	private void onTraverse(Event e) {
		int index = items.indexOf(selectedItem);
		switch (e.detail) {
		// Page traversal is consumed, with doit false, so focus stays while the tab changes. At
		// either end nothing moves.
		case SWT.TRAVERSE_PAGE_NEXT:
			if (index >= 0 && index < items.size() - 1) setSelection(index + 1, true);
			e.doit = false;
			break;
		case SWT.TRAVERSE_PAGE_PREVIOUS:
			if (index > 0) setSelection(index - 1, true);
			e.doit = false;
			break;
		case SWT.TRAVERSE_TAB_NEXT:
		case SWT.TRAVERSE_TAB_PREVIOUS:
		case SWT.TRAVERSE_ESCAPE:
		case SWT.TRAVERSE_MNEMONIC:
			e.doit = true;
			break;
		}
	}

	private void onDispose() {
		// The list is copied and emptied before each item is disposed, so destroyItem finds
		// nothing and skips reselecting and relayout.
		STabItem[] all = getItems();
		items.clear();
		selectedItem = null;
		for (int i = 0; i < all.length; i++) {
			if (!all[i].isDisposed()) all[i].dispose();
		}
		// The folder owns all five skins and frees them here.
		skin.dispose();
		itemSkin.dispose();
		closeButtonSkin.dispose();
		menuItemSkin.dispose();
		buttonSkin.dispose();
	}

	public void setData(String key, Object value) {
		super.setData(key, value);
		// A changed "class" or "id" causes a restyle on the next paint or computeSize.
		if ("class".equalsIgnoreCase(key) || "id".equalsIgnoreCase(key)) { //$NON-NLS-1$ //$NON-NLS-2$
			updateStyle = true;
		}
	}

	private void updateStyle() {
		if (!updateStyle) return;
		updateStyle = false;
		// The service is looked up in the display's data under its class name. Without one nothing
		// is styled, and the flag stays cleared.
		StyleService styleService = (StyleService) getDisplay().getData(StyleService.class.getName());
		if (styleService != null) styleService.style(this, false, true);
	}

	/**
	 * The folder is styled as "tabfolder", its tabs as "tabitem" in each state, and a tab's close
	 * and menu buttons and the folder's buttons as the "tabitem" pseudo elements "close", "menu"
	 * and "button".
	 */
	public StyledElement[] getStyledElements() {
		String cls = DefaultStyledElement.getElementClassFromWidget(this);
		String id = DefaultStyledElement.getElementIdFromWidget(this);
		// Styles can change fonts and sizes, so each element that receives styles measures the row
		// again and repaints.
		DefaultStyledElement folder = new DefaultStyledElement("tabfolder", null, cls, null, id, skin, this) { //$NON-NLS-1$
			public void setStyles(Map styles) {
				super.setStyles(styles);
				updateTabHeight(-1, true);
				redraw();
			}
		};
		String[] states = { null, HOVER, SELECTED, PRESSED, DISABLED };
		String[] pseudoElements = { null, "close", "menu", "button" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		StyledSkin[] skins = { itemSkin, closeButtonSkin, menuItemSkin, buttonSkin };
		// Holds 1 + 5 × 4 = 21 elements: the folder, then each pseudo element (outer loop) in each
		// state (inner loop).
		StyledElement[] result = new StyledElement[1 + states.length * pseudoElements.length];
		result[0] = folder;
		int n = 1;
		for (int p = 0; p < pseudoElements.length; p++) {
			for (int s = 0; s < states.length; s++) {
				// Each element is a child of the folder element and uses the skin at the same
				// index as its pseudo element: none maps to the tab skin, then close, menu and
				// button.
				result[n++] = new DefaultStyledElement(folder, "tabitem", pseudoElements[p], cls, states[s], id, skins[p], this) { //$NON-NLS-1$
					public void setStyles(Map styles) {
						super.setStyles(styles);
						updateTabHeight(-1, true);
						redraw();
					}
				};
			}
		}
		return result;
	}

	/**
	 * Ignored; the folder is always drawn by its skins.
	 */
	public void setNative(boolean isNative) {
	}
}
