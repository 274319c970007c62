package com.ibm.rcp.toolbox.opensocial.provider.internal.wizard;

import com.ibm.rcp.toolbox.internal.wizard.WizardLaunchingActionDelegate;

import org.eclipse.jface.wizard.IWizard;

/**
 * an action delegate for starting up the open social wizard
 */
public class OpenSocialGettingStartedActionDelegate extends WizardLaunchingActionDelegate
{

	/** {@inheritDoc} */
	@Override
	protected IWizard getWizard()
	{
		// Each launch gets a new wizard instance.
		return new OpenSocialGettingStartedWizard();
	}

}
