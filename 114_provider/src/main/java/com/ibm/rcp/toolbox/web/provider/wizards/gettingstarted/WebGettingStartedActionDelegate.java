package com.ibm.rcp.toolbox.web.provider.wizards.gettingstarted;

import com.ibm.rcp.toolbox.internal.wizard.WizardLaunchingActionDelegate;

import org.eclipse.jface.wizard.IWizard;

/**
 * Action delegate for showing Web "Getting Started" wizard.
 *
 */
public class WebGettingStartedActionDelegate extends WizardLaunchingActionDelegate {

	@Override
	protected IWizard getWizard() {
		// Returns a new wizard on every call, so instances never share pages.
		return new WebGettingStartedWizard();
	}
}
