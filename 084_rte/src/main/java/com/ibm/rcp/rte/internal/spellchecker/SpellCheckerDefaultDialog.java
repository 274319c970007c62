/*
 * Provides a default modal spell-checking dialog that shows the misspelt word and a combo of
 * suggestions, and hands each user action to a SpellCheckerUIControl listener. The listener is
 * stored by open(listener) before the dialog is built, and createDialogArea calls its
 * startSpellChecker only after the word and suggestion widgets exist, so the listener can fill
 * them through setWord and setSuggestions. OK, Cancel, closing the window and stopUI each call the
 * listener's stop and mark the dialog disposed.
 */
package com.ibm.rcp.rte.internal.spellchecker;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * This is the default Spellchecker UI.
 * 
 *
 */

public class SpellCheckerDefaultDialog extends Dialog implements SpellCheckerUI {

	/**
	 * Null until open(SpellCheckerUIControl) runs; opening through the inherited no-argument open
	 * would reach startSpellChecker with a null listener.
	 */
	private SpellCheckerUIControl scListener;

	private Text txtNID;
	private Combo txtSuggest;
	/**
	 * Set to true by each path that ends the dialog, letting the listener tell whether the UI is
	 * gone.
	 */
	private boolean isDisposed = false;

	public SpellCheckerDefaultDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.BORDER | SWT.TITLE | SWT.CLOSE);
	}

	/**
	 * Keeps the standard OK and Cancel buttons and their behaviour, only replacing their labels
	 * with localized text.
	 */
	@Override
	protected Control createButtonBar(Composite parent) {
		Control c = super.createButtonBar(parent);
		String labelOK = com.ibm.rcp.rte.internal.RTENLS.rteSpellChecker_cmdOK;
		Button okButton = getButton(IDialogConstants.OK_ID);
		okButton.setText(labelOK);
		setButtonLayoutData(okButton);

		final String labelCancel = com.ibm.rcp.rte.internal.RTENLS.rteSpellChecker_cmdCancel;
		final Button btnCancel = getButton(IDialogConstants.CANCEL_ID);
		btnCancel.setText(labelCancel);
		setButtonLayoutData(btnCancel);

		return c;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(com.ibm.rcp.rte.internal.RTENLS.rteSpellChecker_SpellChecker);

		Composite composite = new Composite(parent, SWT.NONE);
		RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
		composite.setLayout(rowLayout);

		Composite composite2 = new Composite(composite, SWT.NONE);
		RowLayout rowLayout2 = new RowLayout(SWT.VERTICAL);
		composite2.setLayout(rowLayout2);
		composite2.setFont(composite.getFont());

		Label lbl = new Label(composite2, SWT.NONE);
		lbl.setText(com.ibm.rcp.rte.internal.RTENLS.rteSpellChecker_NotInDictionary);

		txtNID = new Text(composite2, 2074);
		txtNID.setLayoutData(new RowData(170, 15));

		lbl = new Label(composite2, SWT.NONE);
		lbl.setText(com.ibm.rcp.rte.internal.RTENLS.rteSpellChecker_ChangeTo);

		txtSuggest = new Combo(composite2, 2130);
		txtSuggest.setLayoutData(new RowData(170, 250));

		Composite composite3 = new Composite(composite, SWT.NONE);
		RowLayout rowLayout3 = new RowLayout(SWT.VERTICAL);
		rowLayout3.pack = false;
		composite3.setLayout(rowLayout3);
		composite3.setFont(composite.getFont());

		Button btn = new Button(composite3, SWT.PUSH);
		btn.setText(com.ibm.rcp.rte.internal.RTENLS.rteSpellChecker_Replace);
		btn.setToolTipText(com.ibm.rcp.rte.internal.RTENLS.rteSpellChecker_ReplaceTT);
		// Each handler reads the field texts when the button is clicked, so edits the user makes
		// to the word or suggestion are passed to the listener.
		btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				scListener.changeTo(txtNID.getText(), txtSuggest.getText());
			}
		});

		
		btn = new Button(composite3, SWT.PUSH);
		btn.setText(com.ibm.rcp.rte.internal.RTENLS.rteSpellChecker_ReplaceAll);
		btn.setToolTipText(com.ibm.rcp.rte.internal.RTENLS.rteSpellChecker_ReplaceAllTT);
		btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				scListener.changeToAll(txtNID.getText(), txtSuggest.getText());
			}
		});
		
		
		btn = new Button(composite3, SWT.PUSH);
		btn.setText(com.ibm.rcp.rte.internal.RTENLS.rteSpellChecker_Ignore);
		
		btn.setToolTipText(com.ibm.rcp.rte.internal.RTENLS.rteSpellChecker_IgnoreTT);
		btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				scListener.ignore(txtNID.getText());
			}
		});
		
		btn = new Button(composite3, SWT.PUSH);
		btn.setText(com.ibm.rcp.rte.internal.RTENLS.rteSpellChecker_IgnoreAll);
		btn.setToolTipText(com.ibm.rcp.rte.internal.RTENLS.rteSpellChecker_IgnoreAllTT);
		btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				scListener.ignoreAll(txtNID.getText());
			}
		});
		
		// Runs last, after both widgets exist, because the listener is expected to push the first
		// word and suggestions into them.
		scListener.startSpellChecker();
		
		return composite;
	}
	
	/**
	 * Returns the dialog's own flag rather than the shell's state; it turns true once OK, Cancel,
	 * close or stopUI has run.
	 */
	public boolean isDisposed() {
		return isDisposed;
	}

	public void setWord(String word) {
		txtNID.setText(word);
	}

	public void setSuggestions(String[] suggestions) {
		// A null list becomes a single empty entry, so select(0) below still has an item to
		// select.
		if (suggestions == null) suggestions = new String[] {""};
		txtSuggest.setItems(suggestions);
		txtSuggest.select(0);
	}

	/**
	 * Stores the listener before super.open builds the contents, since createDialogArea calls it.
	 */
	public int open(SpellCheckerUIControl scListener) {
		this.scListener = scListener;
		return super.open();
	}
	
	/**
	 * Goes through cancelPressed, so stopping from the listener's side also calls the listener's
	 * stop and sets the flag.
	 */
	public void stopUI() {
		cancelPressed();
	}
	
	/**
	 * Each of the three closing paths calls stop before the superclass closes the dialog, so the
	 * listener always hears about the close.
	 */
	protected void cancelPressed() {
		scListener.stop();
		isDisposed = true;
		super.cancelPressed();
	}
	
	protected void okPressed() {
		scListener.stop();
		isDisposed = true;
		super.okPressed();
	}
	
	protected void handleShellCloseEvent() {
		scListener.stop();
		isDisposed = true;
		super.handleShellCloseEvent();
	}
	
	

}
