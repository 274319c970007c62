/*
 * Toolbar action with a pull-down menu: pressing the button runs a wrapped default action, and the
 * menu is built from a single contribution item. The action serves as its own IMenuCreator and
 * builds the MenuManager lazily on the first menu request. dispose releases that manager and any
 * submenu, and also detaches the selection listener registered in the constructor. Text, tooltip
 * and image are copied once from the default action at construction.
 */
package com.ibm.rcp.syncui.actions;

import com.ibm.rcp.syncui.views.SyncView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;

public class DropDownAction extends Action implements IMenuCreator, IWorkbenchWindowPulldownDelegate2, 
	ISelectionChangedListener {
	private Action _defaultAction;
	private ContributionItem _dropDownMenu;
	private ToolBar _toolBar;
	/**
	 * Position of this action's item inside _toolBar. Together with _toolBar, it places the menu
	 * under the button when the default action cannot run.
	 */
	private int _toolItemIndex;
	
	/** The page whose table this action listens to (each window's sync page has its own). */
	private final SyncView view;

	public DropDownAction(IWorkbench w, Action defAction, ContributionItem item, SyncView view) {
		super(defAction.getText());
		this.view = view;
		_defaultAction = defAction;
		_dropDownMenu = item;

		setToolTipText(_defaultAction.getToolTipText());
		setImageDescriptor(_defaultAction.getImageDescriptor());
		setMenuCreator(this);
		
		view.getTableViewer().addSelectionChangedListener(this);
	}
    
	 /**
	  * Creates the manager only once. A manager supplied earlier through setMenuManager is kept
	  * and does not receive _dropDownMenu.
	  */
	 protected void createDropDownMenuMgr (){
		if (dropDownMenuMgr == null) {
			dropDownMenuMgr = new MenuManager();
		 	dropDownMenuMgr.add(_dropDownMenu);
		}
	 }
    
	 private MenuManager dropDownMenuMgr;

	 private Menu _subMenu;

	public void dispose() {
        if (dropDownMenuMgr != null) {
            dropDownMenuMgr.dispose();
            dropDownMenuMgr = null;
        }
        if (_subMenu != null && !_subMenu.isDisposed()) {
            _subMenu.dispose();
        }
        _subMenu = null;
        view.getTableViewer().removeSelectionChangedListener(this);		
	}

	public Menu getMenu(Control parent) {
		createDropDownMenuMgr();
		return dropDownMenuMgr.createContextMenu(parent);
	}

	/**
	 * Each call disposes the previous submenu before building a new one, so at most one submenu
	 * from this action is alive at a time.
	 */
	public Menu getMenu(Menu parent) {
		createDropDownMenuMgr();
		if (_subMenu != null && !_subMenu.isDisposed()) {
			_subMenu.dispose();
		}
		Menu menu = new Menu(parent);
		_subMenu = menu;
		IContributionItem[] items = dropDownMenuMgr.getItems();
		for(int i=0; i<items.length;i++) {
			IContributionItem oldItem = items[i];
			IContributionItem item = oldItem;
			// A new ActionContributionItem wraps the same action. This keeps the manager's own
			// item, which may already back the menu from getMenu(Control), from being filled into
			// a second menu.
			if(oldItem instanceof ActionContributionItem) {
				item = new ActionContributionItem(
							((ActionContributionItem)oldItem).getAction());
			}
			item.fill(menu,-1);
		}
		return menu;
	}

	public void init(IWorkbenchWindow window) {}

	public void run() {
		// When the default action is missing or disabled, the drop-down menu opens below the tool
		// item instead. For example, item bounds of (10, 0, 24, 22) give a top-left of (10, 22) in
		// toolbar coordinates, which toDisplay then converts to screen coordinates.
		if(_defaultAction != null && _defaultAction.isEnabled()) {
			_defaultAction.run();
		} else if(_toolBar != null) {
			ToolItem toolItem = _toolBar.getItem(_toolItemIndex);
			if(_dropDownMenu != null) {
				Menu menu = getMenu(_toolBar);
				if(menu != null) {
					Rectangle bounds = toolItem.getBounds();
					Point topLeft = new Point(bounds.x,
						bounds.y + bounds.height);
					topLeft = toolItem.getParent().toDisplay(topLeft);
					menu.setLocation(topLeft.x, topLeft.y);
					menu.setVisible(true);
				}
			}
		}
	}

	/**
	 * Empty: this delegate callback does nothing, and neither does the selection callback below.
	 * Enabled state is not tracked here; run consults the default action each time.
	 */
	public void run(IAction action) {}

	public void selectionChanged(IAction action, ISelection selection) {}

	public MenuManager getMenuManager() {
		return dropDownMenuMgr;
	}

	public void setMenuManager(MenuManager dropDownMenu) {
		this.dropDownMenuMgr = dropDownMenu;
	}

    public void selectionChanged(SelectionChangedEvent event) {
    }
}
