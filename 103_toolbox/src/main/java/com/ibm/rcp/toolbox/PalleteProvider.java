/*
 * Abstract base for palette providers that supplies defaults: a getting-started wizard node that
 * fetches its wizard on demand, refusal to create tools from selections, and no default image;
 * subclasses must supply both wizards.
 */
package com.ibm.rcp.toolbox;

import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.toolbox.internal.wizard.LazyWizardNode;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Abstract base provider for palette fragment items.
 */
public abstract class PalleteProvider implements IPalleteProvider {

	public IWizardNode getGettingStartedWizardNode() {
		// The anonymous node asks the subclass for its wizard only when getWizardLazily is called,
		// not when the node is created.
		return new LazyWizardNode(){
			public BaseBuilderWizard getWizardLazily() {
				return PalleteProvider.this.getGettingStartedWizard();
			}
		};
	}
	
	public abstract com.ibm.rcp.toolbox.wizards.BaseBuilderWizard getGettingStartedWizard();

	public boolean canCreateToolFromSelection(IWorkbenchPart part, ISelection selection) {
		// Default refuses every part and selection; subclasses override to accept some.
		return false;
	}

	public abstract BaseBuilderWizard getCreateToolWizard(IWorkbenchPart part, ISelection selection);

	public ImageDescriptor getDefaultToolImageDescriptor() {
		return null;
	}

}
