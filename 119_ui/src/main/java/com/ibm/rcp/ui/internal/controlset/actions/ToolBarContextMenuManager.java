package com.ibm.rcp.ui.internal.controlset.actions;

import com.ibm.rcp.ui.controlset.ControlSetHelper;
import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SCoolItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.internal.provisional.action.ICoolBarManager2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Context menu for the cool bar. Each time it shows, it lists the actions of tool items that do
 * not fit on the tool bar under the pointer.
 */
public class ToolBarContextMenuManager extends MenuManager {
	// The window whose cool bar this menu is shown for
	IWorkbenchWindow window;

	// The menu listener for updating the menu
	IMenuListener menuListener;

	// The display that manages the menu
	Display display;

	// The swt menu detect listener
	Listener menuDetectListener;

	// The SWT widget for which the menu is being detected
	Widget menuDetectWidget;

	public ToolBarContextMenuManager(IWorkbenchWindow window, String startId) {
		super(null, startId);
		this.window = window;

		// These two markers bound the dynamic entries. update() removes everything between them
		// and appends new entries to the start group, which places them before the end marker.
		add(new GroupMarker("toolBarInvisibleActionsStart")); //$NON-NLS-1$
		add(new GroupMarker("toolBarInvisibleActionsEnd")); //$NON-NLS-1$

		initializeMenuListener();
	}

	/**
	 * Overriden to unregister listeners
	 * 
	 * @see org.eclipse.jface.action.ContributionManager#dispose()
	 */
	public void dispose() {
		super.dispose();

		// The filter exists only if createContextMenu ran, so it is removed only in that case.
		if (menuDetectListener != null && display != null)
			display.removeFilter(SWT.MenuDetect, menuDetectListener);
	}

	/**
	 * Initializes the menu listener
	 */
	private void initializeMenuListener() {
		menuListener = new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				update();
			}
		};
		addMenuListener(menuListener);
	}

	/**
	 * @see org.eclipse.jface.action.ContributionManager#update()
	 */
	public void update() {
		// Only an SCoolBar can be inspected for hidden tool items
		ICoolBarManager coolbarManager = ControlSetHelper.getCoolBarManager(window);
		if (!(coolbarManager instanceof ICoolBarManager2)) {
			return;
		}
		Control control = ((ICoolBarManager2) coolbarManager).getControl2();
		if (!(control instanceof SCoolBar))
			return;
		int groupStart = indexOf("toolBarInvisibleActionsStart"); //$NON-NLS-1$
		int groupEnd = indexOf("toolBarInvisibleActionsEnd"); //$NON-NLS-1$

		// first get rid of the dynamic items
		if (groupStart != -1 && groupEnd != -1) {
			// The snapshot is taken before removing so the indexes stay fixed. For example, start
			// 0 and end 3 remove the entries at 1 and 2.
			IContributionItem items[] = getItems();
			for (int i = groupStart + 1; i < groupEnd; i++) {
				remove(items[i]);
				items[i].dispose();
			}
		}

		// Collect the tool items that do not fit on the tool bar the
		// context menu was opened over
		SCoolBar coolbar = (SCoolBar) control;
		SCoolItem coolitems[] = coolbar.getItems();
		boolean isVertical = (coolbar.getStyle() & SWT.VERTICAL) != 0;
		SCoolItem hoverCoolitem = null;
		// First step is to find the toolbar for which this context menu is
		// to be populated
		if (menuDetectWidget instanceof Control) {
			Composite parent = ((Control) menuDetectWidget).getParent();
			// The widget must lie inside this cool bar. Otherwise no cool item matches and no
			// dynamic entries are added.
			while (parent != null && parent != coolbar)
				parent = parent.getParent();

			if (parent == coolbar) {
				// The widget's origin is converted to cool bar coordinates so it can be tested
				// against each cool item's bounds.
				Point p = coolbar.toControl(((Control) menuDetectWidget).toDisplay(0, 0));
				for (int i = 0; i < coolitems.length; i++) {
					if (coolitems[i].getBounds().contains(p)) {
						hoverCoolitem = coolitems[i];
						break;
					}
				}
			}
		}

		// Only a cool item holding a tool bar is of interest
		if (hoverCoolitem == null || !(hoverCoolitem.getControl() instanceof SToolBar))
			return;
		SToolBar hoverToolbar = (SToolBar) hoverCoolitem.getControl();
		Rectangle toolbarBounds = hoverToolbar.getBounds();
		int toolbarWidth = toolbarBounds.width, toolbarHeight = toolbarBounds.height;
		int count = hoverToolbar.getItemCount();
		ArrayList toolitems = new ArrayList(count);
		// Index 0 is never examined. Only items from the second one onward can be listed.
		for (int j = 1; j < count; j++) {
			SToolItem toolitem = hoverToolbar.getItem(j);
			Rectangle toolitemBounds = toolitem.getBounds();
			// An item counts as hidden when its far edge passes the tool bar's width when
			// horizontal, or its height when vertical. For example, width 100 and an item at x 80
			// with width 30 gives 110, so it is listed.
			if (!isVertical && toolitemBounds.x + toolitemBounds.width > toolbarWidth || isVertical
					&& toolitemBounds.y + toolitemBounds.height > toolbarHeight)
				toolitems.add(toolitem);
		}

		for (Iterator it = toolitems.iterator(); it.hasNext();) {
			SToolItem toolitem = (SToolItem) it.next();
			IContributionItem data = (IContributionItem) toolitem.getData();
			// If this is an action contribution, add its action to the
			// context menu
			if (data instanceof SActionContributionItem) {
				IAction action = ((SActionContributionItem) data).getAction();
				if (action != null)
					appendToGroup("toolBarInvisibleActionsStart", action); //$NON-NLS-1$
			} else if (data instanceof ActionContributionItem) {
				IAction action = ((ActionContributionItem) data).getAction();
				if (action != null)
					appendToGroup("toolBarInvisibleActionsStart", action); //$NON-NLS-1$
			} else if (data instanceof SubContributionItem) {
				IContributionItem item = ((SubContributionItem) data).getInnerItem();
				if (item instanceof SActionContributionItem) {
					IAction action = ((SActionContributionItem) item).getAction();
					if (action != null)
						appendToGroup("toolBarInvisibleActionsStart", action); //$NON-NLS-1$
				}
			} else if (data.isSeparator())
				appendToGroup("toolBarInvisibleActionsStart", new Separator()); //$NON-NLS-1$
		}
	}

	/**
	 * Overriden to add a swt menu detect listener
	 * 
	 * @see org.eclipse.jface.action.MenuManager#createContextMenu
	 */
	public Menu createContextMenu(Control parent) {
		Menu menu = super.createContextMenu(parent);

		// Have we created the menu detect listener?
		if (menuDetectListener == null) {
			display = parent.getDisplay();
			menuDetectListener = new Listener() {
				public void handleEvent(Event event) {
					// The widget is reset on every MenuDetect so a widget from an earlier event is
					// never reused.
					menuDetectWidget = null;
					if (!(event.widget instanceof Control))
						return;
					Control control = (Control) event.widget;
					// determine if this control is a child of a coolbar
					Composite parent = control.getParent();
					while (parent != null) {
						if (parent instanceof SCoolBar) {
							// this is a menu detect over a toolbar or over
							// a coolbar, pass this widget to the menu filler
							menuDetectWidget = control;
							return;
						}
						parent = parent.getParent();
					}
				}
			};
			// A display filter sees MenuDetect for every widget before the widget's own listeners
			// run. The widget is therefore recorded before this menu is about to show.
			display.addFilter(SWT.MenuDetect, menuDetectListener);
		}

		return menu;
	}
}
