/*
 * First wizard page: it gathers a title, a description and a choice between publishing to a portal
 * site or saving a local file. getNextPage writes those values and a type marker into the shared
 * AppModel. It then returns the wizard's portal or local page, according to the selected radio
 * button. Next stays disabled until the title passes Util.isTextNonEmpty, which is rechecked on
 * every key release in the title field.
 */
package com.ibm.rcp.portal.app.create.internal.pages;

import com.ibm.rcp.portal.app.create.AppModel;
import com.ibm.rcp.portal.app.create.AppWizard;
import com.ibm.rcp.portal.app.create.Util;
import com.ibm.rcp.portal.catalog.ui.internal.Messages;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * This page allow the user to title and describe the new CA and where the CA
 * file should be pushed to.
 */
public class MainPage extends WizardPage {
	private Text title;
	private Text desc;
	private Button portal;
	private Button local;

	/**
	 * Create main page for creating a Composite Application
	 */
	public MainPage() {
		super("wizardPage"); //$NON-NLS-1$
		setTitle(Messages.msg_create_new_composite_application);
		setDescription(Messages.msg_main_page_description);
	}

	public void createControl(Composite parent) {
		Label label = null;
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Two columns pair each label with its field; the two radio buttons then share a single
		// row.
		layout.numColumns = 2;
		container.setLayout(layout);
		
		label = new Label(container, SWT.NONE);
		label.setText("Title:");
		title = new Text(container, SWT.BORDER);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);		
		title.setLayoutData(gd);

		label = new Label(container, SWT.NONE);
		label.setText("Description:");
		desc = new Text(container, SWT.BORDER);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);		
		desc.setLayoutData(gd);
		
		Util.createLine(container, 2);
		
		portal = new Button(container, SWT.RADIO);
		portal.setText("Portal Site");
		portal.setSelection(true);

		local = new Button(container, SWT.RADIO);
		local.setText("Local File");
		local.setSelection(false);
		// Each listener clears the other button when its own button becomes selected, so the two
		// targets stay exclusive; portal starts selected.
		portal.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.widget).getSelection())
					local.setSelection(false);
			}
		});
		local.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (((Button) e.widget).getSelection())
					portal.setSelection(false);
			}
		});
		
		// Only the title decides whether Next is enabled, so only its key releases refresh the
		// buttons; edits to the description need no refresh.
		title.addListener(SWT.KeyUp, new Listener() {
			public void handleEvent(Event event) {
				getWizard().getContainer().updateButtons();
			}
		});
		
		setControl(container);
	}

	/**
	 * Stores the title, description and target type in the model and returns
	 * the page for the selected target.
	 */
	@Override
	public IWizardPage getNextPage() {
		// The model is written on every call, so repeated calls overwrite earlier values with the
		// current field contents.
		AppModel model = ((AppWizard)getWizard()).getModel();
		model.setTitle(title.getText());
		model.setDescription(desc.getText());
		if (portal.getSelection()) {
			model.setType("_portal_site_");
			return ((AppWizard)getWizard()).getPortal();
		} 
		if (local.getSelection()) {
			model.setType("_local_file_");
			return ((AppWizard)getWizard()).getLocal();
		} 
		// Reached only when neither radio button is selected, in which case no next page is
		// offered.
		return null;
	}
	
	@Override
	public boolean canFlipToNextPage() {
		// Next depends on the title alone; the description may be empty.
		if (Util.isTextNonEmpty(title))
			return true;
		return false;
	}
}
