/*
 * Adapts a JFace IAction into a search bar item whose id and label come from the action. When the
 * action is a RetargetAction, id, icons and checked state are read from its current handler where
 * one exists and otherwise from the retarget action itself, so the item follows the active part.
 * The item counts as enabled only when both the action and the inherited checks report it enabled.
 */
package com.ibm.rcp.search.ui.internal.bar;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.actions.RetargetAction;

public class SearchBarGeneric extends SearchBarItem {

	private IAction action;
	private boolean bDynamic;

	public SearchBarGeneric(SearchBarSet set, IAction action) {
		// The base class receives the id and text at construction; getId and getLabel override
		// them to read the current values from the action.
		super(set,action.getId(),action.getText(),null);
		this.action = action;
		
		// this doesn't really report on the target action, but works as a rough guess
		if (action instanceof RetargetAction)
			bDynamic = true;
		else
			bDynamic = false;
	}

	public IAction getAction() {
		return action;
	}

	/**
	 * Prefers the handler's id so reporting names the concrete target; a null handler or a null id
	 * falls back to the action's own id.
	 */
	public String getActionId() {
		if (action instanceof RetargetAction) {
			IAction targetAction = ((RetargetAction)action).getActionHandler();
			if (targetAction != null) {
				String s = targetAction.getId();
				if (s != null)
					return s;
			}
		}
		
		return action.getId();
	}
	
	public String getId() {
		return getActionId(); // important for reporting target actions of retarget actions
	}
	
	/**
	 * The lookup goes handler image, action image, inherited hot icon, then getIcon; e.g. a
	 * retarget action with no handler and no images ends at super.getIcon().
	 */
	public ImageDescriptor getHotIcon() {
		
		ImageDescriptor descriptor = null;
		IAction targetAction = null;

		if (action instanceof RetargetAction) {
			targetAction = ((RetargetAction)action).getActionHandler();
			if (targetAction != null) {
				descriptor = targetAction.getImageDescriptor();
			}
		}
		
		if (descriptor == null)
			descriptor = action.getImageDescriptor();
		
		if (descriptor == null)
			descriptor = super.getHotIcon();
				
		if (descriptor == null)
			descriptor = getIcon();

		return descriptor;
	}

	public ImageDescriptor getIcon() {
				
		ImageDescriptor descriptor = null;
		IAction targetAction = null;

		if (action instanceof RetargetAction) {
			targetAction = ((RetargetAction)action).getActionHandler();
			if (targetAction != null) {
				descriptor = targetAction.getImageDescriptor();
			}
		}
		
		if (descriptor == null)
			descriptor = action.getImageDescriptor();
		
		if (descriptor != null)
			return descriptor;
		
		return super.getIcon();
	}

	public String getLabel() {
		return action.getText();
	}
	
	public boolean isDynamic() {
		return bDynamic;
	}
	
	/** Will return False if action is disabled.
	 */
	public boolean isEnabled() {
		if (!action.isEnabled())
			return false;
		return super.isEnabled();
	}

	/**
	 * Reads the checked state from the retarget handler, or from the action itself.
	 */
	public boolean isChecked() {
		
		IAction actionRead = null;

		// A retarget action without a handler reads as unchecked.
		if (action instanceof RetargetAction)
			actionRead = ((RetargetAction)action).getActionHandler();
		else
			actionRead = getAction();		
		
		if (actionRead==null) {
			return false;
		}
		
		return actionRead.isChecked();
	}
}
