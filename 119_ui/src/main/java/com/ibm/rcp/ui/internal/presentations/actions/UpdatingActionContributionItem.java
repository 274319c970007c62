package com.ibm.rcp.ui.internal.presentations.actions;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Menu;

/**
 * Menu item of a system menu action: an {@link ISelfUpdatingAction} is updated before its item is
 * created, and decides whether the item is shown.
 */
public class UpdatingActionContributionItem extends ActionContributionItem {

	public UpdatingActionContributionItem(IAction action) {
		super(action);
	}

	public boolean isVisible() {
		IAction action = getAction();
		if (action instanceof ISelfUpdatingAction) {
			return ((ISelfUpdatingAction) action).shouldBeVisible();
		}
		return super.isVisible();
	}

	public void fill(Menu parent, int index) {
		IAction action = getAction();
		if (action instanceof ISelfUpdatingAction) {
			((ISelfUpdatingAction) action).update();
		}
		super.fill(parent, index);
	}
}
