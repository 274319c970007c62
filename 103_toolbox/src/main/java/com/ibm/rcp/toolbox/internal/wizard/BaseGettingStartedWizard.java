package com.ibm.rcp.toolbox.internal.wizard;

import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * The class <code>BaseGettingStartedWizard</code> contains common functions and variables
 * used by Getting Started wizards in the application.
 * 
 */
public abstract class BaseGettingStartedWizard extends BaseBuilderWizard {
	
	public BaseGettingStartedWizard() {
		super();
		setForcePreviousAndNextButtons(true);
	}
	
	protected abstract String getUrlToLaunch();

	/**
	 * Implementation of performFinish() method of the Wizard, launches the appropriate url as an embedded
	 * browserview in the main window
	 */
	public boolean performFinish() {
		// A wizard already finished is not launched a second time.
		if (isFinishDone()) {
			return true;
		}		
		final String url = getUrlToLaunch();
		// With no url nothing is launched, yet finish still succeeds.
		if (url != null) {
			// The browser is opened later on the UI thread, so performFinish returns before it
			// appears.
			UIJob launchBrowser = new UIJob("Launching Browser") { //$NON-NLS-1$ 
				public IStatus runInUIThread(IProgressMonitor monitor) {
					IWorkbenchWindow window = null;
					SwitcherService switcherService = Toolbox.getDefault().getSwitcherService();
					if (switcherService!=null)
						window = switcherService.getDefaultWindow();
					// The switcher service or its default window may be missing; the active
					// workbench window is used then.
					if (window == null) // fall back to the active workbench window
						window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					IWorkbenchPage page = window.getActivePage();
					BrowserLauncher bl = BrowserLauncher.getLauncher();
					bl.launchURLasEmbedded(url, page, new HashMap());
					return Status.OK_STATUS;
				}	
			};
			launchBrowser.schedule();
		}
		return true;
	}

}
