/*
 * Draws and runs a menu as a double-buffered canvas that fills its own borderless tool shell.
 * Items are kept in an ordered list, measured by computeSize, stacked into rows by layoutItems and
 * painted by onPaint from the menu and item skins. Pointer moves and arrow keys set the hot item
 * and open or close cascade sub menus. Mouse up, Enter or a mnemonic key runs select, which
 * updates check or radio state, hides the whole tree from its root and then fires Selection on the
 * item. Sub menus are chained through parentMenu and openSubMenu, and getRootMenu, hideAll and
 * isMenuGetFocus walk that chain.
 */
package com.ibm.rcp.swt.swidgets;

import com.ibm.rcp.swt.events.IBookmarkCopyPasteListener;
import com.ibm.rcp.swt.swidgets.skins.SMenuSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.styled.DefaultStyledElement;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledMenuItemSkin;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledMenuSkin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TypedListener;

/**
 * SMenu is an owner-drawn pop-up menu of <code>SMenuItem</code>s, painted with the styled menu and
 * menu item skins. It lives in its own borderless shell: setLocation and setVisible move and show
 * that shell. A menu made on another menu or on a cascade item is a sub menu, opened from its
 * cascade item. Menu listeners hear Show before the menu is measured, so they may fill it then.
 */
public class SMenu extends Canvas implements StyledWidget {
	/**
	 * Pixels between the widest label and the widest accelerator text; computeSize adds it only
	 * when some item has accelerator text.
	 */
	private static final int ACCELERATOR_GAP = 20;

	/**
	 * The shell made by newShell that holds only this canvas; the menu's location and visibility
	 * are this shell's, and dispose disposes it after the canvas.
	 */
	private Shell menuShell;
	/**
	 * Fixed at construction; used by getRootMenu and by the left arrow and ESC keys to return to
	 * the parent menu.
	 */
	private SMenu parentMenu;
	/**
	 * onDispose clears the item's menu reference only while it still points at this menu.
	 */
	SMenuItem parentItem;
	/**
	 * Items in display order; the list index is the position used by createItem, indexOf and the
	 * radio group scan in select.
	 */
	private List items = new ArrayList();
	/**
	 * The highlighted item; cleared when the menu is shown and when the item is removed.
	 */
	private SMenuItem hotItem;
	/**
	 * The one child menu currently shown from this menu; root, child, grandchild and so on form
	 * the chain isMenuGetFocus checks.
	 */
	private SMenu openSubMenu;
	private boolean showHotkey;
	private List copyPasteListeners = new ArrayList();
	private StyledMenuSkin menuSkin;
	private StyledMenuItemSkin itemSkin;
	/**
	 * true until the style service has styled this menu; set again when the "class" or "id" data
	 * changes.
	 */
	private boolean updateStyle = true;
	/**
	 * false while item bounds are stale; getItem(Point) and onPaint lay out again before they read
	 * item.bounds.
	 */
	private boolean laidOut;

	/** Creates a pop-up menu for the control's shell. */
	public SMenu(Control parent) {
		// When the parent control is itself an SMenu it becomes the parent menu; otherwise the
		// menu is a root menu.
		this(newShell(parent.getShell()), parent instanceof SMenu ? (SMenu) parent : null);
	}

	/** Creates a sub menu of the given menu. */
	public SMenu(SMenu parentMenu) {
		this(newShell(parentMenu.getShell()), parentMenu);
	}

	/** Creates the sub menu of a cascade item. */
	public SMenu(SMenuItem parentItem) {
		// The menu is built from the item's parent, then registered with the item through setMenu.
		this(parentItem.getParent());
		parentItem.setMenu(this);
	}

	private SMenu(Shell shell, SMenu parentMenu) {
		super(shell, SWT.DOUBLE_BUFFERED);
		this.menuShell = shell;
		this.parentMenu = parentMenu;
		// FillLayout makes the canvas fill the shell, so sizing the shell to computeSize sizes the
		// menu.
		shell.setLayout(new FillLayout());
		menuSkin = new StyledMenuSkin(getDisplay());
		itemSkin = new StyledMenuItemSkin(getDisplay());
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Paint: onPaint(e.gc); break;
				case SWT.Resize: layoutItems(); break;
				case SWT.MouseMove: onMouseMove(e); break;
				case SWT.MouseUp: onMouseUp(e); break;
				case SWT.KeyDown: onKeyDown(e); break;
				// Vetoing traversal keeps keys such as Tab, arrows and Escape from moving focus,
				// so they arrive as KeyDown for onKeyDown.
				case SWT.Traverse: e.doit = false; break;
				case SWT.Dispose: onDispose(); break;
				}
			}
		};
		int[] events = { SWT.Paint, SWT.Resize, SWT.MouseMove, SWT.MouseUp, SWT.KeyDown, SWT.Traverse, SWT.Dispose };
		for (int i = 0; i < events.length; i++) addListener(events[i], listener);
		shell.addListener(SWT.Deactivate, new Listener() {
			public void handleEvent(Event e) {
				// The check runs after the deactivation event has been handled, so that when
				// activation went to a shell of the same menu tree, such as an opened sub menu,
				// the menus stay open.
				getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (!isDisposed() && isVisible() && !isMenuGetFocus()) hideAll();
					}
				});
			}
		});
		shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event e) {
				// A close request is vetoed and turned into hiding the whole tree, so the shell
				// survives to be shown again.
				e.doit = false;
				hideAll();
			}
		});
	}

	private static Shell newShell(Shell parent) {
		return new Shell(parent, SWT.NO_TRIM | SWT.TOOL);
	}

	public void addMenuListener(MenuListener listener) {
		checkWidget();
		if (listener == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
		TypedListener typedListener = new TypedListener(listener);
		// One typed listener handles both Show and Hide; setVisible fires each.
		addListener(SWT.Show, typedListener);
		addListener(SWT.Hide, typedListener);
	}

	public void removeMenuListener(MenuListener listener) {
		checkWidget();
		removeListener(SWT.Show, listener);
		removeListener(SWT.Hide, listener);
	}

	/** Ctrl+C and Ctrl+V in the menu are passed to the listener. */
	public void setCopyPasteSupport(IBookmarkCopyPasteListener listener) {
		checkWidget();
		// null and duplicate listeners are ignored; onKeyDown calls them in the order they were
		// added.
		if (listener != null && !copyPasteListeners.contains(listener)) copyPasteListeners.add(listener);
	}

	public void clearCopyPasteSupport(IBookmarkCopyPasteListener listener) {
		checkWidget();
		copyPasteListeners.remove(listener);
	}

	/** With hot keys shown, mnemonics are underlined and typing one selects its item. */
	public void setShowHotkey(boolean show) {
		checkWidget();
		showHotkey = show;
		redraw();
	}

	void createItem(SMenuItem item, int index) {
		// An index equal to the size appends; anything outside 0 to size throws
		// ERROR_INVALID_RANGE.
		if (index < 0 || index > items.size()) SWT.error(SWT.ERROR_INVALID_RANGE);
		items.add(index, item);
		itemChanged();
	}

	void destroyItem(SMenuItem item) {
		// An item not in the list is ignored.
		if (!items.remove(item)) return;
		if (hotItem == item) hotItem = null;
		itemChanged();
	}

	/**
	 * Marks layout stale; a shown menu is resized to its new preferred size and laid out at once,
	 * a hidden one waits for its next paint or hit test.
	 */
	void itemChanged() {
		if (isDisposed()) return;
		laidOut = false;
		if (menuShell.isVisible()) {
			menuShell.setSize(computeSize(SWT.DEFAULT, SWT.DEFAULT));
			layoutItems();
		}
		redraw();
	}

	public SMenuItem getItem(int index) {
		checkWidget();
		return (SMenuItem) items.get(index);
	}

	/** The item at the point, in this menu's coordinates, or null. */
	public SMenuItem getItem(Point point) {
		checkWidget();
		if (!laidOut) layoutItems();
		for (int i = 0; i < items.size(); i++) {
			SMenuItem item = (SMenuItem) items.get(i);
			// Rows never overlap because layoutItems stacks them, so the first match is the only
			// match.
			if (item.bounds.contains(point)) return item;
		}
		return null;
	}

	public int getItemCount() {
		checkWidget();
		return items.size();
	}

	public SMenuItem[] getItems() {
		checkWidget();
		return (SMenuItem[]) items.toArray(new SMenuItem[items.size()]);
	}

	public int indexOf(SMenuItem item) {
		checkWidget();
		return items.indexOf(item);
	}

	/** The menu this one is a sub menu of, or null for a root menu. */
	public SMenu getParentMenu() {
		checkWidget();
		return parentMenu;
	}

	/** The cascade item that opens this menu, or null. */
	public SMenuItem getParentItem() {
		checkWidget();
		return parentItem;
	}

	/** The root of the given menu's chain of parent menus. */
	public SMenu getRootMenu(SMenu menu) {
		// Climbs parentMenu links from the given menu, not from this one; menu must not be null.
		SMenu root = menu;
		while (root.getParentMenu() != null) root = root.getParentMenu();
		return root;
	}

	/** The index of the selected (hot) item, or -1. */
	public int getSelectionIndex() {
		checkWidget();
		return hotItem == null ? -1 : items.indexOf(hotItem);
	}

	SMenuItem getHotItem() {
		return hotItem;
	}

	void setHotItem(SMenuItem item) {
		if (hotItem == item) return;
		hotItem = item;
		// The canvas tooltip follows the hot item.
		setToolTipText(item == null ? null : item.getToolTipText());
		redraw();
	}

	/** Selects the first checked CHECK or RADIO item. */
	public void selectCheckedItem() {
		checkWidget();
		for (int i = 0; i < items.size(); i++) {
			SMenuItem item = (SMenuItem) items.get(i);
			// The first match in list order wins; with none, the hot item is left unchanged.
			if (item.selected && (item.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
				setHotItem(item);
				return;
			}
		}
	}

	/** true while the active shell is the shell of this menu or of a menu of the same tree. */
	public boolean isMenuGetFocus() {
		checkWidget();
		Shell active = getDisplay().getActiveShell();
		// Walks down from the root through each open sub menu; for root, A, B it compares the
		// active shell with the shells of all three, and stops with false at a disposed menu.
		for (SMenu menu = getRootMenu(this); menu != null; menu = menu.openSubMenu) {
			if (menu.isDisposed()) return false;
			if (menu.menuShell == active) return true;
		}
		return false;
	}

	/** Hides the whole tree of menus this one belongs to. */
	public void hideAll() {
		checkWidget();
		// Hiding the root closes its open sub menu first, and that menu closes its own, so the
		// whole chain goes.
		getRootMenu(this).setVisible(false);
	}

	public boolean isVisible() {
		checkWidget();
		return menuShell.isVisible();
	}

	public boolean getVisible() {
		checkWidget();
		return menuShell.getVisible();
	}

	/** Moves the menu's shell; the point is in display coordinates. */
	public void setLocation(int x, int y) {
		checkWidget();
		menuShell.setLocation(x, y);
	}

	public void setLocation(Point location) {
		setLocation(location.x, location.y);
	}

	/**
	 * Showing tells the menu listeners first, then sizes the shell to the items and keeps it on
	 * the monitor. Hiding closes the open sub menu first.
	 */
	public void setVisible(boolean visible) {
		checkWidget();
		// Returning early keeps Show and Hide from firing twice for the same state.
		if (visible == menuShell.isVisible()) return;
		if (visible) {
			notifyListeners(SWT.Show, new Event());
			// A Show listener may have disposed the menu.
			if (isDisposed()) return;
			hotItem = null;
			Point size = computeSize(SWT.DEFAULT, SWT.DEFAULT);
			Point location = menuShell.getLocation();
			Rectangle monitor = menuShell.getMonitor().getClientArea();
			// Keeps the menu on the monitor: with a monitor at x 0 and 1920 wide, a 200 wide menu
			// asked for x 1800 moves to min(1800, 1720) = 1720; a menu wider than the monitor
			// starts at its left edge.
			location.x = Math.max(monitor.x, Math.min(location.x, monitor.x + monitor.width - size.x));
			location.y = Math.max(monitor.y, Math.min(location.y, monitor.y + monitor.height - size.y));
			menuShell.setBounds(location.x, location.y, size.x, size.y);
			menuShell.layout(true);
			menuShell.setVisible(true);
			// Activating and focusing the menu sends keys to this canvas and makes a later
			// Deactivate fire when another shell activates.
			menuShell.setActive();
			setFocus();
		} else {
			// The child hides first, so its Hide event comes before this menu's.
			closeSubMenu();
			menuShell.setVisible(false);
			notifyListeners(SWT.Hide, new Event());
		}
	}

	public void dispose() {
		if (isDisposed()) return;
		// The canvas goes first, which runs onDispose, then the shell that held it.
		Shell shell = menuShell;
		super.dispose();
		if (shell != null && !shell.isDisposed()) shell.dispose();
	}

	private void onDispose() {
		// The list is copied and cleared first, so if disposing an item calls destroyItem, the
		// remove finds nothing and returns early.
		SMenuItem[] all = getItems();
		items.clear();
		hotItem = null;
		for (int i = 0; i < all.length; i++) {
			if (!all[i].isDisposed()) all[i].dispose();
		}
		if (parentItem != null && !parentItem.isDisposed() && parentItem.menu == this) parentItem.menu = null;
		// Both skins are made in the constructor and owned by this menu.
		menuSkin.dispose();
		itemSkin.dispose();
	}

	private void closeSubMenu() {
		if (openSubMenu != null && !openSubMenu.isDisposed()) openSubMenu.setVisible(false);
		openSubMenu = null;
	}

	/** Opens the sub menu of a cascade item at the item's right edge. */
	private void openSubMenu(SMenuItem item, boolean focus) {
		SMenu menu = item.menu;
		// Asking again for the sub menu that is already showing does nothing, instead of closing
		// and reopening it.
		if (menu == openSubMenu && menu != null && !menu.isDisposed() && menu.isVisible()) return;
		closeSubMenu();
		// The previous sub menu is closed even when the new item has no usable menu or is
		// disabled.
		if (menu == null || menu.isDisposed() || !item.enabled) return;
		// The sub menu opens at the item's top right corner, in display coordinates.
		Point location = toDisplay(item.bounds.x + item.bounds.width, item.bounds.y);
		menu.setLocation(location.x, location.y);
		openSubMenu = menu;
		menu.setVisible(true);
		// On hover (focus false) this menu takes activation back so keys keep coming here; on
		// click, Enter or right arrow the sub menu keeps focus and its first usable item becomes
		// hot.
		if (!focus && !isDisposed()) {
			menuShell.setActive();
			setFocus();
		} else if (!menu.isDisposed()) {
			menu.moveHot(1);
		}
	}

	private SMenuSkinInfo newInfo(int part, int state) {
		SMenuSkinInfo info = new SMenuSkinInfo();
		info.part = part;
		info.state = state;
		return info;
	}

	private int getImageColumnWidth() {
		// At least 16 wide, widened to the widest image and to the check mark; with images 24
		// wide, a check mark 14 wide and item insets of 4 on each side the column is 24 + 8 = 32.
		int width = 16;
		for (int i = 0; i < items.size(); i++) {
			Image image = ((SMenuItem) items.get(i)).getImage();
			if (image != null && !image.isDisposed()) width = Math.max(width, image.getBounds().width);
		}
		Rectangle itemInsets = menuSkin.getRect(newInfo(SMenuSkinInfo.ITEM_INSETS, 0));
		Point check = menuSkin.getSize(newInfo(SMenuSkinInfo.CHECK_MARK, 0));
		return Math.max(width, check.x) + itemInsets.x + itemInsets.width;
	}

	private String getText(SMenuItem item) {
		String text = item.getShownText();
		// Without hot keys every '&' is removed; with them the text is kept so DRAW_MNEMONIC
		// underlines the mnemonic.
		return showHotkey ? text : text.replace("&", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		// Styles are applied first so skin sizes and fonts are current.
		updateStyle();
		GC gc = new GC(this);
		Rectangle insets = menuSkin.getRect(newInfo(SMenuSkinInfo.INSETS, 0));
		Rectangle itemInsets = menuSkin.getRect(newInfo(SMenuSkinInfo.ITEM_INSETS, 0));
		Point border = menuSkin.getSize(newInfo(SMenuSkinInfo.BORDER, 0));
		Point arrow = menuSkin.getSize(newInfo(SMenuSkinInfo.ARROW, 0));
		int textWidth = 0, accWidth = 0, height = 0;
		for (int i = 0; i < items.size(); i++) {
			SMenuItem item = (SMenuItem) items.get(i);
			height += getItemHeight(gc, item);
			if (item.control != null) {
				// An item hosting a control is measured by the control's preferred width in the
				// text column.
				textWidth = Math.max(textWidth, item.control.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
			} else if ((item.getStyle() & SWT.SEPARATOR) == 0) {
				gc.setFont(itemSkin.getFont(newInfo(SMenuSkinInfo.FONT, 0)));
				textWidth = Math.max(textWidth, gc.textExtent(getText(item), SWT.DRAW_MNEMONIC).x);
				if (item.acceleratorText != null) accWidth = Math.max(accWidth, gc.textExtent(item.acceleratorText).x);
			}
		}
		gc.dispose();
		// Width follows the paint layout: borders and insets on both sides, gripper and image
		// columns, the widest label, the accelerator gap and widest accelerator when any, the item
		// left inset, the arrow, and two item right insets because the arrow and the accelerators
		// each end an inset short of their right edge.
		int width = border.x * 2 + insets.x + insets.width + getGripperWidth() + getImageColumnWidth() + textWidth
				+ (accWidth > 0 ? ACCELERATOR_GAP + accWidth : 0) + itemInsets.x + arrow.x + itemInsets.width * 2;
		height += border.y * 2 + insets.y + insets.height;
		// A hint replaces the computed value.
		if (wHint != SWT.DEFAULT) width = wHint;
		if (hHint != SWT.DEFAULT) height = hHint;
		return new Point(width, height);
	}

	private int getGripperWidth() {
		for (int i = 0; i < items.size(); i++) {
			// The gripper column exists only if some item is movable; otherwise it is 0 and every
			// column shifts left.
			if (((SMenuItem) items.get(i)).movable) return menuSkin.getSize(newInfo(SMenuSkinInfo.GRIPPER, 0)).x;
		}
		return 0;
	}

	private int getItemHeight(GC gc, SMenuItem item) {
		if ((item.getStyle() & SWT.SEPARATOR) != 0) {
			Rectangle rect = menuSkin.getRect(newInfo(SMenuSkinInfo.SEPARATOR, 0));
			// A separator row is the separator's thickness with the separator rect's y as margin
			// above and below.
			return menuSkin.getSize(newInfo(SMenuSkinInfo.SEPARATOR, 0)).y + 2 * rect.y;
		}
		Rectangle itemInsets = menuSkin.getRect(newInfo(SMenuSkinInfo.ITEM_INSETS, 0));
		int content = 16;
		if (item.control != null) {
			content = item.control.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
		} else {
			gc.setFont(itemSkin.getFont(newInfo(SMenuSkinInfo.FONT, 0)));
			// Other rows take the largest of 16, the font height and the image height (or the
			// control's height), plus the top and bottom item insets; a 15 high font and a 20 high
			// image with insets 2 and 2 give 24.
			content = Math.max(content, gc.getFontMetrics().getHeight());
			Image image = item.getImage();
			if (image != null && !image.isDisposed()) content = Math.max(content, image.getBounds().height);
		}
		return content + itemInsets.y + itemInsets.height;
	}

	/** Gives each item its row and places item controls. */
	void layoutItems() {
		if (isDisposed()) return;
		Rectangle area = getClientArea();
		Rectangle insets = menuSkin.getRect(newInfo(SMenuSkinInfo.INSETS, 0));
		Point border = menuSkin.getSize(newInfo(SMenuSkinInfo.BORDER, 0));
		GC gc = new GC(this);
		int y = area.y + border.y + insets.y;
		int x = area.x + border.x + insets.x;
		int width = Math.max(0, area.width - 2 * border.x - insets.x - insets.width);
		// Controls start after the gripper and image columns and stretch to the row's right edge.
		int controlX = x + getGripperWidth() + getImageColumnWidth();
		for (int i = 0; i < items.size(); i++) {
			SMenuItem item = (SMenuItem) items.get(i);
			int h = getItemHeight(gc, item);
			item.bounds = new Rectangle(x, y, width, h);
			if (item.control != null && !item.control.isDisposed()) {
				item.control.setBounds(controlX, y, Math.max(0, x + width - controlX), h);
			}
			y += h;
		}
		gc.dispose();
		laidOut = true;
	}

	private void onPaint(GC gc) {
		updateStyle();
		if (!laidOut) layoutItems();
		Rectangle area = getClientArea();
		Point border = menuSkin.getSize(newInfo(SMenuSkinInfo.BORDER, 0));
		Rectangle itemInsets = menuSkin.getRect(newInfo(SMenuSkinInfo.ITEM_INSETS, 0));
		Point check = menuSkin.getSize(newInfo(SMenuSkinInfo.CHECK_MARK, 0));
		Point arrow = menuSkin.getSize(newInfo(SMenuSkinInfo.ARROW, 0));
		int gripper = getGripperWidth();
		int imageColumn = getImageColumnWidth();
		// Painting order matters: menu background, then the gripper and image column strip, then
		// the items, and the border last so nothing covers it.
		menuSkin.drawBackground(gc, area, newInfo(SMenuSkinInfo.PARENT, 0));
		menuSkin.drawBackground(gc, new Rectangle(area.x + border.x, area.y + border.y, gripper + imageColumn,
				area.height - 2 * border.y), newInfo(SMenuSkinInfo.IMAGE, 0));
		for (int i = 0; i < items.size(); i++) {
			SMenuItem item = (SMenuItem) items.get(i);
			Rectangle r = item.bounds;
			// The DISABLED and HOT bits combine, so a disabled hot item has both.
			int state = (item.enabled ? 0 : SMenuSkinInfo.DISABLED) | (item == hotItem ? SMenuSkinInfo.HOT : 0);
			if ((item.getStyle() & SWT.SEPARATOR) != 0) {
				Rectangle rect = menuSkin.getRect(newInfo(SMenuSkinInfo.SEPARATOR, 0));
				int h = menuSkin.getSize(newInfo(SMenuSkinInfo.SEPARATOR, 0)).y;
				menuSkin.drawDecoration(gc, new Rectangle(r.x + gripper + imageColumn, r.y + rect.y, r.width - gripper - imageColumn, h),
						newInfo(SMenuSkinInfo.SEPARATOR, state));
				continue;
			}
			if (item.globalItem) menuSkin.drawBackground(gc, r, newInfo(SMenuSkinInfo.ITEM_AREA, state));
			if (item == hotItem && item.control == null) itemSkin.drawBackground(gc, r, newInfo(SMenuSkinInfo.ITEM, state));
			if (item.movable) {
				menuSkin.drawDecoration(gc, new Rectangle(r.x, r.y + itemInsets.y, gripper, r.height - itemInsets.y - itemInsets.height),
						newInfo(SMenuSkinInfo.GRIPPER, state));
			}
			// A control paints itself; only the background and gripper are drawn for its row.
			if (item.control != null) continue;
			int imageX = r.x + gripper + itemInsets.x;
			Image image = item.getImage();
			if (image != null && !image.isDisposed()) {
				Rectangle ib = image.getBounds();
				menuSkin.drawImage(gc, new Rectangle(imageX, r.y + (r.height - ib.height) / 2, ib.width, ib.height), image,
						newInfo(SMenuSkinInfo.IMAGE, state));
			} else if (item.selected) {
				itemSkin.drawDecoration(gc, new Rectangle(imageX, r.y + (r.height - check.y) / 2, check.x, check.y),
						newInfo(SMenuSkinInfo.CHECK_MARK, state));
			}
			gc.setFont(itemSkin.getFont(newInfo(SMenuSkinInfo.FONT, state)));
			String text = getText(item);
			Point extent = gc.textExtent(text, SWT.DRAW_MNEMONIC);
			int textX = r.x + gripper + imageColumn;
			int flags = SWT.DRAW_TRANSPARENT | (showHotkey ? SWT.DRAW_MNEMONIC : 0);
			itemSkin.drawText(gc, new Rectangle(textX, r.y + (r.height - extent.y) / 2, extent.x, extent.y), text, flags,
					newInfo(SMenuSkinInfo.ITEM_TEXT, state));
			// Accelerators end two item insets and an arrow width before the row's right edge,
			// leaving the arrow column free.
			int right = r.x + r.width - itemInsets.width - arrow.x - itemInsets.width;
			if (item.acceleratorText != null) {
				Point acc = gc.textExtent(item.acceleratorText);
				itemSkin.drawText(gc, new Rectangle(right - acc.x, r.y + (r.height - acc.y) / 2, acc.x, acc.y), item.acceleratorText,
						SWT.DRAW_TRANSPARENT, newInfo(SMenuSkinInfo.ITEM_TEXT, state));
			}
			if ((item.getStyle() & SWT.CASCADE) != 0) {
				itemSkin.drawDecoration(gc, new Rectangle(r.x + r.width - itemInsets.width - arrow.x, r.y + (r.height - arrow.y) / 2,
						arrow.x, arrow.y), newInfo(SMenuSkinInfo.ARROW, state));
			}
		}
		// One pixel less in each direction so the right and bottom border lines fall inside the
		// client area.
		menuSkin.drawBorder(gc, new Rectangle(area.x, area.y, area.width - 1, area.height - 1), newInfo(SMenuSkinInfo.BORDER, 0));
	}

	private void onMouseMove(Event e) {
		SMenuItem item = getItem(new Point(e.x, e.y));
		if (item != null && (item.getStyle() & SWT.SEPARATOR) != 0) item = null;
		// Leaving all items or staying on the hot one changes nothing, so an open sub menu stays
		// open while the pointer crosses a gap or separator.
		if (item == null || item == hotItem) return;
		setHotItem(item);
		if ((item.getStyle() & SWT.CASCADE) != 0) {
			openSubMenu(item, false);
		} else {
			closeSubMenu();
		}
	}

	private void onMouseUp(Event e) {
		// Only the first mouse button runs items.
		if (e.button != 1) return;
		SMenuItem item = getItem(new Point(e.x, e.y));
		if (item != null) select(item);
	}

	/**
	 * Runs an item: a cascade item opens its menu; any other enabled item toggles its check, hides
	 * the menus and then fires Selection.
	 */
	private void select(SMenuItem item) {
		int style = item.getStyle();
		// Disabled items, items hosting a control and separators cannot be run.
		if (!item.enabled || item.control != null || (style & SWT.SEPARATOR) != 0) return;
		if ((style & SWT.CASCADE) != 0) {
			openSubMenu(item, true);
			return;
		}
		if ((style & SWT.CHECK) != 0) {
			item.selected = !item.selected;
		} else if ((style & SWT.RADIO) != 0) {
			int index = items.indexOf(item);
			// A radio group is the unbroken run of radio items around this one; in [radio A, radio
			// B, separator, radio C], choosing B clears A but leaves C.
			for (int i = index - 1; i >= 0 && (getItem(i).getStyle() & SWT.RADIO) != 0; i--) getItem(i).selected = false;
			for (int i = index + 1; i < items.size() && (getItem(i).getStyle() & SWT.RADIO) != 0; i++) getItem(i).selected = false;
			item.selected = true;
		}
		// The menus close before Selection fires; a Hide listener may dispose the item, hence the
		// check.
		hideAll();
		if (!item.isDisposed()) item.notifyListeners(SWT.Selection, new Event());
	}

	/** Moves the hot item by step, skipping separators and disabled items. */
	private void moveHot(int step) {
		int count = items.size();
		if (count == 0) return;
		// Without a hot item the start is -1 or count, so the first step lands on the first or
		// last item.
		int index = hotItem == null ? (step > 0 ? -1 : count) : items.indexOf(hotItem);
		for (int i = 0; i < count; i++) {
			// Adding count keeps the index positive for a step of -1, and the modulo wraps, so
			// from the last item a step of 1 reaches index 0.
			index = (index + step + count) % count;
			SMenuItem item = (SMenuItem) items.get(index);
			if ((item.getStyle() & SWT.SEPARATOR) == 0 && item.enabled) {
				setHotItem(item);
				return;
			}
		}
	}

	private void onKeyDown(Event e) {
		// MOD1 with c or v goes only to the copy and paste listeners, iterated over a copy of the
		// list.
		if ((e.stateMask & SWT.MOD1) != 0 && (e.keyCode == 'c' || e.keyCode == 'v')) {
			KeyEvent keyEvent = new KeyEvent(e);
			IBookmarkCopyPasteListener[] listeners = (IBookmarkCopyPasteListener[]) copyPasteListeners
					.toArray(new IBookmarkCopyPasteListener[copyPasteListeners.size()]);
			for (int i = 0; i < listeners.length; i++) {
				if (e.keyCode == 'c') listeners[i].copyData(keyEvent);
				else listeners[i].pasteData(keyEvent);
			}
			return;
		}
		switch (e.keyCode) {
		case SWT.ARROW_DOWN:
			moveHot(1);
			return;
		case SWT.ARROW_UP:
			moveHot(-1);
			return;
		case SWT.ARROW_RIGHT:
			if (hotItem != null && (hotItem.getStyle() & SWT.CASCADE) != 0) openSubMenu(hotItem, true);
			return;
		case SWT.ARROW_LEFT:
			// Left arrow closes this sub menu and gives activation back to its parent; on a root
			// menu it does nothing.
			if (parentMenu != null) {
				setVisible(false);
				if (!parentMenu.isDisposed()) {
					parentMenu.menuShell.setActive();
					parentMenu.setFocus();
				}
			}
			return;
		case SWT.ESC:
			// ESC closes only this sub menu, or the whole tree when this is the root.
			if (parentMenu != null) setVisible(false);
			else hideAll();
			return;
		case SWT.F1:
			if (hotItem != null) hotItem.notifyListeners(SWT.Help, new Event());
			return;
		case SWT.CR:
		case SWT.KEYPAD_CR:
			if (hotItem != null) select(hotItem);
			return;
		}
		if (showHotkey && e.character != 0) {
			for (int i = 0; i < items.size(); i++) {
				SMenuItem item = (SMenuItem) items.get(i);
				String text = item.getText();
				// The mnemonic is the character after the first '&', compared case-insensitively;
				// the first matching item is run through select, which still refuses disabled
				// items.
				int amp = text.indexOf('&');
				if (amp >= 0 && amp + 1 < text.length()
						&& Character.toLowerCase(text.charAt(amp + 1)) == Character.toLowerCase(e.character)) {
					setHotItem(item);
					select(item);
					return;
				}
			}
		}
	}

	public void setData(String key, Object value) {
		super.setData(key, value);
		// Changing the class or id marks the menu for restyling at the next measure or paint.
		if ("class".equalsIgnoreCase(key) || "id".equalsIgnoreCase(key)) { //$NON-NLS-1$ //$NON-NLS-2$
			updateStyle = true;
		}
	}

	private void updateStyle() {
		if (!updateStyle) return;
		updateStyle = false;
		// The style service is looked up in the display data under its class name; without one
		// nothing is styled, yet the flag stays cleared.
		StyleService styleService = (StyleService) getDisplay().getData(StyleService.class.getName());
		if (styleService != null) styleService.style(this, false, true);
	}

	/** The menu is styled as "menu", its items as "menuitem" in the normal, hover and disabled states. */
	public StyledElement[] getStyledElements() {
		String cls = DefaultStyledElement.getElementClassFromWidget(this);
		String id = DefaultStyledElement.getElementIdFromWidget(this);
		DefaultStyledElement menu = new DefaultStyledElement("menu", null, cls, null, id, menuSkin, this) { //$NON-NLS-1$
			public void setStyles(Map styles) {
				super.setStyles(styles);
				// New styles can change fonts and skin sizes, so the menu is measured and laid out
				// again.
				itemChanged();
			}
		};
		return new StyledElement[] { menu,
				new DefaultStyledElement(menu, "menuitem", null, cls, null, id, itemSkin, this), //$NON-NLS-1$
				new DefaultStyledElement(menu, "menuitem", null, cls, HOVER, id, itemSkin, this), //$NON-NLS-1$
				new DefaultStyledElement(menu, "menuitem", null, cls, DISABLED, id, itemSkin, this) }; //$NON-NLS-1$
	}

	public void setNative(boolean isNative) {
	}
}
