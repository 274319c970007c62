package com.ibm.rcp.internal.esupport.client.wizard;

import com.ibm.rcp.internal.esupport.client.Messages;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class ReproduceQuestionPage extends BaseWizardPage implements SelectionListener {
	protected Button haveReproducedButton;
	protected Button needPauseButton;
	
	public ReproduceQuestionPage(String pageName) {
		super(pageName, Messages.ReproduceQuestionPage_descriptionAreaTitle, Messages.ReproduceQuestionPage_descriptionAreaLabel);
	}
	
	/**
	 * Add all the listeners required for this page to the page's widgets. 
	 */
	protected void addListeners() {
		haveReproducedButton.addSelectionListener(this);
		needPauseButton.addSelectionListener(this);
	}

	/**
	 * Default selection (for example double-click or Enter) is ignored; only widgetSelected
	 * updates the model.
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent evt) {}

	/**
	 * Handles the selection event.
	 * Records in the model whether the problem has been reproduced and
	 * refreshes the wizard buttons.
	 */
	@Override
	public void widgetSelected(SelectionEvent evt) {
		// Records true only when the event came from the reproduced button; any event from the
		// pause button records false.
		model().setReproduced(haveReproducedButton == evt.getSource());
		// The container asks getNextPage again, which reads the radio buttons directly.
		getWizard().getContainer().updateButtons();
	}
	
	/**
	 * Add information controls to the wizard.
	 * @param parent - the container that holds the elements on this page
	 */
	@Override
	protected void createDialogArea(Composite parent) {
		
		parent.setLayout(new GridLayout(1, false));
		
		/* Put up the detail explanation label */
		Text detailLabel = new Text(parent, SWT.WRAP | SWT.READ_ONLY);
		GridData layoutData = new GridData();
		layoutData.horizontalAlignment = SWT.FILL;
		// Without a width hint a wrapping Text is sized for one long line; the hint makes the text
		// wrap at the wizard's width instead.
		layoutData.widthHint = ((CollectWizard) getWizard()).widthHint; 
		detailLabel.setLayoutData(layoutData);
		detailLabel.setText(Messages.ReproduceQuestionPage_detailLabel1);
		
		/* Put up the second detail explanation label */
		Text detail2Label = new Text(parent, SWT.WRAP | SWT.READ_ONLY);
		detail2Label.setText(Messages.ReproduceQuestionPage_detailLabel2);
		
		addSpacer(parent);
		
		/* Create the question group */
		Group radioGroup = new Group(parent, SWT.SHADOW_NONE);
		// A vertical row layout stacks the two radio buttons, and the group makes them one
		// exclusive set.
		radioGroup.setLayout(new RowLayout(SWT.VERTICAL));
		radioGroup.setText(Messages.ReproduceQuestionPage_questionLabel);
		haveReproducedButton = new Button(radioGroup, SWT.RADIO);
		haveReproducedButton.setText(Messages.ReproduceQuestionPage_reproducedChoice);
		needPauseButton = new Button(radioGroup, SWT.RADIO);
		needPauseButton.setText(Messages.ReproduceQuestionPage_pauseChoice);
		
		// Setting the selection from code fires no selection event, so this default does not reach
		// the model until the user clicks.
		haveReproducedButton.setSelection(true);
	}
	
	@Override
	public IWizardPage getNextPage() {
		// Only the pause choice leads to resumeInformationPage; every other state goes to the
		// results page.
		if (needPauseButton.getSelection())
			return ((CollectWizard) getWizard()).resumeInformationPage;
		else
			return ((CollectWizard) getWizard()).collectResultsPage;
	}
}
