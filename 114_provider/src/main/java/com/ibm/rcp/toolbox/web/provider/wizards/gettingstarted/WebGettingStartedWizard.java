/*
 * Runs the Web "Getting Started" wizard. It adds one WebGettingStartedPage, and at finish it reads
 * the URL back from that page by ID. If the dialog already reports finish as done, nothing more
 * happens. Otherwise, for a non-null URL of zero length, a UI job opens it in the embedded
 * browser.
 */
package com.ibm.rcp.toolbox.web.provider.wizards.gettingstarted;

import com.ibm.rcp.toolbox.internal.wizard.BaseGettingStartedPage;
import com.ibm.rcp.toolbox.internal.wizard.BaseGettingStartedWizard;
import com.ibm.rcp.toolbox.internal.wizard.WizardDialogWithBuilderCount;
import com.ibm.rcp.toolbox.web.provider.Activator;
import com.ibm.rcp.toolbox.web.provider.Messages;
import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class WebGettingStartedWizard extends BaseGettingStartedWizard {


	public WebGettingStartedWizard() {
		super();
		setWindowTitle(title);
	}

	
	/**
	 * Static, so it is resolved once at class load and is ready when the constructor sets the
	 * window title.
	 */
	private static final String title = Messages.getString("WebGettingStartedWizard.title"); //$NON-NLS-1$

	

	@Override
	public void addPages() {
		addPage(new WebGettingStartedPage());
	}


	

	@Override
	protected String getUrlToLaunch() {
		// Looks up the page that addPages registered and casts it to the base type that provides
		// getUrl.
		return ((BaseGettingStartedPage) getPage(WebGettingStartedPage.ID))
		.getUrl();
	}

	/*
	 * (non-Javadoc) Method declared on IWizard.
	 */
	@Override
	public boolean performFinish() {
		IWizardContainer container = getContainer();
		boolean finishDone=false;
		// Only a WizardDialogWithBuilderCount can report finish as done; any other container
		// leaves the flag false, so finishing goes on.
		if (container instanceof WizardDialogWithBuilderCount) {
			finishDone = ( (WizardDialogWithBuilderCount) container).getFinishDone();
		}
		if (finishDone) {
			return true;			
		}
		String url= getUrlToLaunch();
		// The job is scheduled only when the URL is non-null and has length zero; in every other
		// case nothing is launched.
		if(url != null && url.length() == 0) {
			UIJob job = new UIJob("Launching Browser") { //$NON-NLS-1$

				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					IWorkbenchPage page;
					IWorkbenchWindow activeWindow = null;
					// Uses the switcher service's default window when there is one, and falls back
					// to the active workbench window.
					SwitcherService service = Activator.getDefault().getSwitcherService();
					if (service!=null) {
						activeWindow = service.getDefaultWindow();
					}
					if (activeWindow == null) {
						activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					}
					page = activeWindow.getActivePage();
					BrowserLauncher.getLauncher().launchURLasEmbedded(url, page, new HashMap<String, String>());
					return Status.OK_STATUS;
				}

			};
			job.schedule();
		}
		// Returns true on every path, so the wizard closes whether or not a launch was scheduled.
		return true;
	}
}
