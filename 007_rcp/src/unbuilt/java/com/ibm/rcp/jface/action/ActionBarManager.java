package com.ibm.rcp.jface.action;

import com.ibm.rcp.ui.widgets.api.jface.ICustomActionBarRenderer;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.util.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Renders its items into one ToolBar held by a single locked CoolItem of a CoolBar. Only
 * ActionBarContributionItem may be added; add() asserts this.
 */
public class ActionBarManager extends ContributionManager implements
		ICustomRenderable {
	private int itemStyle;
	private CoolBar coolBar;
	private ToolBar toolBar;
	private CoolItem coolItem;
	private int coolBarStyle;
	private MenuManager chevronMenuManager;
	private MenuManager coolBarMenuManager;
	private Menu coolBarMenu;
	private ICustomActionBarRenderer buttonRenderer;
	private SpaceRenderer spaceRenderer;

	/**
	 * Fixed once at class load; it only gates the win32 button-size message in update().
	 */
	private static boolean runningOnWindows;
	static {
		runningOnWindows = false;
		if (SWT.getPlatform().equalsIgnoreCase("win32")) //$NON-NLS-1$
			runningOnWindows = true;
	}

	public ActionBarManager() {
		super();
		itemStyle = 0;
		toolBar = null;
		coolBarStyle = 0;
		coolBarMenuManager = new MenuManager();
		coolBarMenu = null;
	}

	public ActionBarManager(int style) {
		this();
		itemStyle = style;
	}

		public ActionBarManager(ToolBar tb) {
			this();
			toolBar = tb;
		}

	/**
	 * Order of creating controls:
	 * coolbar, toolbar, coolitem
	 */
	public ToolBar createControl(Composite parent) {
		// Existing controls are reused unless disposed. A toolbar given to the constructor is
		// moved into the cool bar, not recreated. Parent must be non-null even when all controls
		// exist, because its background is read at the end.
		if (!coolBarExist() && parent != null) {
			coolBar = new CoolBar(parent, coolBarStyle);
			// Lays out the cool bar's grandparent, so a change in the bar's height reaches one
			// level above its direct container.
			coolBar.addListener(SWT.Resize, new Listener() {
				public void handleEvent(Event e) {
					Composite parent = coolBar.getParent();
					if (parent != null) {
						parent = parent.getParent();
						if (parent != null) parent.layout();
					}
				}
			});
			coolBar.setMenu(getCoolBarMenu());
		}
		if (!toolBarExist() && parent != null) {
			toolBar = new ToolBar(coolBar, itemStyle);
			// Items added while no toolbar existed were skipped by update(), and the manager
			// stayed dirty, so update(false) fills them now.
			update(false);
		}
		else if (toolBarExist()) {
			toolBar.setParent(coolBar);
		}

		// The toolbar shares the cool bar's context menu. That menu is built against coolBar, so
		// the cool bar has to exist first.
		toolBar.setMenu(getCoolBarMenu());

		if (!coolItemExist() && toolBar != null) {
			// DROP_DOWN gives the item a chevron; selecting it with detail ARROW opens
			// handleChevron.
			coolItem = new CoolItem(coolBar, SWT.DROP_DOWN | SWT.PUSH);
			coolItem.setControl(toolBar);
		    // Must follow setControl, since setSizeFor reads the toolbar through
		    // coolItem.getControl().
		    setSizeFor(coolItem);

			coolItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (e.detail == SWT.ARROW) handleChevron(e);
				}
			});
		}

		coolBar.setLocked(true);
		toolBar.setBackground(parent.getBackground());
		coolBar.setBackground(parent.getBackground());

		return toolBar;
	}

	/**
	 * Recomputes size for coolItem.
	 */
	void updateSize() {
		if (coolItem != null)
			setSizeFor(coolItem);
	}

	private void setSizeFor(CoolItem coolItem) {
		setSizeFor(coolItem, -1);
	}

	/**
	 * Sets new size for coolItem.
	 */
	private void setSizeFor(CoolItem coolItem, int width) {
		// Width -1 keeps the computed size; any other width replaces only x. For example, computed
		// (150, 24) with width 200 gives size (200, 24), while preferred stays (150, 24).
		Point theSize = ((ToolBar) coolItem.getControl()).computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Point computedSize = coolItem.computeSize(theSize.x, theSize.y);
		coolItem.setPreferredSize(computedSize);
		if (width == -1)
			coolItem.setSize(computedSize);
		else
			coolItem.setSize(new Point(width, computedSize.y));
	}

	/**
	 * Returns the context menu of the coolbar, creating it on first use.
	 */
	Menu getCoolBarMenu() {
		// Created once and cached, parented on whatever coolBar was at the first call.
		if (coolBarMenu == null)
			coolBarMenu = coolBarMenuManager.createContextMenu(coolBar);
		return coolBarMenu;
	}

	/**
	 * Adds an action as a contribution item to
	 * this action bar manager.
	 */
	public void add(IAction action) {
		add(new ActionBarContributionItem(action));
	}

	/**
	 * Adds an <code>IContributionItem</code> to
	 * this manager.
	 */
	public void add(IContributionItem item) {
		Assert.isTrue(item instanceof ActionBarContributionItem);

		// A manager-level renderer replaces any renderer the item already had.
		if (item instanceof ICustomRenderable && buttonRenderer != null) {
			((ActionBarContributionItem)item).setCustomRenderer(buttonRenderer);
		}

		if (item instanceof ICustomRenderable && buttonRenderer != null) {
			if (((ActionBarContributionItem)item).getCustomRenderer() == null)
				((ActionBarContributionItem)item).setCustomRenderer(buttonRenderer);
			super.add(item);
		}
		else
			super.add(item);
	}

	/**
	 * Appends space to the toolbar.
	 */
	public void appendSpace() {
		// A spacer without an action. All spacers share one SpaceRenderer, so they all have the
		// same width.
		ActionBarContributionItem item = new ActionBarContributionItem();
		SpaceRenderer spaceRenderer = getSpaceRenderer();
		if (spaceRenderer != null) {
			item.setCustomRenderer(spaceRenderer);
			super.add(item);
		}
		update(true);
	}

	/**
	 * Notifies this contribution manager that the given contribution
	 * item has been added to it.  This method is called by the manager.
	 *
	 * @param item the added item
	 */
	protected void itemAdded(IContributionItem item) {
		super.itemAdded(item);
		// Rebuilds and resizes on every add, so a new item shows at once when controls exist.
		update(true);
		updateSize();

		// Append Space
		if (item instanceof ActionBarContributionItem && !item.isSeparator() &&
				spaceRenderer != null && spaceRenderer.width > 0) {
			appendSpace();
		}
	}

	/**
	 * Notifies this contribution manager that the given contribution
	 * item has been removed from it.  This method is called by the manager.
	 *
	 * @param item the removed item
	 */
	protected void itemRemoved(IContributionItem item) {
		super.itemRemoved(item);
		update(true);
		updateSize();
	}

	private void handleChevron(SelectionEvent e) {
		Control item = ((CoolItem) e.widget).getControl();
		if (!(item instanceof ToolBar))
			return;
		Point pt = new Point(e.x, e.y);
		ToolItem[] items = ((ToolBar) item).getItems();
		// Defaults to items.length (an empty menu) when the click x lies in no item. Example:
		// items spanning 0..23 and 24..47 with a click at x=30 give start=1, so the second item
		// and all after it go into the menu.
		int start = items.length;
		for (int i = 0, max = items.length; i < max; i++) {
			Rectangle ir = items[i].getBounds();
			if (pt.x >= ir.x && pt.x - ir.x <= ir.width) {
				start = i;
				break;
			}
		}
		// Only one chevron menu exists at a time; the previous one is disposed before rebuilding.
		if (chevronMenuManager != null) {
			chevronMenuManager.dispose();
		}
		chevronMenuManager = new MenuManager();
		for (int i = start; i < items.length; i++) {
			IContributionItem data = (IContributionItem) items[i].getData();
			if (data instanceof ActionBarContributionItem) {
				// Menu entries are new ActionContributionItems on the same action. Separators of
				// this item type are dropped; other separators become menu separators.
				if (data.isSeparator()) {
					continue;
				}
				ActionContributionItem contributionItem = new ActionContributionItem(
						((ActionBarContributionItem)data).getAction());
				chevronMenuManager.add(contributionItem);
			}
			else if (data instanceof SubContributionItem) {
				IContributionItem sidata = ((SubContributionItem)data).getInnerItem();
				if (sidata instanceof ActionContributionItem) {
					ActionContributionItem contributionItem = new ActionContributionItem(
							((ActionContributionItem)sidata).getAction());
					chevronMenuManager.add(contributionItem);
				}
			}
			else if (data.isSeparator()) {
				chevronMenuManager.add(new Separator());
			}
		}
		Menu mm = chevronMenuManager.createContextMenu(coolBar);
		// The event coordinates are relative to the cool bar; Menu.setLocation needs display
		// coordinates.
		Point coolBarPt = coolBar.toDisplay(new Point(e.x, e.y));
		mm.setLocation(coolBarPt.x, coolBarPt.y);
		mm.setVisible(true);
	}

	private boolean coolBarExist() {
		return coolBar != null && !coolBar.isDisposed();
	}

	private boolean coolItemExist() {
		return coolItem != null && !coolItem.isDisposed();
	}

	public CoolBar getCoolBarControl() {
		return coolBar;
	}

	public ToolBar getToolBarControl() {
		return toolBar;
	}

	/**
	 * If the toolbar has just become visible/invisible then
	 * resize/relayout.
	 */

	protected void relayout(ToolBar toolbar, int oldCount, int newCount) {
		// Relayout only when the toolbar goes between empty and non-empty.
		if ((oldCount == 0) != (newCount == 0)) { // one is zero and other is not
			Composite composite = toolbar.getParent();
			if (composite != null) composite.layout();
		}
	}

	/**
	 * Rebuilds this action bar based on a change to the contribution items.
	 * The toolbar is rebuilt if it is either dirty or if <code>force</code>
	 * is <code>true</code>.
	 */
	public void update(boolean force) {
		// A visible separator is emitted only before the next visible non-separator and never
		// first. Runs collapse to the last one, and trailing ones are dropped. Example: [sep1, A,
		// sep2, sep3, B, sep4] gives [A, sep3, B].
		if ((isDirty() || force) && toolBarExist()) {
			ToolItem oldItems[];
			int oldItemCount;

			oldItemCount = toolBar.getItemCount();

			IContributionItem items[] = getItems();

			// Create an extended list of contribution items that includes a
			// separator before the start of each group.
			// The size of the list is a conservative estimate (may have fewer items).
			ArrayList newItems = new ArrayList(items.length);

			IContributionItem pendingSeparator = null;
			for (int i = 0; i < items.length; i++) {
				IContributionItem item = items[i];
				if (item.isVisible()) {
					if (item.isSeparator()) {
						pendingSeparator = item;
					} else {
						// If inside a group then look for a pending separator.
						if (pendingSeparator != null) {
							if (newItems.size() > 0) {
								newItems.add(pendingSeparator);
							}
							pendingSeparator = null;
						}
						newItems.add(item);
					}
				}
			}

			// Remove old items
			oldItems = toolBar.getItems();
			ArrayList garbage = new ArrayList(oldItems.length);
			for (int i = 0; i < oldItems.length; i++) {
				Object data = oldItems[i].getData();
				// Items with no data, items no longer listed, and dynamic items are disposed, so
				// dynamic items are always refilled.
				if (data == null || !newItems.contains(data)
						|| ((data instanceof IContributionItem) && ((IContributionItem) data).isDynamic())) {
					garbage.add(oldItems[i]);
				}
			}
			// if we are going to change many items then turn off redraw to avoid flashing
			// For 3 or more items there will be a definite benefit to turning redraw off...
			boolean redraw = (newItems.size() - (oldItems.length-garbage.size())) >= 3;
			if (redraw)	toolBar.setRedraw(false);
			for (int i = garbage.size()-1; i >= 0 ; i--) {
				ToolItem ti = (ToolItem)garbage.get(i);
				if (!ti.isDisposed()) {
					Control ctl = ti.getControl();
					if (ctl != null) {
						ti.setControl(null); // to prevent cascade dispose
						ctl.dispose();
					}
					ti.dispose();
				}
			}

			// Add new items, start at correct location.
			oldItems = toolBar.getItems();
			// Index of the next surviving tool item, which is also the insert position for fill.
			// Matching or separator-for-separator items advance it; anything else is inserted
			// there.
			int oldItemsEnd = 0;
			for (Iterator it = newItems.iterator(); it.hasNext(); ) {
				IContributionItem newItem = (IContributionItem) it.next();
				IContributionItem existingItem = null;
				if (oldItemsEnd < oldItems.length)
					existingItem = (IContributionItem) oldItems[oldItemsEnd].getData();
				if (existingItem != null && newItem.equals(existingItem)) {
					oldItemsEnd++;
				} else if (existingItem != null && existingItem.isSeparator() && newItem.isSeparator()) {
					// replace the old separator with the new one
					oldItems[oldItemsEnd].setData(newItem);
					oldItemsEnd++;
				} else {
					newItem.fill(toolBar, oldItemsEnd);
				}
			}

			// remove remaining old items
			for (int i = oldItems.length - 1; i >= oldItemsEnd; i--) {
				ToolItem ti = oldItems[i];
				if (!ti.isDisposed()) {
					Control ctl = ti.getControl();
					if (ctl != null) {
						ti.setControl(null); // to prevent cascade dispose
						ctl.dispose();
					}
					ti.dispose();
				}
			}

			/* On Windows, size the toolbar buttons to the height of the
			 * control of the last item.
			 */
			if (runningOnWindows) {
				oldItems = toolBar.getItems();	// need to refresh since may have disposed some items
				// TB_SETBUTTONSIZE packs height in the high 16 bits and width 0 in the low. A
				// 22-pixel-high last control gives 22 << 16 = 1441792.
				int oic = toolBar.getItemCount();
				if (oic > 0) {
					int spacerWidth = 0;
					ToolItem lastItem = oldItems[oic - 1];
					if (!lastItem.isDisposed()) {
						Control control = lastItem.getControl();
						if (control != null) {
							spacerWidth = control.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y;
						}
					}
					if (spacerWidth != 0)
						OS.SendMessage(toolBar.handle, OS.TB_SETBUTTONSIZE, 0, spacerWidth << 16);
				}
			}

			// make visible (if already visible)
			setDirty(false);
			if (redraw) toolBar.setRedraw(true);
			int itemCount = toolBar.getItemCount();
			// oldItemCount was read before any item changed.
			relayout(toolBar, oldItemCount, itemCount);
		}
	}

	private boolean toolBarExist() {
		return toolBar != null && !toolBar.isDisposed();
	}

	/**
	 * Sets a space width to the toolbar.
	 */
	public void setSpaceWidth(int width) {
		// getSpaceRenderer creates the renderer if needed. Spacer canvases read width when sized,
		// so existing spacers pick up the value on their next layout.
		if (getSpaceRenderer() != null)
			spaceRenderer.setWidth(width);
	}

	/**
	 * Returns a space width for the toolbar.
	 */
	public int getSpaceWidth() {
		if (getSpaceRenderer() != null)
			return spaceRenderer.width;
		return 0;
	}

	private SpaceRenderer getSpaceRenderer() {
		if (spaceRenderer == null)
			spaceRenderer = new SpaceRenderer();
		return spaceRenderer;
	}

	public void setCustomRenderer(ICustomRenderer renderer) {
		// ICustomRenderer extends ICustomActionBarRenderer, so this cast always succeeds; it only
		// selects the overload.
		setCustomRenderer((ICustomActionBarRenderer)renderer);
	}

	/**
	 * Sets a custom button renderer.
	 * If no renderer is set a default button is created.
	 *
	 * @see com.ibm.rcp.ui.widgets.api.jface.ICustomActionBarRenderer
	 * @see com.ibm.rcp.jface.action.FlatButtonRenderer
	 */
	public void setCustomRenderer(ICustomActionBarRenderer renderer) {
		// Applies only to items added afterwards; existing items keep their renderer.
		buttonRenderer = renderer;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.ICustomRenderable#getCustomRenderer()
	 */
	public ICustomActionBarRenderer getCustomRenderer() {
		return buttonRenderer;
	}

	/**
	 * Sets control bounds.
	 */
	public void setControlBounds(int x, int y, int w, int h) {

		if (coolBar != null && toolBar != null) {
			coolBar.setBounds(x, y, w, h);
			// The toolbar sits at the cool bar's origin at its preferred size, whatever w and h
			// are.
			toolBar.setBounds(0, 0, toolBar.computeSize(SWT.DEFAULT,SWT.DEFAULT).x, toolBar.computeSize(SWT.DEFAULT,SWT.DEFAULT).y);
		}
	}

	/**
	 * Gets control bounds.
	 */
	public Rectangle getControlBounds() {
		if (coolBar != null && toolBar != null) {
			if (coolBar != null)
				return coolBar.getBounds();
			else // never
				return toolBar.getBounds();
		}
		return new Rectangle(0, 0, 0, 0);
	}

	/**
	 * Sets control background.
	 */
	public void setControlBackground(Color color) {
		// Skipped in high-contrast mode so the system colors stay.
		if (coolBar != null && toolBar != null && !Display.getCurrent().getHighContrast()) {
			coolBar.setBackground(color);
			toolBar.setBackground(color);
		}
	}

	/**
	 * Returns control background.
	 */
	public Color getControlBackground() {
		if (coolBar != null && toolBar != null) {
			if (coolBar != null)
				return coolBar.getBackground();
			else // never
				return toolBar.getBackground();
		}
		// Fallback when the controls have not been created.
		return Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);

	}

	/**
	 * Disposes this action bar manager.
	 */
	public void dispose() {

		// Disposing the cool bar also disposes its child toolbar, so the next check finds it
		// disposed.
		if (coolBarExist())
			coolBar.dispose();

		if (toolBarExist())
			toolBar.dispose();

		toolBar = null;

		if (chevronMenuManager != null) {
			chevronMenuManager.dispose();
			chevronMenuManager = null;
		}
		coolBarMenuManager.dispose();
		coolBarMenu = null;

		IContributionItem items[] = getItems();
		for (int i = 0; i < items.length; i++)
			items[i].dispose();
	}

	private class SpaceRenderer implements ICustomRenderer {
		int width = 0;

		private class SpaceCanvas extends Canvas {
			public SpaceCanvas(Composite parent, int style) {
				super(parent, style);
			}

			/**
			 * Hints are ignored: width is the renderer's current width, height is the parent's
			 * current height.
			 */
			public Point computeSize(int hint, int hint2) {
				Point point = new Point(width, getParent().getSize().y);
				return point;
			}

			public Point computeSize(int hint, int hint2, boolean changed) {
				return computeSize(hint, hint2);
			}
		}

		public Control createControl(Composite parent, int style,
				IAction action) {
			Canvas spaceCanvas = new SpaceCanvas(parent, style);
			spaceCanvas.setBackground(parent.getBackground());
			return spaceCanvas;
		}
		void setWidth(int width) {
			this.width = width;
		}
	}
}
