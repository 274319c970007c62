package com.ibm.rcp.toolbox.wizards;

import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;

import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;

/**
 * Abstract class defining the behavior of a deferred finish for a page.
 */
public abstract class WizardPageWithDefferedFinish extends WizardPage {
	
	/**
	 * Whether an error message is currently set on the page.
	 */
	private boolean hasError;
	
	/**
	 * Tells whether an error message is set.
	 * @return true if an error is set, false otherwise
	 */
	public boolean hasError() {
		return hasError;
	}
    
   /*
    * (non-Javadoc)
    * @see org.eclipse.jface.wizard.WizardPage#setErrorMessage(java.lang.String)
    */
    public void setErrorMessage(String s)
    {
    	// hasError follows whether the last message set was non-null.
    	if (s == null)
    		hasError = false;
    	else
    		hasError = true;
    	
        // In silent mode the page is not shown, so the message goes to the log.
        if (s != null && getWizard() instanceof BaseBuilderWizard && isRunSilent())
        {
            ToolboxLogger.get().log(Level.WARNING, s);
        }
        
        if (hasError && getWizard() instanceof BaseBuilderWizard && ((BaseBuilderWizard)getWizard()).isRunningSilently())
        {
            // A UIJob lets the dialog open in the UI thread whatever thread set the error. It is
            // parented to the active shell at that time.
            UIJob uiJob = new UIJob(Toolbox.getResourceString("silent.wizard.err.dialog.title")) //$NON-NLS-1$
            {
                public IStatus runInUIThread(IProgressMonitor monitor)
                {
                    String[] buttons = { Toolbox.getResourceString("ok.button") }; //$NON-NLS-1$
                    MessageDialog err = new MessageDialog(Display.getDefault().getActiveShell(), Toolbox
                            .getResourceString("silent.wizard.err.dialog.title"), null, //$NON-NLS-1$
                            Toolbox.getResourceString("silent.wizard.err.dialog.msg"), //$NON-NLS-1$
 MessageDialog.ERROR, buttons, 0);
                    
                    err.open();
                    return Status.OK_STATUS;
                }
            };
            uiJob.schedule();
        }

        // The message is always set on the page as well, even in silent mode.
        super.setErrorMessage(s);
    }

    /**
     * {@inheritDoc}
     */
    public void createControl( Composite parent )
    {}

    /**
     * Starts true, so getNextPage calls made before the page is first shown do not run onNext.
     */
    private boolean disableOnNextPage = true;
    private boolean isPerformingFinish;

    public boolean isRunSilent()
    {
        return getBuilderWizard().isRunningSilently();
    }

    /**
     * Constructs a wizard page.
     * @param pageName The page name.
     */
    protected WizardPageWithDefferedFinish(String pageName)
    {
        super(pageName);
    }

    public void setVisible( boolean visible )
    {
        if (visible)
        {
            // onShowPage runs even in silent mode, where the control itself is never made visible.
            onShowPage();
            disableOnNextPage = false;
        }
        if (!isRunSilent())
            super.setVisible(visible);
    }

    public IWizardPage getNextPage()
    {
        // Read once so both uses below see the same value.
        boolean performingFinish = isPerformingFinish(); // force 1 evaluation
        if (disableOnNextPage || performingFinish)
        {
            // This occurs when we are building the "Finish" button, or when we are performing the finish.
            // We bypass our tricks (that are helpful to make it possible to canFlipToNextPage to be a 
            // fairly simple query by default...
            return super.getNextPage();
        }
        else
        {
            // getNextPage is called on Next, so onNext can veto the move. Returning this keeps the
            // wizard on the current page.
            if (onNext()) {
                final IWizardPage nxt = super.getNextPage();
                // Called only on this path, so the next page is told it is being entered from
                // here.
                if (nxt instanceof WizardPageWithDefferedFinish) {
                    ((WizardPageWithDefferedFinish)nxt).onAdvanceFromPrevPage();
                }
                return nxt;
            } else {
                return this;
            }
        }
    }
    
   /** Called on the next page when advancing to it from the previous page. */
   protected void onAdvanceFromPrevPage() {}

    
    /**
     * @return true if the finish action is being performed.
     */
    private boolean isPerformingFinish() {
        return isPerformingFinish;
    }

    public boolean canFlipToNextPage() {
        // WizardPage.canFlipToNextPage calls getNextPage. With the flag raised, that call is a
        // plain query with no onNext side effects. Afterwards the flag is false even if it was
        // true before.
        disableOnNextPage = true;
        boolean b = super.canFlipToNextPage();
        disableOnNextPage = false;
        return b;
    }

    /**
     * Override this method in implementers in order to check the wizard and launch the page evolution.
     * @return true if OK to go to next page, false otherwise.
     */
    protected abstract boolean onNext();

    /**
     * Called when the page becomes visible.
     */
    protected abstract void onShowPage();

    /**
     * Called when the Finish button is pressed. Default implementation is
     * provided.
     * 
     * @return <code>true</code> if finished.
     */
    public boolean performFinish() {
        return true;
    }
    
    /**
     * Returns the builder wizard.
     * @return the builder wizard
     */
    public BaseBuilderWizard getBuilderWizard() {
        // The wizard must be a BaseBuilderWizard, or this cast throws ClassCastException.
        return (BaseBuilderWizard)getWizard();
    }
    
    
    
    /**
     * To be called by the main wizard only when we are performing the finish action.
     * @param b true is performing the finish
     */
    public void setPerformingFinish( boolean b ) {
        // While true, getNextPage skips onNext and the next-page notification.
        isPerformingFinish = b;
    }
}
