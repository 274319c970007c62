package com.ibm.rcp.internal.esupport.client.wizard;

import com.ibm.rcp.core.internal.logger.LoggersExtRegistry;
import com.ibm.rcp.internal.esupport.client.Messages;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * The class which handles the trace selection page that appears if 
 * trace logging is enabled.
 */
public class TracingSelectionPage extends BaseWizardPage {
	/** The Table object used to display all Log Components in use in this client */
	protected Table traceTable;

	/** Number of empty rows the table starts with */
	private static final int DEFAULT_TABLE_SIZE = 10;

	/**
	 * Constructor; passes the String ID, a title, and a description to super.
	 * @param pageName The String ID for the page
	 */
	public TracingSelectionPage(String pageName) {
		super(pageName, "", Messages.TracingSelectionPage_descriptionAreaLabel);
	}
	
	/**
	 * Adds a CheckStateListener that stores the checked components in the model
	 */
	protected void addListeners() {
		// traceTable is created in createDialogArea, so this must run after it.
		final CheckboxTableViewer ctv = new CheckboxTableViewer(traceTable);
		ctv.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent evt) {
				// The whole checked set replaces the model's list on every change. The elements
				// are the items' data, which initTable sets to component IDs, not display names.
				model().setTraceList(ctv.getCheckedElements());
			}
		});
	}
	
	/**
	 * Creates a select components to trace label, a table where actual
	 * selection takes place, and a prompt label below it.
	 * @param parent - the container that holds the elements on this page
	 */
	protected void createDialogArea(Composite parent) {

		final int COLUMNS = 1;
		parent.setLayout(new GridLayout(COLUMNS, false));
		
		/* Put up message above the Table telling user to select from 
		 * a given list of elements to trace.
		 */
		Label tableLabel = new Label(parent, SWT.WRAP | SWT.READ_ONLY);
		tableLabel.setText(Messages.TracingSelectionPage_selectionTableLabel);
		
		/* Create the Table consisting of components/plugins the user
		 * can trace events in.
		 */
		traceTable = new Table(parent, SWT.BORDER | SWT.CHECK);		
		// Grabbing space both ways lets the table take whatever room the two labels leave.
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, COLUMNS, 1);
		traceTable.setLayoutData(layoutData);
		
		// Empty placeholder rows give the table an initial height until initTable fills it.
		for (int i=0; i < DEFAULT_TABLE_SIZE; i++) {
			new TableItem(traceTable, SWT.NONE);
		}

		Label tableLabel2 = new Label(parent, SWT.WRAP | SWT.READ_ONLY);
		tableLabel2.setText(Messages.TracingSelectionPage_nextPromptLabel);
	}
	
	/**
	 * Clear the table and fill it with every registered log component
	 * that has a name.
	 */
	public void initTable() {
		// Clearing first drops the placeholder rows and any earlier entries, so calling this again
		// does not duplicate components.
		traceTable.removeAll();
		for (Object componentObject : LoggersExtRegistry.getComponentIds()) {
			String componentID = componentObject.toString();
			String componentName = LoggersExtRegistry.getComponentName(componentID);
			// Components with no name get no row, so they cannot be chosen for tracing.
			if (componentName != null) {
				TableItem item = new TableItem(traceTable, SWT.NONE);
				item.setText(componentName);
				// The ID is stored as item data so the checked elements passed to the model are
				// IDs.
				item.setData(componentID);
			}
		}
	}
}
