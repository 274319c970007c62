/*
 * Action delegate whose launching base class opens a new FeedsGettingStartedWizard, built fresh on
 * each getWizard call.
 */
package com.ibm.rcp.toolbox.feeds.wizard;

import com.ibm.rcp.toolbox.internal.wizard.WizardLaunchingActionDelegate;

import org.eclipse.jface.wizard.IWizard;

public class FeedsGettingStartedActionDelegate extends WizardLaunchingActionDelegate {

    @Override
    protected IWizard getWizard() {
        return new FeedsGettingStartedWizard();
    }
    
}
