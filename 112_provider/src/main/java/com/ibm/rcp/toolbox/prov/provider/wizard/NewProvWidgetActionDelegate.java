/*
 * Action delegate for a view that opens the provisioning wizard in a modal WizardDialog each time
 * it runs. The dialog is parented on a workbench window's shell.
 */
package com.ibm.rcp.toolbox.prov.provider.wizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Delegate {@link NewProvWidgetActionDelegate} which will launch
 * the Provisioning Wizard.
 *
 */
public class NewProvWidgetActionDelegate extends Action implements
		IViewActionDelegate {

	private IWorkbenchWindow window;
	
	public void init(IViewPart part) {
		part.getViewSite().getWorkbenchWindow();
	}
	
	/**
	 * Uses the active workbench window when none is set. create builds the dialog before open
	 * shows it and blocks until it closes.
	 */
	public void run(IAction action) {
		if (window == null) {
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		WizardDialog dialog = new WizardDialog(window.getShell(), new ProvItemWizard());
		dialog.create();
		dialog.open();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

}
