package com.ibm.rcp.internal.esupport.client.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Base class for common wizard functions
 */
public abstract class BaseWizardPage extends WizardPage {
	
	protected String defaultTitle = "";
	protected String defaultDescription = "";

	public BaseWizardPage(String pageName, String defaultTitle, String defaultDescription) {
		super(pageName);
		this.defaultTitle = defaultTitle;
		this.defaultDescription = defaultDescription;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt. widgets.Composite)
	 */
	public void createControl(Composite parent) {

		Composite pageContentHolder = new Composite(parent, SWT.NONE);
		// The content is built before setControl and before the title and description are set, so
		// the subclass sees an empty holder composite.
		createDialogArea(pageContentHolder);
		this.setControl(pageContentHolder);

		this.setTitle(defaultTitle);
		this.setDescription(defaultDescription);
		
		// Runs after createDialogArea, so listeners can attach to widgets the subclass has just
		// built; CollectResultsPage.addListeners depends on fileLink already existing.
		addListeners();
	}
	
	abstract void createDialogArea(Composite pageContentHolder);
	
	protected void addListeners() {}
	
	/**
	 * Utility method to add a spacer to the composite passed in
	 * @param parent
	 */
	protected void addSpacer(Composite parent) {
		new Label(parent, SWT.WRAP);
	}

	/**
	 * returns the model for this wizard
	 * @return
	 */
	protected CollectModel model() {
		// Works only once the page has been added to a CollectWizard; in any other wizard the cast
		// throws ClassCastException.
		return ((CollectWizard)getWizard()).model;
	}
}
