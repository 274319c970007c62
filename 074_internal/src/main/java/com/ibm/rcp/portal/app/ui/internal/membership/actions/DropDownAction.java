/*
 * Provides a JFace action displayed as a drop-down menu whose entries are the given strings.
 * Choosing an entry stores its text in itemSelected and then runs the action. The action is its
 * own menu creator, so each getMenu call disposes the menu it built before and builds a new one
 * from the items array.
 */
package com.ibm.rcp.portal.app.ui.internal.membership.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class DropDownAction extends SimpleAction implements IAction, IMenuCreator {

	private Menu menu;

	private String[] items;

	public String itemSelected;

	public DropDownAction(String text, String toolTip, String title, String msg,
			String[] items) {
		super(text, IAction.AS_DROP_DOWN_MENU, toolTip, title, msg);
		// With itself as menu creator, JFace asks this object for the drop-down menu through the
		// getMenu overloads.
		this.setMenuCreator(this);
		this.items = items;
	}

	public DropDownAction(String text, String title, String msg, String[] items) {
		this(text, "", title, msg, items);
	}

	public void dispose() {
		if (menu != null && !menu.isDisposed()) {
			menu.dispose();
		}
		menu = null;
	}

	/**
	 * Both getMenu overloads keep at most one live menu by disposing the previous one first.
	 */
	public Menu getMenu(Control parent) {
		if (menu != null && !menu.isDisposed()) {
			menu.dispose();
		}
		menu = new Menu(parent);
		fillMenu(menu);
		return menu;
	}

	public Menu getMenu(Menu parent) {
		if (menu != null && !menu.isDisposed()) {
			menu.dispose();
		}
		menu = new Menu(parent);
		fillMenu(menu);
		return menu;
	}

	private void fillMenu(Menu menu2) {
		for (int i = 0; i < items.length; i++) {
			MenuItem item = new MenuItem(menu2, SWT.PUSH);
			item.setText(items[i]);

			item.addSelectionListener(new SelectionListener() {

				public void widgetSelected(SelectionEvent event) {
					// The value is read from the clicked item's text, so two identical item
					// strings cannot be told apart.
					itemSelected = ((MenuItem) event.getSource()).getText();
					run();
				}

				public void widgetDefaultSelected(SelectionEvent event) {
					// do nothing
				}
			});

		}

	}

	@Override
	public void run() {
		// Runs SimpleAction's dialog; after a menu click, itemSelected has already been set.
		super.run();
	}

}
