package com.ibm.rcp.toolbox;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionDelegate2;

/**
 * Base interface for any Actions that represent tool views
 */
public interface IToolViewAction extends IActionDelegate2, IAction {

	/**
	 * Implementors are both an action and its own delegate.
	 */
	public IFragmentInstanceData getInstanceData();
	public PalleteActionType getActionType();
}
