/*
 * Opens the composite application action wizard for the page behind the active perspective. The
 * shell is set by init or setActivePart, whichever ran last, and parents both the wizard and the
 * error dialog. run walks the workbench chain down to the perspective and asks the topology
 * handler for the navigation stored under the perspective id, treating it as a Page. If any link
 * is missing, it shows an information dialog instead of the wizard.
 */
package com.ibm.rcp.toolbox.ca.provider.internal.popup.actions;

import com.ibm.rcp.toolbox.ca.provider.internal.wizards.CAActionWizard;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * The class that creates the Composite Application Configuration Wizard.
 */
public class ConfigurationAction implements IWorkbenchWindowActionDelegate, IExecutableExtension {

	private Shell shell;

	/**
	 * Stores the shell of the given part.
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		shell = targetPart.getSite().getShell();
	}

	/**
	 * Call the CA configuration wizard.
	 * 
	 */
	public void run(IAction action) {
		TopologyHandler topologyHandler = TopologyHandlerServiceFactory.getService();
		IWorkbench workbench = PlatformUI.getWorkbench();
		// Any link can be null, for example when no workbench window is active, and each is
		// checked before the perspective id is read.
		if (workbench == null ||
			workbench.getActiveWorkbenchWindow() == null ||
			workbench.getActiveWorkbenchWindow().getActivePage() == null ||
			workbench.getActiveWorkbenchWindow().getActivePage().getPerspective() == null) {
			showError();
			return;
		}
		// The perspective id is the lookup key for the composite application's navigation.
		Navigation navigation = topologyHandler.getNavigation(workbench.getActiveWorkbenchWindow().getActivePage().getPerspective().getId());
		Page page = (Page)navigation;
		
		if (navigation == null) {
			showError();
		} else {
			CAActionWizard wizard = new CAActionWizard(page);
			WizardDialog dialog = new WizardDialog(shell, wizard);
			// create builds the dialog's controls before open shows it and blocks until it closes.
			dialog.create();
			dialog.open();
		}
	}
	
	private void showError() {
		MessageDialog.openInformation(shell, "A composite application is not active.", "There must be a composite application active.");
	}

	public void selectionChanged(IAction action, ISelection selection) {
		
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		shell = window.getShell();
	}

	/**
	 * No configuration data from the extension is used.
	 */
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {}
}
