/*
 * Asks the user whether to open or save a download, or to cancel, using strings from
 * PrintDialog.rcBundle. The base Dialog calls the overridden hooks while building the shell.
 * buttonPressed turns the button id into a code and closes the dialog, and the caller reads that
 * code from getResult after open returns.
 */
package com.ibm.rcp.dombrowser.internal.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ChooseActionDialogEx extends Dialog {

	private int result;

	private static final int OPEN_ID = 22;

	private static final int SAVE_ID = 23;

	private static final int CANCEL_ID = 24;

	public ChooseActionDialogEx(Shell parent) {
		super(parent);
	}

	protected Control createDialogArea(Composite composite) {
		composite.getShell().setText(
				PrintDialog.rcBundle.getString("FileDownload")); //$NON-NLS-1$
		Label lblMsg = new Label(composite, SWT.WRAP);
		lblMsg.setText(PrintDialog.rcBundle.getString("Msg31")); //$NON-NLS-1$

		return composite;
	}

	protected void initializeBounds() {
		super.initializeBounds();
		final Shell shell = getShell();
		// Taken after super.initializeBounds has sized the shell, so this first size becomes the
		// floor the resize listener keeps.
		final Point minimumSize = shell.getSize();

		Rectangle shellBounds = getParentShell().getBounds();
		// For example, a parent at (0,0) sized 1200x900 places the dialog at (200,150).
		shell.setLocation(shellBounds.x + (shellBounds.width / 6), shellBounds.y + (shellBounds.height / 6));

		shell.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Point size = shell.getSize();
				// If either side falls below its floor, both sides are reset, so widening a
				// too-short shell still snaps back.
				if (size.x < minimumSize.x || size.y < minimumSize.y)
					shell.setSize(minimumSize);
			}
		});
	}

	protected void createButtonsForButtonBar(Composite composite) {
		createButton(composite, OPEN_ID,
				PrintDialog.rcBundle.getString("Open"), true); //$NON-NLS-1$
		createButton(composite, SAVE_ID,
				PrintDialog.rcBundle.getString("Save"), false); //$NON-NLS-1$
		createButton(composite, CANCEL_ID, PrintDialog.rcBundle
				.getString("cmdCancel"), false); //$NON-NLS-1$
	}

	// result: 0 = cancel, 1 = open, 2 = save
	protected void buttonPressed(int buttonId) {
		if (buttonId == CANCEL_ID) {
			result = 0;
		}
		if (buttonId == OPEN_ID) {
			result = 1;
		}
		if (buttonId == SAVE_ID) {
			result = 2;
		}
		// Any button closes the dialog, and an unknown id leaves result unchanged.
		close();
	}

	/**
	 * The value stays 0 (cancel) if the dialog closes without a button press.
	 */
	public int getResult() {
		return result;
	}
}
