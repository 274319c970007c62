/*
 * Opens the workbench preference dialog on the annotation preferences page from an object action.
 * setActivePart records the window of the targeted part, and run uses that window, or the active
 * one when none is recorded. If the page dialog cannot be built, it falls back to the standard
 * Preferences action.
 */
package com.ibm.rcp.annotation.ui.preferences;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Opens the preference page on a custom page (currently the annotations page).
 * 
 *
 */
public class PreferencesActionDelegate implements IObjectActionDelegate
{

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
	}

	/**
	 * Set by setActivePart; null when the action currently has no target part.
	 */
	IWorkbenchWindow window = null;
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
		if (targetPart == null)
			window = null;
		else
			window = targetPart.getSite().getWorkbenchWindow();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action)
	{
		IWorkbenchWindow w = window;
		if (w == null)
			w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
		// Stays false when createPreferenceDialogOn returns null or any step throws a
		// RuntimeException, which triggers the fallback below.
		boolean handled = false;
		try
		{
			PreferenceDialog dialog =
				PreferencesUtil.createPreferenceDialogOn(w.getShell(), AnnotationPreferences.PAGE_ID, null, null);
			
			if (dialog != null)
			{
				dialog.open();
				handled = true;
			}
		} catch (RuntimeException e)
		{
		}
		if (!handled)
		{
			// Fallback: opens the generic preferences dialog through the workbench's standard
			// Preferences action for window w.
			IAction a = ActionFactory.PREFERENCES.create(w);
			a.run();
		}
	}
}
