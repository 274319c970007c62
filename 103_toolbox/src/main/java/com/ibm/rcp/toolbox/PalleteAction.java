/*
 * Base for actions on a palette item, usable both as a JFace Action and as a workbench action
 * delegate. Subclasses report their PalleteActionType, which also supplies the label and tooltip,
 * and selection changes decide whether the delegating action is enabled.
 */
package com.ibm.rcp.toolbox;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionDelegate;

/**
 * Base class for actions that are performed on an IPalleteItem
 */
public abstract class PalleteAction extends Action implements IActionDelegate {

	protected IPalleteItem item;
	protected IFragmentInstanceData data;

	public PalleteAction(){}

	public PalleteAction(IPalleteItem palleteItem ) {
		this.item = palleteItem;
	}

	public PalleteActionType getActionType() {
		return PalleteActionType.CUSTOM_ACTION;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getText() {
		return getActionType().toString();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getToolTipText() {
		return getText();
	}

	/**
	 * {@inheritDoc}
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Both fields are cleared on every selection change so an earlier item is never kept; when
		// the first element is not a palette item, the action's enabled state is left as it was.
		item = null;
		data = null;
		if ( selection instanceof IStructuredSelection ) {
			final Object obj = ((IStructuredSelection)selection).getFirstElement();
			if ( obj instanceof IPalleteItem ) {
				// Selecting several items disables the action and leaves item null.
				if (((IStructuredSelection)selection).size() != 1)
				{
					action.setEnabled(false);
					return;
				}
				item = (IPalleteItem)obj;
				data = null;
				// Enabled only when the item lists this action's type among its supported ones.
				if ( item.getActionTypes().contains(getActionType())) {
					action.setEnabled(true);
				} else {
					action.setEnabled(false);
				}
			}
		}
	}

	public IPalleteItem getSelection() {
		return item;
	}
}
