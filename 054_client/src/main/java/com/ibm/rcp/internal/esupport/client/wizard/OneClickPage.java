package com.ibm.rcp.internal.esupport.client.wizard;

import com.ibm.rcp.internal.esupport.client.Messages;

import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;

/**
 * This page notifies the user that progress is being made as eSupport performs
 * its actions.
 */
public class OneClickPage extends BaseWizardPage implements Listener {
	
	/** The instance of the Button to enable trace logging */
	protected Button enableTraceButton;
			
	/** A Text object used to display a status String */
	private Text statusLabel;
	
	/** A ProgressBar object for displaying progress made */
	private ProgressBar progressBar;
	
	/**
	 * Constructor; passes the String ID, a title, and a description to super.
	 * @param pageName The String ID for this page
	 */
	public OneClickPage(String pageName) {
		// The title is left empty, so only the confirm message shows in the description area.
		super(pageName, "", Messages.CollectWizard_confirmMessage);
	}
	

	/**
	 * Add all the listeners required for this page to the page's widgets. 
	 */
	protected void addListeners() {
		// enableTraceButton is created in createDialogArea, so this must run after it, or the
		// button is still null.
		enableTraceButton.addListener(SWT.Selection, this);
	}

	/**
	 * Stores the state of the trace logging check box in the model and
	 * refreshes the wizard buttons.
	 */
	public void handleEvent(Event event) {
		if (event.widget == enableTraceButton) {
			model().setTracingEnabled(enableTraceButton.getSelection());
			// Refreshing the buttons makes the container ask getNextPage again, whose answer
			// depends on this check box.
			getWizard().getContainer().updateButtons();
		}
	}
	
	/**
	 * @return The TracingSelectionPage if trace logging is enabled, the
	 * CollectResultsPage otherwise
	 */
	public IWizardPage getNextPage() {
		// The next page follows the live check box state, not the value stored in the model.
		if (enableTraceButton.getSelection()) {
			return ((CollectWizard) getWizard()).tracingSelectionPage;
		}
		else {
			return ((CollectWizard) getWizard()).collectResultsPage;
		}
	}
	
	/**
	 * Add information messages to the wizard.
	 * @param parent - the container that holds the elements on this page
	 */
	protected void createDialogArea(Composite parent) {
		// Setup the page's layout
		final int COLUMNS = 1;
		// With a single column, every horizontalSpan of COLUMNS below spans the full width.
		parent.setLayout(new GridLayout(COLUMNS, false));
		
		addSpacer(parent);
		
		/* Put up initial status message */
		statusLabel = new Text(parent, SWT.LEFT | SWT.READ_ONLY);
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = COLUMNS;
		statusLabel.setLayoutData(layoutData);
		statusLabel.setText(Messages.OneClickDialog_confirmStatus);
		
		progressBar = new ProgressBar(parent, SWT.LEFT);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = COLUMNS;
		progressBar.setLayoutData(layoutData);
		
		addSpacer(parent);
		
		enableTraceButton = new Button(parent, 
				SWT.LEFT | SWT.CHECK);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = COLUMNS;
		enableTraceButton.setLayoutData(layoutData);
		enableTraceButton.setText(Messages.CollectWizard_enableTracing);
		
		// Finish gets focus only when the container is a CollectWizardDialog; other containers
		// keep their default focus.
		IWizardContainer container = getWizard().getContainer();
		if (container instanceof CollectWizardDialog) {
			((CollectWizardDialog) container).setFocusOnFinish();
		}
						
		// Lays out the controls just added, so they are sized before the page is shown.
		parent.layout();
	}
}
