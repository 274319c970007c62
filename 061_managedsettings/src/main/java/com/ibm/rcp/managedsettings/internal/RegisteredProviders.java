/*
 * Reads the ManagedSettingsProvider extension point from the Eclipse extension registry and
 * shares, through one instance, the providers it declares, each provider's weight and each
 * provider's custom preference scope. The first call to getProviders or getProviderWeight builds
 * the providers and their weights in a single scan. The first call to getCustomPrefScope collects
 * the scopes in a separate scan that creates no providers. A flag set after each scan means that
 * scan runs only once, so later registry contributions are never seen.
 */
package com.ibm.rcp.managedsettings.internal;

import com.ibm.rcp.managedsettings.internal.util.Messages;
import com.ibm.rcp.managedsettings.provider.Provider;
import com.ibm.rcp.managedsettings.provider.ProviderException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

/**
 * This class provides access to the Provider objects available via the extension point.
 */
public class RegisteredProviders {

	private static final String WEIGHT = "weight";//$NON-NLS-1$

	private static final String CLASS = "class";//$NON-NLS-1$

	private static final String ID = "id";//$NON-NLS-1$

	private static final String CUSTOM_PREF_SCOPE = "customPreferenceScope";//$NON-NLS-1$

	private static final String PROVIDER = "provider";//$NON-NLS-1$

	private static final String CLAZZ_NAME = RegisteredProviders.class.getName();
	private static Logger _logger = Logger.getLogger("com.ibm.rcp.managedsettings");//$NON-NLS-1$

	public static final RegisteredProviders INSTANCE = new RegisteredProviders();

	/**
	 * Filled in registry order with each provider that was created and passed the ID check; a
	 * provider that fails either step is logged and left out.
	 */
	private ArrayList _providers = new ArrayList();
	private boolean _providersInstantiated = false;

	/**
	 * map of custom preference scopes; keyed by provider ID
	 */
	private Map _customPrefScopes = null;
	/**
	 * Set only after the scan loop finishes, so if the scan throws, the next call scans again and
	 * simply overwrites entries it already put.
	 */
	private boolean _customPrefScopesInitialized = false;
	
	/**
	 * map of provider weights; keyed by provider ID
	 */
	private Map _providerWeights = new HashMap();

	/**
	 * @return All of the Provider objects (one for each custom provider defined for the 
	 * 	Managed Settings extension point)
	 */
	public List getProviders() {
		instantiateProviders();
		// The internal list itself is returned, not a copy, so a caller's changes are seen by
		// every later caller.
		return _providers;
	}
	
	public String getProviderWeight(String providerID) {
		instantiateProviders();
		// Null when no provider has this ID or its declaration has no weight attribute; if two
		// providers report the same ID, the one scanned later wins.
		return (String)_providerWeights.get(providerID);
	}

	private RegisteredProviders() {
	}

	private void instantiateProviders() {
		if (_providersInstantiated)
			return;
		String method = "instantiateProviders";//$NON-NLS-1$

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint xpt = registry.getExtensionPoint("com.ibm.rcp.managedsettings", "ManagedSettingsProvider");//$NON-NLS-1$ //$NON-NLS-2$
		IExtension[] xpts = xpt.getExtensions();

		for (int i = 0; i < xpts.length; i++) {
			IConfigurationElement[] ces = xpts[i].getConfigurationElements();
			for (int j = 0; j < ces.length; j++) {
				// Only "provider" elements count; any other element in the same extension is
				// skipped.
				if (ces[j].getName().compareTo(PROVIDER) == 0) {
					// Read before instantiation so the log message can name the class even when
					// creation fails.
					String classname = ces[j].getAttribute(CLASS);

					try {
						Provider provider = (Provider) ces[j].createExecutableExtension(CLASS);
						
						// When a customPreferenceScope is defined, the declared ID (or the
						// contributor name by default) must match provider.getProviderId()
						if (ces[j].getAttribute(CUSTOM_PREF_SCOPE) != null) {
							String declaredId = ces[j].getAttribute(ID);
							if (declaredId == null || declaredId.length() == 0) {
								declaredId = ces[j].getContributor().getName();
							}
							// Example: with no id attribute and contributor "a.b", a provider
							// whose getProviderId returns "c" throws here; it is logged below and
							// never added.
							if (!declaredId.equals(provider.getProviderId())) {
								throw new ProviderException(Messages.error_provider_bad_id + " " + provider.getProviderId() + "!=" + declaredId); //$NON-NLS-1$ //$NON-NLS-2$
							}
						}
						_providers.add(provider);
						_providerWeights.put(provider.getProviderId(), ces[j].getAttribute(WEIGHT));
						
					} catch (Throwable e) {
						_logger.logp(Level.SEVERE, CLAZZ_NAME, method, NLS.bind(Messages.error_unable_to_instantiate_provider,  classname), e);
					}
				}
			}
		}
		_providersInstantiated = true;
	}
	
	private void initCustomPrefScopes() {
		if (_customPrefScopesInitialized) {
			return;
		}
		
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint xpt = registry.getExtensionPoint("com.ibm.rcp.managedsettings", "ManagedSettingsProvider");//$NON-NLS-1$ //$NON-NLS-2$
		IExtension[] xpts = xpt.getExtensions();

		for (int i = 0; i < xpts.length; i++) {
			IConfigurationElement[] ces = xpts[i].getConfigurationElements();
			for (int j = 0; j < ces.length; j++) {
				if (ces[j].getName().compareTo(PROVIDER) == 0) {
					String providerId = ces[j].getAttribute(ID);
					if (providerId == null || providerId.length() == 0) {
						// if ID hasn't been explicitly specified, then the Contributor name is the default
						providerId = ces[j].getContributor().getName();
					}
					
					String customScopeId = ces[j].getAttribute(CUSTOM_PREF_SCOPE);
					// The map is created only once some provider declares a scope, which is why
					// getCustomPrefScope checks it for null.
					if (customScopeId != null) {
						if (_customPrefScopes == null) {
							_customPrefScopes = new HashMap();
						}
						_customPrefScopes.put(providerId, customScopeId);
					}					
				}
			}
		}
		_customPrefScopesInitialized = true;
	}

	/**
	 * Null when no provider declared a scope or when this ID is not among them.
	 */
	public String getCustomPrefScope(String providerId) {
		initCustomPrefScopes();
		if (_customPrefScopes != null) {
			return (String)_customPrefScopes.get(providerId);
		}
		return null;
	}

}
