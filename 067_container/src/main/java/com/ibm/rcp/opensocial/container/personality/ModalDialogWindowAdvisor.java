/*
 * Makes a workbench popup window act as an application-modal dialog. The constructor keeps only
 * the 0x4000000 bit of the current shell style and adds dialog trim, modal, tool and resize
 * styles.
 */
package com.ibm.rcp.opensocial.container.personality;

import com.ibm.rcp.platform.personality.popup.PopupWindowAdvisor;

import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

public class ModalDialogWindowAdvisor extends PopupWindowAdvisor
{
	private IWorkbenchWindow window;

	public ModalDialogWindowAdvisor(IWorkbenchWindowConfigurer configurer)
	{
		super(configurer);
        // Set properties to resemble the dialog window
		configurer.setShellStyle(configurer.getShellStyle() & 0x4000000 | SWT.DIALOG_TRIM
			| SWT.APPLICATION_MODAL | SWT.TOOL | SWT.RESIZE);
	}

	public void postWindowCreate()
	{
        window = getWindowConfigurer().getWindow();
        // A negative origin with zero width and height keeps the new shell out of view.
        window.getShell().setBounds(-100, -100, 0, 0);
	}
}
