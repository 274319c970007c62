package com.ibm.rcp.internal.esupport.client.wizard;

import com.ibm.esupport.client.product.SSC4TNF.utils.LoggingLevelUtils;
import com.ibm.rcp.internal.esupport.client.Messages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * The dialog that will be used to hold the wizard
 */
public class CollectWizardDialog extends WizardDialog implements IPageChangingListener {

	// a logger
	private static final String PKG = CollectWizardDialog.class.getPackage().getName();
	private static final String CLASS = CollectWizardDialog.class.getName();
	private static Logger _logger = Logger.getLogger(PKG);

	protected Button backButton;
	protected Button nextButton;
	protected Button finishButton;
	protected Button cancelButton;
	protected CollectWizard wizard;

	public CollectWizardDialog(Shell parentShell, CollectWizard newWizard) {
		super(parentShell, newWizard);

		// This style replaces the inherited one entirely; only SWT.SHEET is carried over.
		int style = SWT.MIN | SWT.TITLE | SWT.RESIZE;
		if ((this.getShellStyle() & SWT.SHEET) != 0) {
			style |= SWT.SHEET;
		}
		// make sure this dialog is resizable
		this.setShellStyle(style);

		this.wizard = newWizard;

		// add ourselves as listener to page changing
		super.addPageChangingListener(this);
	}

	@Override
	protected void configureShell(Shell shell) {

		_logger.entering(CLASS, "configureShell");

		super.configureShell(shell);

		shell.addShellListener(new ShellAdapter() {
			@Override
			public void shellClosed(ShellEvent e) {

				_logger.logp(Level.FINEST, CLASS, "configureShell", "Got shell closed event.");
				// Closing the window bypasses performCancel, so the running collector is flagged
				// here as well. collectResultsPage exists in both page sets.
				if (CollectModel.RUNNING_COLLECTOR_STATE == wizard.model.getCollectionState()) {
					wizard.collectResultsPage.setCanceled(true);
				}
			}
		});
		
		_logger.exiting(CLASS, "configureShell");
	}
	
	/**
	 * Set the focus on the finish button
	 */
	public void setFocusOnFinish() {
		// finishButton is null until createButtonBar has run.
		finishButton.setFocus();
	}

	@Override
	protected Control createButtonBar(Composite parent) {

		// re-order the buttons, so that cancel is on the
		// right (and all are in order from left to right)
		Control superButtonBar = super.createButtonBar(parent);

		// The buttons created by super are looked up here and moved into a new bar. The original
		// bar is disposed only after they are reparented, so the buttons survive it. buttonBar is
		// pointed at the new composite because updateButtons lays out its parent.
		cancelButton = super.getButton(IDialogConstants.CANCEL_ID);
		backButton = super.getButton(IDialogConstants.BACK_ID);
		nextButton = super.getButton(IDialogConstants.NEXT_ID);
		finishButton = super.getButton(IDialogConstants.FINISH_ID);

		{
			// container that manages the fill buttons composite, which is
			// what is counted on by all of the existing auto layout stuff
			GridData buttonBarLayoutData = new GridData(GridData.FILL_HORIZONTAL);
			buttonBarLayoutData.grabExcessHorizontalSpace = true;
			buttonBarLayoutData.horizontalAlignment = SWT.END;
			Composite buttonBarComp = new Composite(parent, SWT.NONE);
			buttonBarComp.setLayoutData(buttonBarLayoutData);
			FillLayout fillLayout = new FillLayout();
			fillLayout.type = SWT.HORIZONTAL;
			buttonBarComp.setLayout(fillLayout);

			// layout that contains our buttons
			{
				Composite buttonHolder = new Composite(buttonBarComp, SWT.NONE);
				buttonHolder.setLayout(new FormLayout());

				cancelButton.setParent(buttonHolder);
				cancelButton.setText(Messages.OneClickDialog_cancel);
				FormData buttonLayoutData = new FormData();
				// Each button is attached 5 pixels to the left of the previous one, starting from
				// the right edge. The left-to-right order is therefore Back, Next, Finish, Cancel.
				buttonLayoutData.right = new FormAttachment(100, -5);
				cancelButton.setLayoutData(buttonLayoutData);

				finishButton.setParent(buttonHolder);
				finishButton.setText(Messages.CollectWizard_collectButton);
				buttonLayoutData = new FormData();
				buttonLayoutData.right = new FormAttachment(cancelButton, -5);
				finishButton.setLayoutData(buttonLayoutData);

				nextButton.setParent(buttonHolder);
				nextButton.setText(IDialogConstants.NEXT_LABEL);
				buttonLayoutData = new FormData();
				buttonLayoutData.right = new FormAttachment(finishButton, -5);
				nextButton.setLayoutData(buttonLayoutData);

				backButton.setParent(buttonHolder);
				backButton.setText(IDialogConstants.BACK_LABEL);
				buttonLayoutData = new FormData();
				buttonLayoutData.right = new FormAttachment(nextButton, -5);
				backButton.setLayoutData(buttonLayoutData);
			}

			// update the pointer to the button bar
			super.buttonBar = buttonBarComp;

			// get rid of the old buttonbar
			superButtonBar.dispose();
		}

		return super.buttonBar;
	}

	@Override
	public void updateButtons() {

		// super sets enablement from canFinish and canFlipToNextPage first. The per-page settings
		// below must come after it so they take precedence.
		super.updateButtons();

		// the name of the current page and what action should be taken
		String pageName = getCurrentPage().getName();
		// With tracing on, Next is the only way forward, through tracing selection; with tracing
		// off, Collect starts at once.
		if (CollectWizard.ONE_CLICK_PAGE.equals(pageName)) {
			backButton.setVisible(false);
			nextButton.setVisible(wizard.model.isTracingEnabled());
			finishButton.setVisible(true);
			finishButton.setEnabled(!wizard.model.isTracingEnabled());
			finishButton.setText(Messages.CollectWizard_collectButton);
			cancelButton.setText(Messages.OneClickDialog_cancel);
		} else if (CollectWizard.COLLECT_RESULTS_PAGE.equals(pageName)) {
			backButton.setVisible(false);
			nextButton.setVisible(false);
			finishButton.setVisible(true);
			finishButton.setEnabled(false);
			finishButton.setText(Messages.CollectWizard_collectButton);

			// In the confirm state neither branch applies, and the Cancel label is left as it was.
			if (CollectModel.RUNNING_COLLECTOR_STATE == wizard.model.getCollectionState()) {
				cancelButton.setText(Messages.OneClickDialog_cancel);
			} else if (CollectModel.DISPLAY_RESULT_STATE == wizard.model.getCollectionState()) {
				cancelButton.setText(Messages.OneClickDialog_close);
			}
		} else if (CollectWizard.TRACING_SELECTION_PAGE.equals(pageName)) {
			backButton.setVisible(true);
			nextButton.setVisible(true);
			finishButton.setVisible(true);
			finishButton.setEnabled(false);
			finishButton.setText(Messages.CollectWizard_collectButton);
			cancelButton.setText(Messages.OneClickDialog_cancel);
		} else if (CollectWizard.REPRODUCE_QUESTION_PAGE.equals(pageName)) {
			backButton.setVisible(true);
			nextButton.setVisible(true);
			// Next and Collect are mutually exclusive, depending on whether the problem was
			// reproduced.
			nextButton.setEnabled(!wizard.model.isReproduced());
			finishButton.setVisible(true);
			finishButton.setEnabled(wizard.model.isReproduced());
			finishButton.setText(Messages.CollectWizard_collectButton);
			cancelButton.setText(Messages.OneClickDialog_cancel);
		} else if (CollectWizard.RESUME_INFORMATION_PAGE.equals(pageName)) {
			backButton.setVisible(true);
			nextButton.setVisible(true);
			nextButton.setEnabled(false);
			finishButton.setVisible(true);
			finishButton.setEnabled(true);
			finishButton.setText(Messages.CollectWizard_pauseButton);
			cancelButton.setText(Messages.OneClickDialog_cancel);
		} else if (CollectWizard.RESUME_QUESTION_PAGE.equals(pageName)) {
			// Next is relabelled Collect here. Moving to the results page starts collection in
			// handlePageChanging, while Pause finishes the wizard.
			backButton.setVisible(false);
			nextButton.setVisible(true);
			nextButton.setEnabled(true);
			nextButton.setText(Messages.CollectWizard_collectButton);
			finishButton.setVisible(true);
			finishButton.setEnabled(true);
			finishButton.setText(Messages.CollectWizard_pauseButton);
			cancelButton.setText(Messages.OneClickDialog_cancel);
		}

		// Visibility and label widths change above, and the FormLayout is not redone
		// automatically.
		super.buttonBar.getParent().layout();

	}

	@Override
	public void handlePageChanging(PageChangingEvent event) {

		// trying to do safety type things if current and target are not what we think they should be
		String curName = null;
		// Pages that are not WizardPages have no name to match on, and the change is then ignored.
		if (event.getCurrentPage() instanceof WizardPage) {
			curName = ((WizardPage) event.getCurrentPage()).getName();
		}
		String targetName = null;
		if (event.getTargetPage() instanceof WizardPage) {
			targetName = ((WizardPage) event.getTargetPage()).getName();
		}
		if (curName == null || targetName == null) {
			return;
		}

		// Tracing is enabled only when moving forward to the reproduce question and reset when
		// moving back. It is therefore active only from the reproduce page onward.
		if (CollectWizard.TRACING_SELECTION_PAGE.equals(curName)
				&& CollectWizard.REPRODUCE_QUESTION_PAGE.equals(targetName)) {
			// moving from tracing selection to reproduce question
			// going to enable the tracing now
			LoggingLevelUtils.enableTracing(wizard.model.getTraceList());
		} else if (CollectWizard.REPRODUCE_QUESTION_PAGE.equals(curName)
				&& CollectWizard.TRACING_SELECTION_PAGE.equals(targetName)) {
			// moving from reproduce question to tracing selection
			// going to disable tracing now
			LoggingLevelUtils.resetTracing();
		} else if (CollectWizard.ONE_CLICK_PAGE.equals(curName)
				&& CollectWizard.TRACING_SELECTION_PAGE.equals(targetName)) {
			// entering tracing selection from one click because tracing is enabled
			wizard.tracingSelectionPage.initTable();
		} else if (CollectWizard.RESUME_QUESTION_PAGE.equals(curName)
				&& CollectWizard.COLLECT_RESULTS_PAGE.equals(targetName)) {
			// entering collect results directly from resume question page
			// need up update some things
			wizard.model.setTracingEnabled(true);
			// Tracing was flagged on just above, so startCollection resets to the persisted
			// tracing list before the collector starts.
			wizard.collectResultsPage.startCollection();
		}
	}
}
