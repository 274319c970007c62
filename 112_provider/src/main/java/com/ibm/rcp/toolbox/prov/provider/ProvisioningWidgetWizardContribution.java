/*
 * Plugs the provisioning provider into the toolbox widget wizard. It supplies the provider id, a
 * title and an order, and a getting-started node. It offers no way to create a widget from a
 * selection and no creation nodes or sidebar wizard.
 */
package com.ibm.rcp.toolbox.prov.provider;

import com.ibm.rcp.toolbox.internal.wizard.LazyWizardNode;
import com.ibm.rcp.toolbox.prov.provider.wizard.ProvItemWizard;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.toolbox.wizards.ProviderWizardNode;
import com.ibm.rcp.toolbox.wizards.WidgetWizardContribution;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.ui.IWorkbenchPart;

public class ProvisioningWidgetWizardContribution implements WidgetWizardContribution {

	private static final int ORDER = 5;

	public boolean canCreateWidgetFromSelection(IWorkbenchPart fragmentModelDocument, ISelection selection) {
		return false;
	}

	public int getOrder() {
		return ORDER;
	}

	public String getProviderId() {
		return ToolboxProvisioning.ID;
	}

	public String getTitle() {
		return Activator.getResourceString("prov.provider.name"); //$NON-NLS-1$
	}

	public IWizardNode getGettingStartedWidgetWizardNode() {
		// The node builds the ProvItemWizard only when getWizardLazily is first called, not when
		// the node is handed out.
		return new LazyWizardNode() {
			public BaseBuilderWizard getWizardLazily() {
				return new ProvItemWizard();
			}
		};
	}

	public ProviderWizardNode[] getCreateWidgetWizardNodes(IWorkbenchPart fragmentModelDocument, ISelection selection) {
		return null;
	}

	public BaseBuilderWizard getCreateWidgetSidebarWizard(IWorkbenchPart fragmentModelDocument, ISelection selection) {
		return null;
	}

}
