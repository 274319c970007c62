/*
 * Builds an SWT tool bar inside a single locked CoolBar item and keeps it in step with the
 * contribution items held by JFace's ContributionManager. createControl or createControl2 first
 * creates the CoolBar, then a ToolBar or SToolBar inside it, then a CoolItem that wraps it. update
 * compares the visible contributions with the widgets already present, reusing tool items that
 * match and filling new ones. Adding or removing an item forces an update and a CoolItem resize. A
 * chevron arrow on the CoolItem pops up a menu of the actions that no longer fit, and an optional
 * spacer renderer can insert fixed-width gaps after items.
 */
package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.rcp.ui.widgets.api.jface.ICustomActionBarRenderer;

import java.util.ArrayList;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

/**
 * A action bar manager manages the action bar's contributions. Each contribution
 * is represented by an action bar contribution item. This class is responsible
 * for creating the <code>ToolBar</code> and <code>CoolBar</code> controls.
 */
public class ActionBarManager extends ContributionManager implements
        ICustomRenderable {

    /**
     * Set once when the class loads, from SWT's platform name; only the Windows branch near the
     * end of update reads it.
     */
    private static boolean runningOnWindows = false;
    static {
        if (SWT.getPlatform().equalsIgnoreCase("win32")) {
            runningOnWindows = true;
        }
    }
    
	/**
	 * Constructor for ActionBarManager.
	 */
	public ActionBarManager() {
		super();
	}

	/**
	 * Constructor for ActionBarManager.
	 */
	public ActionBarManager(int m_itemStyle) {
		super();
        this.itemStyle = m_itemStyle;
	}

    /**
     * Style bits passed to the ToolBar or SToolBar that createControl or createControl2 creates;
     * the constructors that take no style leave it at 0.
     */
    private int itemStyle = 0;
    /**
     * update and the bounds and color methods check toolBar first and use stoolBar only when
     * toolBar is null.
     */
    private ToolBar toolBar = null;
    private CoolBar coolBar;
    private SToolBar stoolBar = null;
	private CoolItem coolItem;
    /**
     * Style bits for a new CoolBar, never changed from 0 in this class; createControl2 adds
     * SWT.FLAT to it.
     */
    private int coolBarStyle = 0;
    /**
     * Rebuilt on every chevron click, and the previous one is disposed first so its menu does not
     * linger.
     */
    private org.eclipse.jface.action.MenuManager chevronMenuManager;
    /**
     * Produces one lazily created context menu, which is shared by the CoolBar and whichever tool
     * bar is in use.
     */
    private org.eclipse.jface.action.MenuManager coolBarMenuManager = new org.eclipse.jface.action.MenuManager();
    private Menu coolBarMenu = null;
    /**
     * Applied only to items added after it is set; items already present keep their renderer.
     */
    private ICustomActionBarRenderer buttonRenderer;
    /**
     * Created lazily by getSpaceRenderer. itemAdded reads this field directly, so spacers are
     * appended automatically only once something has created it and given it a positive width.
     */
    private SpaceRenderer spaceRenderer;
    
	/**
	 * Constructor for ActionBarManager.
	 */
	public ActionBarManager(ToolBar toolbar) {
		this();
        // createControl does not rebuild a supplied tool bar: it moves it into the new CoolBar,
        // and the tool bar keeps its existing items.
        toolBar = toolbar;
	}

	/**
	 * Constructor for ActionBarManager.
	 */
	public ActionBarManager(SToolBar toolbar) {
		this();
		stoolBar = toolbar;
	}
    
	/**
	 * Creates and returns the <code>ToolBar</code> control for this Action Bar
	 * Manager.
     * 
	 * @param parent
	 * @return <code>ToolBar</code> the tool bar control
	 */
	public ToolBar createControl(Composite parent) {
        // The CoolBar must exist first because it becomes the parent of both the tool bar and the
        // CoolItem. An existing CoolBar that is not disposed is reused across repeated calls.
        if (!coolBarExist() && parent != null) {
			coolBar = new CoolBar(parent, coolBarStyle);
			coolBar.addListener(SWT.Resize, new Listener() {
				public void handleEvent(Event event) {
					// need to layout everything again in case the addition of a
					// caption or gripper caused CoolBar to wrap to a new row
					Composite parent = coolBar.getParent();
					if (parent == null)
						return;
					Composite mainFrame = parent.getParent();
                    if (mainFrame != null) {
                        mainFrame.layout();
                    }
				}
			});
            // Uses the shared context menu, created on first request against this CoolBar.
            coolBar.setMenu(getCoolBarMenu());
        }
        if (!toolBarExist() && parent != null) {
            // A new tool bar starts empty, and update(false) fills it only if the manager is
            // dirty.
            toolBar = new ToolBar(coolBar, itemStyle);
            update(false);
        } else if (toolBarExist()) {
            // A tool bar from the constructor or from an earlier call is moved under the current
            // CoolBar instead of being recreated.
            toolBar.setParent(coolBar);
        }
        toolBar.setMenu(getCoolBarMenu());
        if (!coolItemExist() && toolBar != null) {
            // DROP_DOWN gives the CoolItem a chevron arrow when the tool bar is cut off. The
            // listener below reacts only to clicks on that arrow, where event.detail is SWT.ARROW.
            coolItem = new CoolItem(coolBar, SWT.DROP_DOWN | SWT.PUSH);
            coolItem.setControl(toolBar);
            // Sized after setControl, because setSizeFor measures the item's control.
            setSizeFor(coolItem);
			coolItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
                    if (event.detail == SWT.ARROW) {
						handleChevron(event);
                    }
				}
			});
        }
        // Locking stops the user from dragging the CoolItem to another position or row.
        coolBar.setLocked(true);
        // set background for toolbar and coolbar
        toolBar.setBackground(parent.getBackground());
        coolBar.setBackground(parent.getBackground());
		return toolBar;
	}

	/**
	 * Follows the same sequence as createControl, but builds a flat CoolBar and an SToolBar, and
	 * an SToolBar supplied earlier is not reparented.
	 */
	public SToolBar createControl2(Composite parent) {
        if (!coolBarExist() && parent != null) {
			coolBar = new CoolBar(parent,
					coolBarStyle | SWT.FLAT);
			coolBar.addListener(SWT.Resize, new Listener() {
				public void handleEvent(Event event) {
					// need to layout everything again in case the addition of a
					// caption or gripper caused CoolBar to wrap to a new row
					Composite parent = coolBar.getParent();
					if (parent == null)
						return;
					Composite mainFrame = parent.getParent();
                    if (mainFrame != null) {
                        mainFrame.layout();
                    }
				}
			});
            coolBar.setMenu(getCoolBarMenu());
        }
        if (!stoolBarExist() && parent != null) {
            stoolBar = new SToolBar(coolBar, itemStyle);
            update(false);
        }
        stoolBar.setMenu(getCoolBarMenu());
        if (!coolItemExist() && stoolBar != null) {
            coolItem = new CoolItem(coolBar, SWT.DROP_DOWN | SWT.PUSH);
            coolItem.setControl(stoolBar);
            setSizeFor(coolItem);
            coolItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
                    if (event.detail == SWT.ARROW) {
						handleChevron(event);
                    }
				}
			});
        }
        coolBar.setLocked(true);
        // set background for toolbar and coolbar
        stoolBar.setBackground(parent.getBackground());
        coolBar.setBackground(parent.getBackground());
		return stoolBar;
	}

	/**
	 * Called after every add and remove so the CoolItem grows or shrinks with the tool bar's
	 * contents.
	 */
	void updateSize() {
        if (coolItem != null) {
			setSizeFor(coolItem);
        }
	}
    
	private void setSizeFor(CoolItem item) {
		setSizeFor(item, -1);
	}
    
	/**
	 * Takes the control's natural size and passes it through CoolItem.computeSize, which adds the
	 * item's trim; the result becomes both the preferred and the current size. A spaceWidth other
	 * than -1 overrides only the width: a control measuring 120x24 is sized by computeSize(120,
	 * 24), and spaceWidth 40 would keep that height with width 40. In this class the only caller
	 * passes -1.
	 */
	private void setSizeFor(CoolItem item, int spaceWidth) {
		Control control = item.getControl();
		Point point = item.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Point itemSize = item.computeSize(point.x, point.y);
		item.setPreferredSize(itemSize);
		if (spaceWidth == -1)
			item.setSize(itemSize);
		else
			item.setSize(new Point(spaceWidth, itemSize.y));
	}

    /**
     * Created once, on the first call, as a context menu of coolBar; later calls return the same
     * Menu.
     */
    Menu getCoolBarMenu() {
        if (coolBarMenu == null)
	    coolBarMenu = coolBarMenuManager.createContextMenu(coolBar);
	    return coolBarMenu;
    }
    
	/**
	 * Adds an action. Wraps it inside a contribution item.
	 * 
	 * @param action
	 */
	public void add(IAction action) {
		// Each action is wrapped in an ActionBarContributionItem so it passes the type assertion
		// in add(IContributionItem).
		add(new ActionBarContributionItem(action));
	}

	/**
	 * Adds a contribution item to the action bar. 
	 * 
	 * @param item
	 */
	public void add(IContributionItem item) {
		// Only ActionBarContributionItem instances are accepted; the SToolBar branch of update
		// relies on this when it casts contributions to that type.
		Assert.isTrue(item instanceof ActionBarContributionItem);
        // A button renderer set on this manager is applied to renderable items before the base
        // class adds them, so the update triggered by itemAdded builds them with it.
        if (item instanceof ICustomRenderable && buttonRenderer != null) {
            ((ActionBarContributionItem)item).setCustomRenderer(buttonRenderer);
        }
        if (item instanceof ICustomRenderable && buttonRenderer != null) {
            if(((ActionBarContributionItem)item).getCustomRenderer() == null){
                ((ActionBarContributionItem)item).setCustomRenderer(buttonRenderer);
            }
			super.add(item);
        } else {
			super.add(item);
        }
	}

    /**
     * Adds a contribution whose control is a blank SpaceCanvas, then forces an update. If no
     * spacer renderer is available, nothing is added but the update still runs.
     */
    public void appendSpace() {
        ActionBarContributionItem item = new ActionBarContributionItem();
        SpaceRenderer spaceRenderer = getSpaceRenderer();
        if (spaceRenderer != null) {
            item.setCustomRenderer(spaceRenderer);
            super.add(item);
        }
        update(true);
    }
    
	/**
	 * @see org.eclipse.jface.action.ContributionManager#itemAdded(IContributionItem)
	 */
	protected void itemAdded(IContributionItem item) {
		// Each addition forces a full update and a CoolItem resize. A non-separator
		// ActionBarContributionItem is then followed by a spacer, but only when the renderer field
		// exists with a width above 0.
		super.itemAdded(item);
		update(true);
		updateSize();
        if (item instanceof ActionBarContributionItem && !item.isSeparator() && spaceRenderer != null) {
            if (spaceRenderer.width > 0) 
                appendSpace();
        }
	}
	/**
	 * @see org.eclipse.jface.action.ContributionManager#itemRemoved(IContributionItem)
	 */
	protected void itemRemoved(IContributionItem item) {
		// Removal forces an update so the widget for the removed item is disposed, then resizes
		// the CoolItem.
		super.itemRemoved(item);
		update(true);
		updateSize();
	}

	/**
	 * Builds and shows a pop-up menu for the tool items from the first one under the clicked arrow
	 * to the end of the bar, so the actions cut off by the CoolItem can still be reached.
	 */
	private void handleChevron(SelectionEvent event) {
		// The local coolItem hides the field; the event's widget is the CoolItem whose arrow was
		// clicked.
		CoolItem coolItem = (CoolItem) event.widget;
		Control control = coolItem.getControl();

		if (!(control instanceof ToolBar) && !(control instanceof SToolBar)) // this is not the CoolItem we are looking for...
			return;

		// figure out which item on the toolBar is first completely hidden
		Point point = new Point (event.x, event.y);
		
		Object[] items;
		Rectangle itemBounds;
		// Items from either tool bar type are read into one Object array. The array's runtime type
		// then decides which item class supplies bounds, and any other array type ends the method
		// without a menu.
		items = (control instanceof SToolBar) ? (Object[]) ((SToolBar) control).getItems() : ((ToolBar) control).getItems();
		int firstHiddenItem = 0;
		// Stops at the first item whose horizontal span contains the arrow's x. With three 24-wide
		// items at x 0, 24 and 48 and an arrow at x 50, the checks fail for 0 and 24 and pass at
		// 48 (50 - 48 = 2 <= 24), so items from index 2 on are listed. If no item matches,
		// firstHiddenItem ends at items.length and the menu is empty.
		for (firstHiddenItem = 0; firstHiddenItem < items.length; firstHiddenItem++) {
			// rect: where clicked point (wrt toolBar) is relative to this toolItem
			if (items instanceof SToolItem[]) {
				itemBounds = ((SToolItem) items[firstHiddenItem]).getBounds();
			} else if (items instanceof ToolItem[]) {
				itemBounds = ((ToolItem) items[firstHiddenItem]).getBounds();
			} else {
				return;
			}
			if (point.x >= itemBounds.x && point.x - itemBounds.x <= itemBounds.width)
				break;
		}

		// Create menu with menu items for each hidden action. Separators of
		// action bar items are skipped.
		if (chevronMenuManager != null)
			chevronMenuManager.dispose();
		// A fresh manager is built on every click because the set of hidden items depends on the
		// current width.
		chevronMenuManager = new org.eclipse.jface.action.MenuManager();
		for (int i = firstHiddenItem; i < items.length; i++) {
			// Each tool item's data holds the contribution that filled it. Menu entries wrap that
			// contribution's action in a new ActionContributionItem instead of reusing the bar's
			// item.
			IContributionItem data = (IContributionItem) ((Item) items[i]).getData();
			if (data instanceof ActionBarContributionItem) {
				ActionContributionItem item = new ActionContributionItem(((ActionBarContributionItem)data).getAction());
				// Separator ActionBarContributionItems are left out, while plain separators of
				// other types become menu separators.
				if (!data.isSeparator()) {
					chevronMenuManager.add(item);
				}
			} else if (data instanceof SubContributionItem) {
				IContributionItem innerItem = ((SubContributionItem) data).getInnerItem();
				if (innerItem instanceof ActionContributionItem) {
					ActionContributionItem item = new ActionContributionItem(((ActionContributionItem)innerItem).getAction());
					chevronMenuManager.add(item);
				}
			} else if (data.isSeparator()) {
				chevronMenuManager.add(new Separator());
			} 
		}

		// Get menu popup context menu at the proper location.
		Menu chevronMenu = chevronMenuManager.createContextMenu(coolBar);
		// The arrow's position is converted from CoolBar coordinates to display coordinates, which
		// Menu.setLocation expects.
		point = coolBar.toDisplay(new Point(event.x, event.y));
		chevronMenu.setLocation(point.x, point.y);
		chevronMenu.setVisible(true);
	}

    /**
     * Treats a disposed CoolBar as absent so createControl builds a new one.
     */
    private boolean coolBarExist() {
        if (coolBar != null && !coolBar.isDisposed()) {
			return true;
        }
		return false;
	}
    
    private boolean coolItemExist() {
        if (coolItem != null && !coolItem.isDisposed()) {
			return true;
        }
		return false;
	}

	public CoolBar getCoolBarControl()
	{
		return coolBar;
	}

	public ToolBar getToolBarControl()
	{
		return toolBar;
	}

	public SToolBar getSToolBarControl()
	{
		return stoolBar;
	}

	/**
	 * Only a change between empty and non-empty affects whether the bar takes space, so only then
	 * is the parent laid out. Going from 0 to 3 items relays out; going from 2 to 5 does not.
	 */
	protected void relayout(ToolBar toolbar, int previousCount, int itemCount) {
		// relayout if the item count has changed from zero or to zero
        if ((previousCount == 0) != (itemCount == 0)) {
            Composite mainFrame = toolbar.getParent();
            if (mainFrame != null) {
            mainFrame.layout();
        }
        }
    }
	protected void relayout(SToolBar toolbar, int previousCount, int itemCount) {
		// relayout if the item count has changed from zero or to zero
        if ((previousCount == 0) != (itemCount == 0)) {
            Composite mainFrame = toolbar.getParent();
            if (mainFrame != null) {
            mainFrame.layout();
        }
        }
    }

    /**
     * Updates this control.
     * 
     * @param force
     *            <code>true</code> means update even if not dirty, and <code>false</code>
     *            for normal incremental updating
     */
    public void update(boolean force) {
		// Returns at once unless the manager is dirty or the caller forces the update.
		if (!isDirty() && !force) {
			return;
		}
        // With no undisposed tool bar there is nothing to synchronize, and the dirty state is left
        // unchanged.
        if (toolBarExist() || stoolBarExist()) {
			// The count before any change is kept so relayout can tell whether the bar became
			// empty or non-empty.
			int itemCount = 0;
			if (toolBar != null) {
				itemCount = toolBar.getItemCount();
			} else {
				itemCount = stoolBar.getItemCount();
			}
			// Get the visible contribution items; separators are kept
			// only between other items.
			IContributionItem[] list = getItems();
			ArrayList itemsToAdd = new ArrayList(list.length);
			IContributionItem separator = null;
            // Leading and trailing separators are dropped, and a run of separators collapses to
            // its last one. The visible list [sep1, A, sep2, sep3, B, sep4] yields [A, sep3, B].
            for (int i = 0; i < list.length; i++) {
                if (list[i].isVisible()) {
					if (list[i].isSeparator()) {
                        if (itemsToAdd.size() <= 0) {
							separator = null;
                        } else {
							separator = list[i];
                        }
                    } else {
                        if (separator != null) {
                            if (itemsToAdd.size() > 0) {
								itemsToAdd.add(separator);
                            }
							separator = null;
                        }
						itemsToAdd.add(list[i]);
					}
				}
			}

			// Get current ToolBar items
			Widget[] toolBarItems = null;
			if (toolBar != null) {
				toolBarItems = toolBar.getItems();
			} else {
				toolBarItems = stoolBar.getItems();
			}
			// Collect items to be removed - no data, not in itemsToAdd, or dynamic
            ArrayList<Object> toRemove = new ArrayList<Object>(toolBarItems.length);
            // A tool item is discarded if it has no contribution, if its contribution is no longer
            // wanted (compared with equals), or if the contribution is dynamic, so dynamic items
            // are always refilled.
            for (int i = 0; i < toolBarItems.length; i++) {
                Object data = ((Item)toolBarItems[i]).getData();
                if (data == null
                        || !itemsToAdd.contains(data) || 
                        (data instanceof IContributionItem && ((IContributionItem)data).isDynamic())) {
                    toRemove.add(toolBarItems[i]);
                }
            }

			// Turn off redraw when adding many items
            int numberToAdd = itemsToAdd.size() - (toolBarItems.length - toRemove.size());
            boolean batchChanges = numberToAdd >= 3;
            if (batchChanges)
                if (toolBar != null) {
            		toolBar.setRedraw(false);
                } else if (stoolBar != null) {
            		stoolBar.setRedraw(false);
                }
			// Remove items that are not needed.
            for (int i = toRemove.size(); --i >= 0;) {
                final Item item = (Item) toRemove.get(i);
                if (item instanceof ToolItem) {
                    if (!item.isDisposed()) {
                        Control ctrl = ((ToolItem) item).getControl();
                        if (ctrl != null) {
                            ((ToolItem) item).setControl(null);
                            ctrl.dispose();
                        }
                        item.dispose();
                    }
                } else if (item instanceof SToolItem) {
                    if (!item.isDisposed()) {
                        Control ctrl = ((SToolItem) item).getControl();
                        if (ctrl != null) {
                            ((SToolItem) item).setControl(null);
                            ctrl.dispose();
                        }
                        item.dispose();
                    }
                }
            }		

			// Items are read again so the indices reflect only the survivors.
			if (toolBar != null) {
				toolBarItems = toolBar.getItems();
			} else {
				toolBarItems = stoolBar.getItems();
			}
			// source walks the surviving tool items in order, and stop is the index where the next
			// new item is inserted.
			int stop = 0;
			int source = 0;

			// Add in new items, reusing existing tool items that already match.
            for (int i = 0; i < itemsToAdd.size(); i++) {
                final Item titem = (source < toolBarItems.length) ? (Item) toolBarItems[source]
                        : null;
                final IContributionItem cj = (IContributionItem) (titem != null ? titem.getData()
                        : null);
                final IContributionItem contribution = (IContributionItem)itemsToAdd.get(i);
                if (cj != null && contribution.equals(cj)) {
                    source++;
                    stop++;
                    continue;
                } else if (cj != null && cj.isSeparator() && contribution.isSeparator()) {
                    // Reuse the existing separator item for this contribution.
					toolBarItems[source].setData(contribution);
                    source++;
                    stop++;
                    continue;
                }

                // If we are not at a place where we can simply patch an
                // existing SWT ToolItem into place, fill a new one.
                if (toolBar != null) {
					int start = toolBar.getItemCount();
					contribution.fill(toolBar, stop);
					stop += toolBar.getItemCount() - start;
				} else {
					int start = stoolBar.getItemCount();
					((ActionBarContributionItem) contribution).fill(stoolBar, stop);
					stop += stoolBar.getItemCount() - start;
                }
            }
			// Cleanup obsolete ToolBarItems
			stop = toolBarItems.length;
            while (--stop >= source) {
                final Item item = (Item) toolBarItems[stop];
                if (!item.isDisposed()) {
                    if (item instanceof ToolItem) {
                        Control ctrl = ((ToolItem) item).getControl();
                        if (ctrl != null) {
                            ((ToolItem) item).setControl(null);
                            ctrl.dispose();
                        }
                        item.dispose();
                    } else if (item instanceof SToolItem) {
                        Control ctrl = ((SToolItem) item).getControl();
                        if (ctrl != null) {
                            ((SToolItem) item).setControl(null);
                            ctrl.dispose();
                        }
                        item.dispose();
                    }
            }
            }

			// On Windows, compute the size of the last item's control
            if (runningOnWindows) {
				int h = 0;
				if (toolBar != null) {
			toolBarItems = toolBar.getItems();
			h = toolBar.getItemCount();
				} else if (stoolBar != null) {
					toolBarItems = stoolBar.getItems();
					h = stoolBar.getItemCount();
				}
                if (h > 0) {
					h = 0;
                    final Item lastItem = (Item) toolBarItems[toolBarItems.length - 1];
                    if (!lastItem.isDisposed()) {
                        Control c;
                        if ((lastItem) instanceof ToolItem) {
                            c = ((ToolItem) lastItem).getControl();
                        } else {
                            c = ((SToolItem) lastItem).getControl();
                        }
                        if (c != null)
                            h = c.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y;
                    }
				}
			}
			// The widgets now match the contributions, so the manager is marked clean.
			setDirty(false);
            // Redraw is turned back on only if it was turned off above.
            if (batchChanges) {
                if (toolBar != null) {
                    toolBar.setRedraw(true);
                } else if (stoolBar != null) {
                    stoolBar.setRedraw(true);
                }
            }
            // Compares the counts from before and after the update to decide whether the parent
            // needs a layout.
            if (toolBar != null) {
			int newItemCount = toolBar.getItemCount();
			relayout(toolBar, itemCount, newItemCount);
        } else if (stoolBar != null) {
                int newItemCount = stoolBar.getItemCount();
                relayout(stoolBar, itemCount, newItemCount);
            }
        }
    }
	private boolean toolBarExist() {
		if (toolBar != null && !toolBar.isDisposed()) return true;
		return false;
	}
    
	private boolean stoolBarExist() {
        if (stoolBar != null && !stoolBar.isDisposed())
            return true;
        return false;
    }
    
    /**
     * @param spaceWidth
     */
    public void setSpaceWidth(int spaceWidth) {
        if (getSpaceRenderer() != null) {
            spaceRenderer.setWidth(spaceWidth);
        }
    }
    
    /**
     * @return int - Space width
     */
    public int getSpaceWidth() {
        if (getSpaceRenderer() != null) {
            return spaceRenderer.width;
        } else {
            return 0;
        }
    }
    
    /**
     * Produces blank canvases used as gaps between tool items; every canvas it created reads the
     * single width field.
     */
    private class SpaceRenderer implements ICustomRenderer {

        int width = 0;
        
        private class SpaceCanvas extends Canvas {
            public SpaceCanvas(Composite parent, int style) {
                super(parent, style);
            }

            /**
             * Ignores the hints: the gap takes the renderer's current width and the parent's
             * current height. A width of 8 in a 200x30 tool bar gives 8x30.
             */
            public Point computeSize(int wHint, int hHint) {
                Point size = getParent().getSize();
                return new Point(width, size.y);
            }

            /**
             * Sends the three-argument form through the same rule so every layout path gets the
             * same size.
             */
            public Point computeSize(int wHint, int hHint, boolean changed) {
                return computeSize(wHint, hHint);
            }
        }
        
        /**
         * @see com.ibm.rcp.jface.action.ICustomRenderer#createControl(org.eclipse.swt.widgets.Composite,
         *      int, org.eclipse.jface.action.IAction)
         */
        public Control createControl(Composite parent, int style, IAction action) {
            Canvas canvas = new SpaceCanvas(parent, style);
            // Copies the parent's background so the gap blends into the bar.
            canvas.setBackground(parent.getBackground());
            return canvas;
        }
        
        void setWidth(int width) {
            this.width = width;
        }
    }
    
    /**
     * @return SpaceRenderer
     */
    private SpaceRenderer getSpaceRenderer() {
        // Lazily creates the renderer, so this never returns null.
        if (spaceRenderer == null) {
            spaceRenderer = new SpaceRenderer();
        }
        return spaceRenderer;
    }
    
    /**
     * ICustomRenderer extends ICustomActionBarRenderer, so the cast always succeeds and both
     * overloads store into buttonRenderer.
     */
    public void setCustomRenderer(ICustomRenderer renderer) {
        setCustomRenderer((ICustomActionBarRenderer) renderer);
    }
    
    public void setCustomRenderer(ICustomActionBarRenderer customRenderer) {
        this.buttonRenderer = customRenderer;
    }
    
    public ICustomActionBarRenderer getCustomRenderer() {
        return buttonRenderer;
    }

	/**
	 * The CoolBar takes the given bounds. A ToolBar is placed at its origin at its own preferred
	 * size, while an SToolBar is stretched to the given width and height.
	 */
	public void setControlBounds(int x, int y, int width, int height)
	{
		if(coolBar != null)
			coolBar.setBounds(x, y, width, height);
		if(toolBar != null)
			toolBar.setBounds(0, 0, toolBar.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, toolBar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		else if (stoolBar != null)
			stoolBar.setBounds(0, 0, width, height);
	}
	
	/**
	 * Reports the bounds of the outermost control that exists, or an empty rectangle before any
	 * control exists.
	 */
	public Rectangle getControlBounds()
	{
		if(coolBar != null)
			return coolBar.getBounds();
		else if(toolBar != null)
			return toolBar.getBounds();
		else if(stoolBar != null)
			return stoolBar.getBounds();
		else
			return new Rectangle(0, 0, 0, 0);
	}

	/**
	 * Does nothing before a CoolBar and a tool bar exist, or when the display is in high-contrast
	 * mode, so system colors stay in effect. Display.getCurrent() requires this to run on the UI
	 * thread.
	 */
	public void setControlBackground(Color inColor)
	{
		if(coolBar != null)
		{
			if(toolBar == null && stoolBar == null)
				return;

			if(Display.getCurrent().getHighContrast())
				return;
			
			coolBar.setBackground(inColor);
			if(toolBar != null)
				toolBar.setBackground(inColor);
			else if(stoolBar != null)
				stoolBar.setBackground(inColor);
		}
		else
			return;
	}
	
	/**
	 * The fallback uses Display.getCurrent(), so it needs the UI thread.
	 */
	public Color getControlBackground()
	{
		if(coolBar != null)
			return coolBar.getBackground();
		else if(toolBar != null)
			return toolBar.getBackground();
		else if(stoolBar != null)
			return stoolBar.getBackground();
		else
			return Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	}
    
	/**
	 * Disposes the widgets that are still alive, drops both tool bar references, then disposes
	 * every contribution item. The coolBar and coolItem fields keep their references, but
	 * coolBarExist and coolItemExist treat disposed widgets as absent.
	 */
	public void dispose() {

		if(coolBarExist())
		{
			coolBar.dispose();
		}

		if(toolBarExist())
		{
			toolBar.dispose();
		}

		if(stoolBarExist())
		{
			stoolBar.dispose();
		}

		toolBar = null;
		stoolBar = null;

        IContributionItem[] prevItems = getItems();

        for (int i = 0; i < prevItems.length; i++) {
                prevItems[i].dispose();
    }
    }

}
