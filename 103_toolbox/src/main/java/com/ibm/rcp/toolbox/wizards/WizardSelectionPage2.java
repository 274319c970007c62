package com.ibm.rcp.toolbox.wizards;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.widgets.Composite;

/**
 * A selection page with the same next-page handling as WizardPageWithDefferedFinish, but with no
 * onShowPage, no silent-mode handling, and an onNext that allows moving on by default.
 */
public class WizardSelectionPage2 extends WizardSelectionPage {

    private boolean disableOnNextPage = true;
    private boolean isPerformingFinish;
	
    protected WizardSelectionPage2(String pageName)
    {
        super(pageName);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl( Composite parent )
    {
    }

    public void setVisible( boolean visible )
    {
        if (visible)
        {
            // From the first showing on, getNextPage calls run onNext.
            disableOnNextPage = false;
        }
        
   
        super.setVisible(visible);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.WizardSelectionPage#getNextPage()
     */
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
            // If onNext returns false, this page is returned.
            if (onNext()) {
                // Reached only when onNext allows moving on. A following
                // WizardPageWithDefferedFinish is told it is being entered from here.
                final IWizardPage nxt = super.getNextPage();
                if (nxt instanceof WizardPageWithDefferedFinish) {
                    ((WizardPageWithDefferedFinish)nxt).onAdvanceFromPrevPage();
                }
                return nxt;
            } else {
                return this;
            }
        }
    }

    /**
     * Override this method in implementers in order to check the wizard and launch the page evolution.
     * @return true if OK to go to next page, false otherwise.
     */
    protected boolean onNext() {
            // By default, moving to the next page is always allowed.
            return true;
    }
    

    /**
     * Navigation is disabled when the finish button is being built.
     */
    public boolean canFlipToNextPage() {
        // Raised so the getNextPage call made by the superclass does not run onNext. It is left
        // false afterwards even if the page was never shown.
        disableOnNextPage = true;
        boolean b = super.canFlipToNextPage();
        disableOnNextPage = false;
        return b;
    }

    private boolean isPerformingFinish() {
        return isPerformingFinish;
    }
    
    public void setPerformingFinish( boolean b ) {
        isPerformingFinish = b;
    }
}
