/*
 * A JFace contribution item that owns one ActionBarContributionItem, created in the constructor,
 * and forwards its overridden methods (filling a tool bar, enablement, updates, renderer access,
 * equality and hashing) to it. ActionBarWidgetManager.add unwraps instances through getActionItem
 * and registers the inner item rather than this wrapper. Inherited ContributionItem members that
 * are not overridden here act on the wrapper itself, not on the inner item.
 */
package com.ibm.rcp.ui.widgets.internal;

import com.ibm.rcp.jface.action.ActionBarContributionItem;
import com.ibm.rcp.ui.widgets.api.jface.IActionBarWidgetItem;
import com.ibm.rcp.ui.widgets.api.jface.ICustomActionBarRenderer;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.ToolBar;

public class ActionBarWidgetItem extends ContributionItem implements IActionBarWidgetItem {

	/**
	 * Assigned once by either constructor and never reassigned, so it is non-null after
	 * construction.
	 */
	private ActionBarContributionItem actionItem;

	/**
	 * Public constructor
	 * 
	 * @param action
	 *            the action
	 */
	public ActionBarWidgetItem(IAction action) {
		actionItem = new ActionBarContributionItem(action);
	}

	/**
	 * Public constructor
	 */
	public ActionBarWidgetItem() {
		actionItem = new ActionBarContributionItem();
	}

	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ActionBarWidgetItem) {
			// Two wrappers are equal when their inner items are equal.
			return actionItem.equals(((ActionBarWidgetItem) obj).actionItem);
		}
		// Any other object is compared straight against the inner item, so a wrapper can equal a
		// bare item whenever that item's equals accepts it.
		return actionItem.equals((obj));
	}

	/**
	 * @see org.eclipse.jface.action.ContributionItem#fill(ToolBar, int)
	 */
	public void fill(ToolBar parent, int index) {
		actionItem.fill(parent, index);
	}

	/**
	 * @see org.eclipse.jface.action.ContributionItem#fill(ToolBar, int)
	 */
	public void fill(ICustomActionBarRenderer renderer, ToolBar parent, int index) {
		actionItem.fill(renderer, parent, index);
	}

	/**
	 * @return the action of the wrapped item
	 */
	public IAction getAction() {
		return actionItem.getAction();
	}

	/**
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Delegates so equal wrappers keep equal hash codes, matching equals above.
		return actionItem.hashCode();
	}

	/**
	 * @see org.eclipse.jface.action.ContributionItem#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		return actionItem.isEnabled();
	}

	/**
	 * @see org.eclipse.jface.action.ContributionItem#isSeparator()
	 */
	@Override
	public boolean isSeparator() {
		return actionItem.isSeparator();
	}

	/**
	 * @see org.eclipse.jface.action.ContributionItem#isDynamic()
	 */
	@Override
	public boolean isDynamic() {
		return actionItem.isDynamic();
	}

	/**
	 * @see org.eclipse.jface.action.ContributionItem#update()
	 */

	public final void update() {
		actionItem.update();
	}

	/**
	 * @see org.eclipse.jface.action.ContributionItem#update(String)
	 */
	public void update(String id) {
		actionItem.update(id);
	}

	/**
	 * Set custom renderer.
	 * 
	 * @param renderer
	 *            the renderer
	 */
	public void setCustomRenderer(final ICustomActionBarRenderer renderer) {
		actionItem.setCustomRenderer(renderer);
	}

	/**
	 * @return the custom renderer
	 */
	public ICustomActionBarRenderer getCustomRenderer() {
		return actionItem.getCustomRenderer();
	}

	/**
	 * @return the action item
	 */
	protected ActionBarContributionItem getActionItem() {
		// The manager reads this to add the inner item itself to its bar.
		return actionItem;
	}
}
