/*
 * Connects OpenSocial gadget creation to the toolbox wizards. A browser selection qualifies only
 * when its URL is non-empty and OpenSocialUtils recognizes it as a module directory URL. The
 * sidebar path and the new-widget menu node both build an OpenSocialBuilderWizard initialized with
 * the same workbench part and selection. The getting-started node builds its wizard only when
 * asked. getOrder and getProviderId tie these contributions to OpenSocialPalleteProvider.
 */
package com.ibm.rcp.toolbox.opensocial.provider.internal;

import com.ibm.rcp.opensocial.container.opensocial.OpenSocialUtils;
import com.ibm.rcp.toolbox.internal.util.BrowserHelper;
import com.ibm.rcp.toolbox.internal.wizard.LazyWizardNode;
import com.ibm.rcp.toolbox.opensocial.provider.Messages;
import com.ibm.rcp.toolbox.opensocial.provider.internal.wizard.OpenSocialBuilderWizard;
import com.ibm.rcp.toolbox.opensocial.provider.internal.wizard.OpenSocialGettingStartedWizard;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.toolbox.wizards.ProviderWizardNode;
import com.ibm.rcp.toolbox.wizards.WidgetWizardContribution;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.ui.IWorkbenchPart;

public class OpenSocialWidgetWizardContribution implements WidgetWizardContribution {

	/**
	 * Returned unchanged by getOrder.
	 */
	private static final int ORDER = 0;

	/**
	 * The checks run in order: a non-browser selection, a null URL or an empty URL each return
	 * false before the module-directory test is reached.
	 */
	public boolean canCreateWidgetFromSelection(IWorkbenchPart part, ISelection selection) {
		if (!BrowserHelper.isBrowserSelection(selection))
			return false;
		
		String url = BrowserHelper.getUrlAsString(selection);
		if (url == null || url.equals(""))
			return false;

		return OpenSocialUtils.isModuleDirectoryUrl(url);
	}

	public BaseBuilderWizard getCreateWidgetSidebarWizard(IWorkbenchPart part, ISelection selection) {
		OpenSocialBuilderWizard wizard = new OpenSocialBuilderWizard();
		wizard.init(part, selection);
		return wizard;
	}
	
	public ProviderWizardNode[] getCreateWidgetWizardNodes(IWorkbenchPart part, ISelection sel) {
		//Return the wizard node, which will be invoked when the user selects the new OpenSocial gadget menu option
		final IWorkbenchPart part1 = part;
		// Copied into final locals so the anonymous node can initialize every wizard it creates
		// with the original part and selection.
		final ISelection sel1 = sel;
		ProviderWizardNode n = new ProviderWizardNode(Messages.getString("OpenSocialPalleteProvider.openSocialGadget"), //$NON-NLS-1$
														Messages.getString("OpenSocialWizard.type.desc"), //$NON-NLS-1$
														part, sel, getProviderId() ) {
			// Each call builds and initializes a fresh wizard, so wizards are not shared between
			// invocations of the node.
			@Override
			protected BaseBuilderWizard createWizard() {
				BaseBuilderWizard wizard = new OpenSocialBuilderWizard();
				wizard.init(part1, sel1);
				return wizard;
			}
		};
		return new ProviderWizardNode[] { n };	// Return single node
	}

	public IWizardNode getGettingStartedWidgetWizardNode() {
		return new LazyWizardNode() {

			// The getting-started wizard is constructed only when the node requests it, not when
			// the node itself is created.
			public BaseBuilderWizard getWizardLazily() {
				return new OpenSocialGettingStartedWizard();
			}
		};
	}



	public int getOrder() {
		return ORDER;
	}

	public String getProviderId() {		
		return OpenSocialPalleteProvider.ID;
	}
	
	@Override
	public String getTitle() {
		return Messages.getString("OpenSocialPalleteProvider.openSocialGadget"); //$NON-NLS-1$
	}

}
