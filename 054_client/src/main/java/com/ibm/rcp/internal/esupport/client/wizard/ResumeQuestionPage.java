package com.ibm.rcp.internal.esupport.client.wizard;

import com.ibm.rcp.internal.esupport.client.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;

public class ResumeQuestionPage extends BaseWizardPage {
	/** A Text object used to display a status String */
	private Text statusLabel;
	
	/** A ProgressBar object for displaying progress made */
	private ProgressBar progressBar;
	
	/**
	 * Constructor. Passes the String ID, title, and a description to super.
	 * @param pageName The String ID for this page
	 */
	public ResumeQuestionPage(String pageName) {
		// The title is empty, so only the description label appears above the page.
		super(pageName, "", Messages.ResumeQuestionPage_descriptionAreaLabel);
	}

	/**
	 * Creates information text, a status label, and a progress bar.
	 * @param parent - the container that holds the elements on this page
	 */
	@Override
	protected void createDialogArea(Composite parent) {
		
		final int COLUMNS = 1;
		parent.setLayout(new GridLayout(COLUMNS, false));
		
		addSpacer(parent);
		
		/* Put up detailed explanation label */
		Text detailLabel = new Text(parent, SWT.LEFT | SWT.READ_ONLY);
		detailLabel.setText(Messages.ResumeQuestionPage_detailLabelCollect);
		
		/* Put up 2nd detailed text label */
		Text detail2Label = new Text(parent, SWT.WRAP | SWT.READ_ONLY);
		detail2Label.setText(Messages.ResumeQuestionPage_detailLabelPause);
		
		/* Put up 3rd detailed text label */
		Text detail3Label = new Text(parent, SWT.WRAP | SWT.READ_ONLY);
		detail3Label.setText(Messages.ResumeQuestionPage_detailLabelCancel);

		// Two spacers in a row leave a double gap between the instructions and the status area.
		addSpacer(parent);
		
		addSpacer(parent);
		
		/* Put up initial status message */
		statusLabel = new Text(parent, SWT.LEFT | SWT.READ_ONLY);
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		// With one column this span simply fills the row.
		layoutData.horizontalSpan = COLUMNS;
		statusLabel.setLayoutData(layoutData);
		// Shows the same initial status text as OneClickPage.
		statusLabel.setText(Messages.OneClickDialog_confirmStatus);
		
		progressBar = new ProgressBar(parent, SWT.LEFT);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = COLUMNS;
		progressBar.setLayoutData(layoutData);
	}
}
