/*
 * Shows the non-modal dialog on the active workbench shell and flags the Ant task's project when
 * the first button isn't chosen.
 */
package com.ibm.esupport.client.product.SSC4TNF.utils;

import org.apache.tools.ant.Task;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class NonModalDialogAction implements Runnable {

	private Task _task = null;
	private String _title, _label;
	private String[] _buttons;
	
	public NonModalDialogAction(Task task, String[] buttons, String title, String label) {
		_task = task;
		_title = title;
		_label = label;
		_buttons = buttons;
	}

	public void run() {
		// SWT widgets must be created on the UI thread, so this runnable belongs there.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	    if (shell != null) {
			NonModalDialog dialog = new NonModalDialog(shell, _buttons, _title, _label );
			int result = dialog.open();
			// Any choice other than the first button marks the recreate as failed
			if (result != 0) {
				_task.getProject().setProperty("recreate.fail", "true");
			}
	    }
	}

}
