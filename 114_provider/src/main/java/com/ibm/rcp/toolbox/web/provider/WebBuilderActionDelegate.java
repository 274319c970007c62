/*
 * Opens the web builder wizard from a view action, handing it the view and the last selection
 * reported to this delegate. init must come before run, because run takes the wizard's shell from
 * the stored view.
 */
package com.ibm.rcp.toolbox.web.provider;

import com.ibm.rcp.toolbox.web.provider.wizards.WebBuilderWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class WebBuilderActionDelegate implements IViewActionDelegate {

	private IViewPart part;
	private ISelection browserSel;
	
	/**
	 * {@inheritDoc}
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// browserSel stays null until selectionChanged has run once, so an earlier click opens
		// nothing.
		if (browserSel != null) {
			WizardDialog dialog;
			WebBuilderWizard wizard = new WebBuilderWizard();
			wizard.init(part, browserSel);
			dialog = new WizardDialog(part.getViewSite().getShell(), wizard);
			dialog.create();
			dialog.open();
		}
	}

	/**
	 * {@inheritDoc}
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Any selection is kept, even an empty one, since run only checks for null.
		browserSel = selection;
	}

	/**
	 * Does nothing; this delegate holds no resources.
	 */
	public void dispose() {
	}

	/**
	 * {@inheritDoc}
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart view) {
		part = view;

	}

}
