package com.ibm.rcp.toolbox.internal.sidebarpanel;

import com.ibm.rcp.swt.swidgets.SToolItem;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;

/**
 * A drop-down action that shows its child actions as menu items. It acts as its own menu creator.
 */
public class CreateViewSelectionAction extends Action implements IMenuCreator {
	private Menu toolBarDropDownMenu;
	private Action[] actions;
	
	/**
	 * The constructor.
	 */
	public CreateViewSelectionAction() {
		super(null, null);
		setMenuCreator(this);
	}
	
	/**
	 * Only an SToolItem trigger is handled. Any earlier drop-down is disposed before a new one is
	 * built, so at most one tracked menu is alive at a time.
	 */
	public void runWithEvent(Event event) {
		if ((Object) event.widget instanceof SToolItem) {
			final SToolItem button = (SToolItem) (Object) event.widget;
			if (button != null && !button.isDisposed()) {
				//Want to put the menu just below the action button
				if (toolBarDropDownMenu != null) {
					toolBarDropDownMenu.dispose();
				}
				toolBarDropDownMenu = new Menu(button.getParent());

				//Attach the menu select listener for each action to the drop down menu attached to the action
				addActionsToMenu(toolBarDropDownMenu);

				//	Determine the position to place the new menu
				Rectangle r = button.getBounds();
				// Anchors the menu at the button's bottom-left corner and converts it from
				// parent-relative to display coordinates.
				Point p = new Point(r.x, r.y + r.height);
				Point q = button.getParent().toDisplay(p);
				toolBarDropDownMenu.setLocation(q.x, q.y);
				toolBarDropDownMenu.setVisible(true);
			}
		}
	}

	public void setChildActions(Action[] actions) {this.actions = actions;}
	public Action[] getChildActions() {return actions;}
	
	/**
	 * This menu is not tracked in toolBarDropDownMenu, so dispose() here does not release it. Its
	 * lifetime follows the parent menu.
	 */
	public Menu getMenu(Menu parent) {
		return addActionsToMenu(new Menu(parent));
	}

	public Menu getMenu(Control parent) {
		if (toolBarDropDownMenu != null) {
			toolBarDropDownMenu.dispose();
		}

		//	Create the drop down menu
		toolBarDropDownMenu = new Menu(parent);

		//Attach the menu select listener for each action to the drop down menu attached to the action
		return addActionsToMenu(toolBarDropDownMenu);
	}

	/**
	 * setChildActions must be called before any menu is built, because the loop dereferences
	 * actions. An index of -1 appends each item in array order.
	 */
	private Menu addActionsToMenu(final Menu menu) {
		for(int i=0; i<actions.length; i++) {
			final ActionContributionItem item = new ActionContributionItem(actions[i]);
			item.fill(menu, -1);
		}
		return menu;
	}
	
	void clear() {
		dispose();
	}
	
	public void dispose() {
		if (toolBarDropDownMenu != null) {
			toolBarDropDownMenu.dispose();
		}
	}
}
