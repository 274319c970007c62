package com.ibm.rcp.opensocial.container.openviews;

import com.ibm.rcp.platform.personality.popup.PopupWindowAdvisor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.keys.IBindingService;

/**
 * Window advisor for gadget dialogs. The flag passed in decides modality and whether the global
 * key filter is switched off.
 */
public class DialogWindowAdvisor extends PopupWindowAdvisor
{
	private IWorkbenchWindow window;
	
	private boolean isModal;
	
	private IBindingService bindingService;

	public DialogWindowAdvisor(IWorkbenchWindowConfigurer configurer, boolean isModal)
	{
		super(configurer);
		
		this.isModal = isModal;
		
		// Because & binds tighter than |, only the 0x4000000 bit of the existing style is kept
		// before the dialog bits are added. Modal windows get APPLICATION_MODAL; non-modal ones
		// get TOOL.
		if (isModal)
		{
	        // Set properties to resemble the dialog window
	        configurer.setShellStyle(configurer.getShellStyle() & 0x4000000
	            | SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);

	        // For non-modal windows bindingService stays null, so postWindowCreate never adds the
	        // key-filter listener for them.
	        bindingService = PlatformUI.getWorkbench().getAdapter(IBindingService.class);
		}
		else
		{
	        // Set properties to resemble the dialog window
			configurer.setShellStyle(configurer.getShellStyle() & 0x4000000
				| SWT.DIALOG_TRIM | SWT.TOOL | SWT.RESIZE);
		}
	}

	public void postWindowCreate()
	{
        window = getWindowConfigurer().getWindow();
        Shell shell = window.getShell();

        if (isModal && (bindingService != null))
        {
            // Turn the global key filter off while the modal shell is active and
            // back on once the shell is closed.
            shell.addShellListener(new ShellAdapter() {
                public void shellActivated(ShellEvent event)
                {
                    bindingService.setKeyFilterEnabled(false);
                }
                
                public void shellClosed(ShellEvent event)
                {
                    bindingService.setKeyFilterEnabled(true);
                }
            });
        }

        // Start the dialog window off-screen with an empty size.
        shell.setBounds(-1000, -1000, 0, 0);
	}
}
