package com.ibm.rcp.toolbox.prov.provider.wizard;

import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.toolbox.wizards.pages.ShareWidgetWizardPage;

/**
 * Wizard to add a provisioning widget to My Toolbox.
 */
public class ProvItemWizard extends BaseBuilderWizard {

	/**
	 * Provider id set on every instance of this wizard by the constructor.
	 */
	private final static String PROV_PROVIDER_ID = "com.ibm.rcp.toolbox.prov.provider.ToolboxProvisioning"; //$NON-NLS-1$

	final static String FEATURE_VERSION = "featureVersion"; //$NON-NLS-1$

	final static String FEATURE_ID = "featureID"; //$NON-NLS-1$

	final static String PROVISIONING_REQUESTS = "provisioningRequests"; //$NON-NLS-1$

	/**
	 * Constructor fixing the provider id target.
	 */
	public ProvItemWizard() {
		super();
		setWidgetProviderId(PROV_PROVIDER_ID);
	}

	@Override
	public void addPages() {
		// clear data from previous run
		getWidgetData().clear();
		// Pages run in this order.
		addPage(new BrowseUpdateSitePage());
		addPage(new ProvItemDetailsPage());
		addPage(new EditManifestPage());
		addPage(new ShareWidgetWizardPage());
	}

}
