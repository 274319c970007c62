/*
 * Launches the getting started wizard, which holds a single OpenSocialGettingStartedPage. On
 * finish, a dialog that reports an earlier finish short-circuits the work. When the page has no
 * URL, a UI job is scheduled to open the gadget directory. getUrlToLaunch gives null, so this
 * wizard supplies no URL of its own.
 */
package com.ibm.rcp.toolbox.opensocial.provider.internal.wizard;

import com.ibm.rcp.toolbox.internal.wizard.BaseGettingStartedPage;
import com.ibm.rcp.toolbox.internal.wizard.BaseGettingStartedWizard;
import com.ibm.rcp.toolbox.internal.wizard.WizardDialogWithBuilderCount;
import com.ibm.rcp.toolbox.opensocial.provider.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.ui.progress.UIJob;

/**
 * This is the getting started wizard 
 */
public class OpenSocialGettingStartedWizard extends BaseGettingStartedWizard {
	
	/**Wizard title.*/
    private static final String title = Messages.getString("OpenSocialGettingStartedWizard.gettingStarted");
    
    /**
     * Creates a new OpenSocialGettingStartedWizard object.
     */
    public OpenSocialGettingStartedWizard() {
        setWindowTitle(title);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addPages() {
        addPage(new OpenSocialGettingStartedPage());
    }

    /*
     * Opens the gadget directory when finishing without a URL.
     */
    @Override 
    public boolean performFinish () {

    	// Only a WizardDialogWithBuilderCount can report an earlier finish; with any other
    	// container, done stays false.
    	boolean done = false;
    	IWizardContainer container = this.getContainer();
        if (container instanceof WizardDialogWithBuilderCount) {
        	done = ((WizardDialogWithBuilderCount)container).getFinishDone();
        }
        //Ensure it finishes only once!
        if (done) return true;

    	String url = ((BaseGettingStartedPage) getPage(OpenSocialGettingStartedPage.ID)).getUrl();
        // A null or empty URL opens the directory. A non-empty URL schedules nothing here.
        if (url == null || url.equals("")) { //$NON-NLS-1$
            // schedule opening the gadget directory
            new UIJob("Opening Gadget Directory") {
                @Override
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    OpenSocialUtils.openGadgetDirectory();
                    return Status.OK_STATUS;
                }
            }.schedule(); 
        }
        // Finish succeeds on every path, whether or not the directory job was scheduled.
        return true;
    }

   
	/**{@inheritDoc}*/
	@Override
	protected String getUrlToLaunch() {
    	return null; 
	}

}
