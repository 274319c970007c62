/*
 * Collects the target directory and file name for saving the new application locally, and copies
 * them, with the launch-editor flag, into the model shared through AppWizard. The directory field
 * is read-only and changes only through the browse dialog. The name field pushes the model on each
 * key release and on focus loss, and clears the model's file name when it is empty. isPageComplete
 * also rewrites the model whenever it is queried, and canFlipToNextPage returning false keeps Next
 * disabled, so this page ends the flow.
 */
package com.ibm.rcp.portal.app.create.internal.pages;

import com.ibm.rcp.portal.app.create.AppModel;
import com.ibm.rcp.portal.app.create.AppWizard;
import com.ibm.rcp.portal.app.create.Util;
import com.ibm.rcp.portal.catalog.ui.internal.Messages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * This class provides the page for specifying the local file information, such
 * as the filename and location.
 */
public class LocalPage extends WizardPage {
	
	/**
	 * Holds the chosen directory; it starts at Util.getWorkspacePath() and is replaced only by a
	 * non-null DirectoryDialog result.
	 */
	private Text pathText;
	private Text fileNameText;
	private Button launchCAE;
	/*
	 * Page for getting location of where the CA file should be "pushed" to.
	 */
	public LocalPage() {
		super("wizardPage"); //$NON-NLS-1$
		setTitle(Messages.msg_create_new_composite_application);
		setDescription(Messages.msg_local_file_description);
	}
	
	@Override
	public void createControl(Composite parent) {
		Composite mainComp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		mainComp.setLayout(layout);
		
		Label header = new Label(mainComp, SWT.NONE);
		header.setText(Messages.msg_create_new_resource);
		
		Composite nameLocComp = new Composite(mainComp, SWT.NONE);
		GridLayout layout1 = new GridLayout();
		layout1.numColumns = 3;
		nameLocComp.setLayout(layout1);

		Label locLabel = new Label(nameLocComp, SWT.NONE);
		locLabel.setText(Messages.msg_path);

		pathText = new Text(nameLocComp, SWT.BORDER);
		//Can't edit this field
		pathText.setEditable(false);
		GridData pathData = new GridData(GridData.FILL_BOTH);
		pathData.grabExcessHorizontalSpace = true;
		pathText.setLayoutData(pathData);
		pathText.setText(Util.getWorkspacePath());
		
		// Button to launch the dialog for selecting directory
		Button browseButton = new Button(nameLocComp, SWT.FLAT);
		browseButton.setText(Messages.msg_browse);
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Open up the dialog to browse for directory
				String filepath = Util.getWorkspacePath();
				DirectoryDialog dialog = new DirectoryDialog(getShell());
				dialog.setMessage(Messages.msg_new_app_dir_chooser);
				dialog.setText(Messages.msg_new_app_dir_title);
				// Starts the dialog at the workspace path each time, not at the directory
				// currently shown in pathText.
				dialog.setFilterPath(filepath);
				String seldir = dialog.open();
				// Cancelling the dialog returns null, which leaves the previous path in place.
				if (seldir != null) {
					// The user has actually specified a directory
					pathText.setText(seldir);
				}
			}
		});
		Label nameLabel = new Label(nameLocComp, SWT.NONE);
		nameLabel.setText(Messages.msg_file_name_text);
		
		fileNameText = new Text(nameLocComp, SWT.BORDER);
		GridData fileNameGD = new GridData(GridData.FILL_BOTH);
		fileNameGD.grabExcessHorizontalSpace = true;
		fileNameText.setLayoutData(fileNameGD);
		fileNameText.setFocus();
		fileNameText.addListener(SWT.KeyUp, new Listener() {
			public void handleEvent(Event event) {
				// Uses the untrimmed length, so a name of only spaces still reaches writeModel
				// here, while isPageComplete trims it and treats it as empty.
				if (fileNameText.getText().length() == 0) {
					resetModel(); 
				}
				else {
					writeModel();
				}
				// Refreshes the container's button state after each keystroke, so the enabled
				// buttons follow the new name.
				getContainer().updateButtons();
			}
		});
		
		fileNameText.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent arg0) {
				// Leaving a blank name field clears the model's file name, shows an error and
				// pulls focus back, so the user cannot tab away until a name is entered;
				// focusGained then clears the error.
				if (fileNameText.getText().trim().length() == 0) {
					resetModel();
					setErrorMessage(Messages.err_must_specify_file_name);
					fileNameText.setFocus();
				}
				else {
					writeModel();
				}
				getContainer().updateButtons();
			}
			public void focusGained(FocusEvent e) {
				setErrorMessage(null);
				getContainer().updateButtons();
			}
		});
		
		// blank label to line up the options
		Label blank = new Label(nameLocComp, SWT.NONE);
		// Without this label the check box would take the third cell of the name row; filling that
		// cell makes the check box, which spans two columns, start the next row under the labels.
		blank.setText(""); //$NON-NLS-1$
		
		launchCAE = new Button(nameLocComp, SWT.CHECK);
		launchCAE.setText(Messages.msg_new_app_launchCAE);
		GridData optionsData = new GridData();
		optionsData.horizontalSpan = 2;
		launchCAE.setLayoutData(optionsData);
		launchCAE.setSelection(true);
		// The box is hidden but selected, so writeModel passes true for the launch-editor flag.
		launchCAE.setVisible(false);
		
		setControl(mainComp);
	}
	
	/**
	 * Copies all three values together; a directory change with no later name edit or completeness
	 * query is not written to the model.
	 */
	private void writeModel() {
		AppModel model = ((AppWizard)getWizard()).getModel();
		model.setFileName(fileNameText.getText());
		model.setLocation(pathText.getText());
		model.setLaunchEditor(launchCAE.getSelection());
	}
	
	private void resetModel() {
		AppModel model = ((AppWizard)getWizard()).getModel();
		// Only the file name is cleared; the location and the launch flag keep their last written
		// values.
		model.setFileName(null);
	}
	
	@Override
	public boolean isPageComplete() {
		// Trimming means a blank name leaves the page incomplete; a non-blank name is written to
		// the model as a side effect, so each completeness check refreshes it.
		if (fileNameText.getText().trim().length() == 0)
			return false;

		writeModel();
		return true;
	}
	
	@Override
	public boolean canFlipToNextPage() {
		// Disables Next whatever the input, which makes this the final page.
		return false;
	}
}
