/*
 * Lists the user's portal accounts in a table and, when a row is selected, stores the chosen
 * account and its server URL in the shared AppModel. Completion depends on a row being selected,
 * and isPageComplete also copies the hidden launch-editor check box into the model.
 * canFlipToNextPage returns false, so this page, like the local-file page, ends the flow.
 */
package com.ibm.rcp.portal.app.create.internal.pages;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.portal.app.create.AppWizard;
import com.ibm.rcp.portal.catalog.ui.PortalAccountInspector;
import com.ibm.rcp.portal.catalog.ui.internal.Messages;

import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * This class provides the page for specifying the portal site information, such
 * as the portal URL and selected portal server.
 */
public class PortalSitePage extends WizardPage {

	private Table accountsTable;
	private Button launchCAE;
	
	/**
	 * Page for getting the Portal to "push" the CA application to.
	 */
	public PortalSitePage() {
		super("wizardPage"); //$NON-NLS-1$
		setTitle(Messages.msg_create_new_composite_application);
		setDescription(Messages.msg_portal_page_description);
	}
	
	@Override
	public void createControl(Composite parent) {
		
		Composite mainComp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		mainComp.setLayout(layout);
		
		Label accountsLabel = new Label(mainComp, SWT.NULL);
		accountsLabel.setText(Messages.msg_available_portal_accts);
		
		// SWT.SINGLE keeps at most one row selected, so the model holds exactly one chosen
		// account.
		accountsTable = new Table(mainComp, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		accountsTable.setHeaderVisible(true);
		accountsTable.setLinesVisible(false);
		
		TableColumn column = new TableColumn(accountsTable, SWT.NONE);
		column.setText(Messages.msg_account_name_hdr); 
		column.setWidth(120);
		
		TableColumn column2 = new TableColumn(accountsTable, SWT.NONE);
		column2.setText(Messages.msg_portal_site_url_hdr);
		column2.setWidth(600);
		
		GridData data = new GridData(GridData.FILL_BOTH);
		accountsTable.setLayoutData(data);

		// Fill the table with available accounts
		List<Account> accounts = getAvailablePortalAccounts();
		// Each row shows the account name and its server property, and keeps the Account object as
		// item data so the selection listener can read it back without a lookup; an empty list
		// leaves the table empty, and the page then never completes.
		for (Account portal : accounts) {
			String url = portal.getProperties(true).getProperty("server");
			// The index advances from 0 to 1 across the two setText calls, matching the two
			// columns.
			int index = 0;
			TableItem item = new TableItem(accountsTable, SWT.NONE);
			item.setText(index++, portal.getName());
			item.setText(index++, url);
			item.setData(portal);	
		}
		accountsTable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TableItem item = (TableItem)e.item;
				// Reads back the Account stored as item data when the table was filled.
				Account portal = (Account)item.getData();
				((AppWizard)getWizard()).getModel().setUrl(portal.getProperty("server"));
				((AppWizard)getWizard()).getModel().setAccount(portal);
				// Recomputes completion from the selection count, which also writes the launch
				// flag into the model.
				setPageComplete(isPageComplete());
			}
		});
		accountsTable.setRedraw(true);
		
		launchCAE = new Button(mainComp, SWT.CHECK);
		launchCAE.setText(Messages.msg_new_app_launchCAE);
		launchCAE.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Button button = (Button)e.widget;
				((AppWizard)getWizard()).getModel().setLaunchEditor(button.getSelection());
			}
		});
		// The box is hidden and preselected, so the launch flag reaches the model as true through
		// isPageComplete; this listener fires only if the box is clicked.
		launchCAE.setVisible(false);
		GridData optionsData = new GridData();
		optionsData.horizontalSpan = 2;
		launchCAE.setLayoutData(optionsData);
		launchCAE.setSelection(true);
		
		setControl(mainComp);
	}
	
	private List<Account> getAvailablePortalAccounts() {
		return PortalAccountInspector.getInstance().getPortalAccounts();
	}
	
	@Override
	public boolean isPageComplete() {
		// With zero rows selected the page is incomplete, and the model keeps whatever account was
		// selected last.
		boolean complete = accountsTable.getSelectionCount() != 0;
		if (complete)  {
			((AppWizard)getWizard()).getModel().setLaunchEditor(launchCAE.getSelection());
		}
		
		return complete;
	}

	
	@Override
	public boolean canFlipToNextPage() {
		// Disables Next whatever the selection, which makes this the final page.
		return false;
	}
}
