/*
 * Lazily created singleton that holds the default catalog model provider, caches one provider per
 * server URL, and maps category names to policy decision makers.
 */
package com.ibm.rcp.portal.catalog.ui.internal.model;

import java.util.HashMap;

public class ModelManager {
	
	private HashMap providers = new HashMap();
	
	private ICdoModelProvider provider;

	private static ModelManager s_singleton = null;

	private static final String DEFAULT_POLICY_CATEGORY = "application";
		
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized ModelManager get() {
		if (s_singleton == null) {
			s_singleton = new ModelManager();
		}
		return s_singleton;
	}

	private ModelManager() {
		readRegistry();
		_policyDmMap.put(ICdoModelProvider.CATEGORY_APP, new CategoryDecisionMakerLwpApplication());
		_policyDmMap.put(ICdoModelProvider.CATEGORY_DOCUMENTS, new CategoryDecisionMakerDocumentLibrary());
		_policyDmMap.put(ICdoModelProvider.CATEGORY_TEAMSPACE, new CategoryDecisionMakerTeamSpace());
	}


	private void readRegistry() {
		if (provider == null)
			provider = new CatalogCdoModelProvider();
	}

	public ICdoModelProvider getProvider() {
		return provider;
	}

	/**
	 * The first request for a URL creates and caches a provider; later requests for the same URL
	 * return that instance.
	 */
	public ICdoModelProvider getServerProvider(String serverUrl) {
		ICdoModelProvider provider = (ICdoModelProvider) providers.get(serverUrl);
		if (provider == null) {
			provider = new CatalogCdoModelProvider();
			providers.put(serverUrl, provider);
		}
		return provider;
	}

	/**
	 * Unknown names fall back to the "application" policy: getPolicyDM("foo") returns the
	 * application decision maker, so creation is refused and running allowed.
	 */
	public ICategoryPolicyDecisionMaker getPolicyDM(String categoryName) {
		ICategoryPolicyDecisionMaker retVal = (ICategoryPolicyDecisionMaker)_policyDmMap.get(categoryName);
		if (retVal == null)
			retVal = (ICategoryPolicyDecisionMaker)_policyDmMap.get(DEFAULT_POLICY_CATEGORY);
		return retVal;
	}

	private HashMap _policyDmMap = new HashMap(5);
	

}
