/*
 * Getting-started wizard with a single FeedsGettingStartedPage. On finish, it returns at once when
 * the container is a WizardDialogWithBuilderCount that reports the finish as already done.
 * Otherwise it reads the URL from the page and, for an empty URL string, schedules a UI job. That
 * job opens the URL in an embedded browser in the switcher service's default window, or else in
 * the active workbench window. performFinish returns true on every path.
 */
package com.ibm.rcp.toolbox.feeds.wizard;

import com.ibm.rcp.toolbox.feeds.Activator;
import com.ibm.rcp.toolbox.feeds.Messages;
import com.ibm.rcp.toolbox.internal.wizard.BaseGettingStartedPage;
import com.ibm.rcp.toolbox.internal.wizard.BaseGettingStartedWizard;
import com.ibm.rcp.toolbox.internal.wizard.WizardDialogWithBuilderCount;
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

public class FeedsGettingStartedWizard extends BaseGettingStartedWizard {

    private static final String title = Messages.getString("FeedsGettingStartedWizard.gettingStarted");

    public FeedsGettingStartedWizard() {
        super();
        setWindowTitle(title);
    }

    @Override
    public void addPages() {
        addPage(new FeedsGettingStartedPage());
    }

    @Override
    protected String getUrlToLaunch() {
        return ((BaseGettingStartedPage) getPage(FeedsGettingStartedPage.ID)).getUrl();
    }

    @Override
    public boolean performFinish() {
        boolean finishDone = false;
        IWizardContainer wizardContainer = this.getContainer();

        // Only this dialog type tracks whether finish is done. With any other container,
        // finishDone stays false and the launch logic runs.
        if (wizardContainer instanceof WizardDialogWithBuilderCount) {
            finishDone = ((WizardDialogWithBuilderCount) wizardContainer).getFinishDone();
        }

        if (finishDone) {
            return true;
        }

        final String url = getUrlToLaunch();

        if (url != null && url.length() == 0) {
            // A UIJob runs on the display thread, which the window lookup and the browser launch
            // require.
            new UIJob("Launching Browser") {

                @Override
                public IStatus runInUIThread(final IProgressMonitor monitor) {
                    IWorkbenchWindow win = null;
                    SwitcherService switcherService = Activator.getDefault().getSwitcherService();
                    if (switcherService != null) {
                        win = switcherService.getDefaultWindow();
                    }
                    // This is the fallback when the plug-in has no switcher service or the service
                    // has no default window.
                    if (win == null) {
                        win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    }
                    IWorkbenchPage page = win.getActivePage();
                    // An empty map passes no launch options to the embedded browser.
                    BrowserLauncher.getLauncher().launchURLasEmbedded(url, page,
                            new HashMap<String, Object>());

                    return Status.OK_STATUS;
                }
            }.schedule();
        }
        return true;
    }
}
