/*
 * Wizard selection page that runs a subclass hook, onNext, before moving forward, and stays on
 * itself when the hook refuses. getNextPage skips the hook until the page has first been shown,
 * while canFlipToNextPage is being evaluated, and while setPerformingFinish(true) is in effect.
 * When the next page is of the deferred-finish kind, it is told that it is being advanced to.
 */
package com.ibm.rcp.toolbox.internal.wizard;

import com.ibm.rcp.toolbox.wizards.pages.WizardPageWithDeferredFinish;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.widgets.Composite;

public class WizardSelectionPage2 extends WizardSelectionPage {
    /**
     * Starts true, so getNextPage calls made before the page is first shown go straight to the
     * superclass.
     */
    private boolean disableOnNextPage = true;
    private boolean isPerformingFinish;

    protected WizardSelectionPage2(String pageName) {
        super(pageName);
    }

    public void createControl(Composite parent) {
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            disableOnNextPage = false;
        }
        super.setVisible(visible);
    }

    @Override
    public IWizardPage getNextPage() {
        final boolean performingFinish = isPerformingFinish();
        // We'll only execute the onNext method if we can
        // move forward and we haven't hit the FINISH button.
        if (!disableOnNextPage && !performingFinish) {
            if (onNext()) {
                IWizardPage next = super.getNextPage();
                if (next instanceof WizardPageWithDeferredFinish) {
                    ((WizardPageWithDeferredFinish) next).onAdvanceFromPrevPage();
                }
                return next;
            } else {
                // Returning this page keeps the wizard where it is when onNext refuses.
                return this;
            }
        } else {
            return super.getNextPage();
        }
    }

    protected boolean onNext() {
        // subclasses may override; returning false keeps
        // the wizard on this page.
        return true;
    }

    @Override
    public boolean canFlipToNextPage() {
        // Raised around the check so that any getNextPage call it triggers does not run onNext;
        // afterwards it is left false, whatever its value was before.
        disableOnNextPage = true;
        final boolean canFlip = super.canFlipToNextPage();
        disableOnNextPage = false;
        return canFlip;
    }

    private boolean isPerformingFinish() {
        return isPerformingFinish;
    }

    public void setPerformingFinish(boolean isPerformingFinish) {
        this.isPerformingFinish = isPerformingFinish;
    }
}
