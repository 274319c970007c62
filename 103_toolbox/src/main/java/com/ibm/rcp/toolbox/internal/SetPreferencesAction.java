/*
 * Opens the settings window for one selected palette item, first settling whether a managed item
 * keeps receiving updates. selectionChanged records the item and sets the enabled state; run reads
 * that field, so a palette item must have been selected before run is called.
 */
package com.ibm.rcp.toolbox.internal;

import com.ibm.rcp.toolbox.FragmentUtils;
import com.ibm.rcp.toolbox.IPalleteItem;
import com.ibm.rcp.toolbox.util.ActionUtils;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Shows the settings window for the selected tool.
 */
public class SetPreferencesAction implements IActionDelegate {
	
	private IPalleteItem selection = null;
	
	public SetPreferencesAction() {}

	@Override
	public void run(IAction action) {
		
		// Managed items get the same keepUpdating prompt as removal: 1 drops the URL from the
		// update list, 2 or -1 abort, and any other value just continues.
		if (selection.getManagerUrl() != null) {
			
			int keepUpdating = FragmentUtils.keepUpdating();
			if (keepUpdating == 1) {
				String[] urlsToRemove = new String[]{selection.getManagerUrl()};
				FragmentUtils.removeManagerUrlTags(urlsToRemove);
				FragmentUtils.removeUrlsFromScope(urlsToRemove, "user.catalog");
			} else if (keepUpdating == 2 || keepUpdating == -1) {
				return;
			}
			
		}
		
		IWorkbenchWindow window = PalleteUtils.getWorkbenchWindow();
		// The window is parented to the palette's workbench window and gets a fixed title before
		// it slides open.
		SettingsWindow settings = new SettingsWindow(window.getShell(), selection);
		settings.setTitle(Toolbox.getResourceString("properties.window.title"));
		
		// open with slide effect
		Event e = new Event();
		ActionUtils.slideOpen(settings, e);
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection_) {
		if (selection_ instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection_;

			// only work for one selection
			boolean enabled = structuredSelection.size() > 1 ? false : true;

			if (enabled) {
				Object element = structuredSelection.getFirstElement();
				// Only a palette item replaces the stored selection and passes its user-control
				// flag into the enabled state.
				if (element instanceof IPalleteItem) {
					selection = (IPalleteItem) element;
					boolean con = selection.userControlAllowed();
					if (enabled) {
						enabled = con;
					}
				}
			}
			action.setEnabled(enabled);
		}	}

}
