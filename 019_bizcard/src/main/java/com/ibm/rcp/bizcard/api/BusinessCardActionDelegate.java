package com.ibm.rcp.bizcard.api;

import com.ibm.rcp.bizcard.data.IBCData;
import com.ibm.rcp.bizcard.internal.CardProcessor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * An ActionDelegate for adding to actions or menus from the extension point
 * itemProviders. This delegate defines the action that is executed when a
 * dynamic menu (as registered in the extension itemProvider) is
 * presented to the user and the user selects an action.
 * 
 * <p>
 * Subclasses must implement {@link #run(IAction, IBCData)} to indicate what
 * should happen when the action is selected by the user. The action only runs
 * when the current selection is a card processor.
 * </p>
 * 
 */
public abstract class BusinessCardActionDelegate implements IObjectActionDelegate 
{
	/**
	 * Holds the last selection passed to selectionChanged. It is null until then, so run does
	 * nothing before the first selection arrives.
	 */
	private ISelection _selection = null;
	
	/**
	 * {@inheritDoc}
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		// Intentionally empty
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void run(IAction action) {
		// Any other selection, including null, is ignored without notice, and the subclass run is
		// never called for it.
		if(_selection instanceof CardProcessor)
		{
			CardProcessor cardProcessor = (CardProcessor)_selection;
			run(action, cardProcessor.getCurrent());
		}		
	}

	/**
	 * Performs this action within the context of the passed-in
	 * IBCData.
	 * 
	 * @param action
	 *            the action proxy that handles presentation portion of the
	 *            action
	 * @param data
	 *            The selected BusinessCard data. 
	 */
	public abstract void run(IAction action, IBCData data); 
	
	/**
	 * {@inheritDoc}
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Stored unfiltered; the CardProcessor type check happens only when the action runs.
		this._selection=selection;
	}



}
