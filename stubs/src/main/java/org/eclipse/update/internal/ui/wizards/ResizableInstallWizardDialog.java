// Stand-in for org.eclipse.update.internal.ui.wizards.ResizableInstallWizardDialog of the old
// Eclipse Update Manager (the members the program calls, as in the platform's last release of it).
package org.eclipse.update.internal.ui.wizards;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * A resizable wizard dialog with the given title.
 */
public class ResizableInstallWizardDialog extends WizardDialog {

	private final String title;

	public ResizableInstallWizardDialog(Shell shell, IWizard wizard, String title) {
		super(shell, wizard);
		this.title = title;
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}
}
