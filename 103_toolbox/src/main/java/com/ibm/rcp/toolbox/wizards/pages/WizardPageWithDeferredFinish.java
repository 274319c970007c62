package com.ibm.rcp.toolbox.wizards.pages;

import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;

import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;

/**
 * An extension of {@link WizardPage} for Toolbox pages which has three
 * additional methods:
 * <ul>
 * <li>{@link #onShowPage}, which will be called when the page is shown</li>
 * <li>{@link #onNext}, which is called when the user hits next (before
 * advancing to the next page)</li>
 * <li>{@link #performFinish}, which is called when the wizard finishes.</li>
 * </ul>
 */
public abstract class WizardPageWithDeferredFinish extends WizardPage {
	/**
	 * Starts true so getNextPage calls made before the page is first shown neither run onNext nor
	 * trigger onAdvanceFromPrevPage.
	 */
	private boolean disableOnNextPage = true;
	private boolean isPerformingFinish;
	
    public void createControl(Composite parent) {

    }
	
    public void setErrorMessage(final String newMessage) {
        final String oldMessage = getErrorMessage();
        // The error dialog below is only for the change from no error to an error, so repeated
        // errors open one dialog.
        final boolean errorMessageNew = oldMessage == null;
        final boolean errorMessagePending = newMessage != null;
        
        if(newMessage != null && getBuilderWizard() != null && getBuilderWizard().isRunningSilently()) {
            ToolboxLogger.get().log(Level.WARNING, newMessage);
        }
        
        // In silent runs the dialog is opened from a UIJob, which runs it on the UI thread.
        if(errorMessageNew && errorMessagePending && getBuilderWizard() != null && getBuilderWizard().isRunningSilently()) {
            super.setErrorMessage(newMessage);
            // Show a dialog telling that an error has occurred
            UIJob errDialog = new UIJob(Toolbox.getResourceString("silent.wizard.err.dialog.title")) {
                @Override
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    MessageDialog errDialog = new MessageDialog(
                            Display.getDefault().getActiveShell(),
                            Toolbox.getResourceString("silent.wizard.err.dialog.title"), null, //$NON-NLS-1$
                            Toolbox.getResourceString("silent.wizard.err.dialog.msg"), //$NON-NLS-1$
                            MessageDialog.ERROR,
                            new String[] { IDialogConstants.OK_LABEL }, 0);
                    errDialog.open();
                    return Status.OK_STATUS;
                }
            };
            errDialog.schedule();
          } else {
              super.setErrorMessage(newMessage);
          }
      }
    
    
	/**
	 * Requires the page to belong to a BaseBuilderWizard, because getBuilderWizard returns null
	 * otherwise.
	 */
	public boolean isRunningSilently() {
	    return getBuilderWizard().isRunningSilently();
	}
	 
    protected WizardPageWithDeferredFinish(String pageName) {
		super(pageName);
	}

	/**
     * Set the page visible calling {@link #onShowPage} first if the page will be visible.
     */
    public void setVisible(boolean visible) {
        if(visible) {
            // onShowPage runs before the page is displayed so its content is current. From then on
            // getNextPage runs onNext.
            onShowPage();
            disableOnNextPage = false;
        }
        if(!isRunningSilently()) {
            // Pages are not made visible when the wizard runs silently.
            super.setVisible(visible);
        }
    }
    
	/**
	 * Return the next page in the wizards. The super implementation is only
	 * called if the {@link #onNext} method returns <code>true</code>.
	 */
	public IWizardPage getNextPage() {
	    boolean isFinishing = isPerformingFinish();
		// While disabled or finishing, navigation has no side effects.
		if (disableOnNextPage || isFinishing) {
			return super.getNextPage();
		} else {
			// Returning this when onNext fails keeps the wizard on the current page.
			if (onNext()) {
				IWizardPage page = super.getNextPage();
				if (page instanceof WizardPageWithDeferredFinish) {
					((WizardPageWithDeferredFinish)page).onAdvanceFromPrevPage();
				}
				return page;
			} else {
				return this;
			}
		}
	}
	
	/**
	 * Performed on the next page when advancing from the previous page. This method is invoked
	 * after {@link #onNext()} is called on the previous page (from within the {@link #getNextPage()}
     * method.<br>
     * Subclasses may override.
	 */
	public void onAdvanceFromPrevPage() {
	    
	}
	
    private boolean isPerformingFinish() {
        return isPerformingFinish;
    }

    /**
     * Called to see if this page can be left when going forward.
     * 
     * @return true if next should be allowed
     */
    public boolean canFlipToNextPage() {
        // The superclass checks this through getNextPage, so the flag keeps that check from
        // running onNext or advancing the next page. The flag is left false afterwards, whatever
        // it was before.
        disableOnNextPage = true;
        boolean flip = super.canFlipToNextPage();
        disableOnNextPage = false;
        return flip;
    }
	
    /**
     * @return <code>true</code> if it is ok to advance to the next page
     */
    abstract protected boolean onNext();
    
    /**
     * Called when the page is shown.
     */
    protected abstract void onShowPage();
	
    /**
     * Handles finish for this page. Subclasses should override to handle finish in
     * the appropriate manner.
     * 
     * @return true if the page has no error message
     */
    public boolean performFinish() {
    	// Finish is refused whenever an error message is set.
    	return getErrorMessage() == null? true : false;
    }
	
	/**
	 * Get the BaseBuilderWizard this page belongs to
	 *
	 * @return the BaseBuilderWizard this page belongs to, or null if the wizard is of another type
	 *
	 */
	public BaseBuilderWizard getBuilderWizard() {
		return getWizard() instanceof BaseBuilderWizard ? (BaseBuilderWizard) getWizard() : null;
	}

	/**
	 * Set the performingFinish state, so that pages know that the wizard is finishing.
	 *
	 * @param performingFinish true if the wizard is performing finish, false if not.
	 *
	 */
	public void setPerformingFinish(boolean performingFinish) { 
		this.isPerformingFinish = performingFinish;
	}

}
