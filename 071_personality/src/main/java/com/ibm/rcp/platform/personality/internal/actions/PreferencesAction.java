/*
 * Opens a FilteredPreferenceDialog over the workbench preference manager, parented to the active
 * window's shell. Does nothing when the workbench has no preference manager.
 */
package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.platform.personality.internal.dialogs.FilteredPreferenceDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Action that opens a filtered preference dialog for the workbench preferences.
 * 
 */

public class PreferencesAction extends Action {

	public PreferencesAction(String label) {
		super(label);
	}

	public void run() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		PreferenceManager mgr = workbench.getPreferenceManager();
		if (mgr == null) {
			return;
		}

		FilteredPreferenceDialog dialog = new FilteredPreferenceDialog(window.getShell(), mgr);
		// create() builds the dialog's shell and controls before open() shows it.
		dialog.create();
		dialog.open();
	}
}
