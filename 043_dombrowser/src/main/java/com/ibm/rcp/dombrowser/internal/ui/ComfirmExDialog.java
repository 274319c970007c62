/*
 * Shows a confirmation dialog with up to three caller-labelled buttons and an optional checkbox.
 * The checkbox writes its state straight into the caller's checked array, and getCheckValue
 * returns that same array. A press stores the button's position, 0 to 2, in result[0] and queues
 * the close on the UI thread.
 */
package com.ibm.rcp.dombrowser.internal.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ComfirmExDialog extends Dialog {

	private String dialogTitle;

	private String text;

	private String check;

	private int[] checkValue;

	private String[] buttonLabel;

	private int[] result;

	private static final int BUTTON1_ID = 22;

	private static final int BUTTON2_ID = 23;

	private static final int BUTTON3_ID = 24;

	public ComfirmExDialog(Shell parentShell, String title, String text,
			String check, String button1Text, String button2Text,
			String button3Text, int[] checked) {
		super(parentShell);
		this.dialogTitle = title;
		this.text = text;
		this.check = check;
		// The array is kept, not copied, so checked must hold at least one element when the check
		// text is non-blank.
		this.checkValue = checked;
		// result[0] starts at 0, the same code as the first button, so closing without a press
		// reads as button 1.
		result = new int[1];
		this.buttonLabel = new String[3];
		buttonLabel[0] = button1Text;
		buttonLabel[1] = button2Text;
		buttonLabel[2] = button3Text;
	}

	protected Control createDialogArea(Composite composite) {
		Composite parentComposite = (Composite) super
				.createDialogArea(composite);
		parentComposite.getShell().setText(dialogTitle);
		Label lblText = new Label(composite, SWT.NONE);
		lblText.setText(text);
		if (check != null && check.trim().length() != 0) {
			final Button button = new Button(composite, SWT.CHECK);
			button.setText(check);
			// Any nonzero value shows the box as checked.
			button.setSelection(checkValue[0] == 0 ? false : true);
			GridData data = new GridData();
			data.horizontalAlignment = GridData.END;
			button.setLayoutData(data);
			button.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {

				}

				public void widgetSelected(SelectionEvent e) {
					// Writes 1 or 0 into the shared array on each toggle, so the caller's array is
					// current without calling getCheckValue.
					checkValue[0] = button.getSelection() ? 1 : 0;
				}

			});
		}
		return parentComposite;
	}

	protected void createButtonsForButtonBar(Composite composite) {
		// A null label leaves that button out, but the fixed ids keep each code tied to its
		// constructor position, so the third button still yields 2.
		if (buttonLabel[0] != null)
			createButton(composite, BUTTON1_ID, buttonLabel[0], true);
		if (buttonLabel[1] != null)
			createButton(composite, BUTTON2_ID, buttonLabel[1], false);
		if (buttonLabel[2] != null)
			createButton(composite, BUTTON3_ID, buttonLabel[2], false);
	}

	protected void buttonPressed(int buttonId) {
		if (buttonId == BUTTON1_ID) {
			result[0] = 0;
		}
		if (buttonId == BUTTON2_ID) {
			result[0] = 1;
		}
		if (buttonId == BUTTON3_ID) {
			result[0] = 2;
		}
		// close once the current event has been handled
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				ComfirmExDialog.this.close();
			}
		});
	}

	/**
	 * Returns the internal array itself, so it reflects later presses.
	 */
	public int[] getResult() {
		return result;
	}

	public int[] getCheckValue() {
		return checkValue;
	}
}
