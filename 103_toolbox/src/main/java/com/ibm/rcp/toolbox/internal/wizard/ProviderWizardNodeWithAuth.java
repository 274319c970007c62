package com.ibm.rcp.toolbox.internal.wizard;

import com.ibm.rcp.toolbox.wizards.ProviderWizardNode;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * A provider wizard node whose wizard can build a widget for a site that needs the user to sign in.
 * The MultiProviderSelectionPage sets whether it does before the wizard is created.
 */
public abstract class ProviderWizardNodeWithAuth extends ProviderWizardNode {

	private boolean authRequired;

	public ProviderWizardNodeWithAuth(String title, String description, IWorkbenchPart part,
			ISelection selection, String providerId) {
		super(title, description, part, selection, providerId);
	}

	public boolean getAuthRequired() {
		return authRequired;
	}

	public void setAuthRequired(boolean authRequired) {
		this.authRequired = authRequired;
	}
}
