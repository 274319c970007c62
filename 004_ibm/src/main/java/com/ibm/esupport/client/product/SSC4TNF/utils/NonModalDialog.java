/*
 * Builds an imageless JFace message dialog with caller-supplied buttons, defaulting to the first,
 * whose window leaves other windows usable.
 */
package com.ibm.esupport.client.product.SSC4TNF.utils;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class NonModalDialog extends MessageDialog {

	public NonModalDialog(Shell shell, String[] buttons, String title,  String label) {
		super(shell, title, null, label, MessageDialog.NONE, buttons, 0);
		
		// MODELESS replaces the default modal style, while DIALOG_TRIM keeps the title bar and
		// close control.
		int shellStyle = SWT.DIALOG_TRIM | SWT.MODELESS;
		setShellStyle(shellStyle);
	}

}
