package com.ibm.rcp.toolbox.admin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * This class manages the providers of bundles to contain catalog functionality
 */
public class CatalogManager {

	// IDs and names for extension points
	private static final String ID_ATTR = "id"; //$NON-NLS-1$
	
	private static final String CLASS_ATTR = "class"; //$NON-NLS-1$

	private static final String PROVIDER_EXTENSION_ID = "com.ibm.rcp.toolbox.admin.catalogProvider"; //$NON-NLS-1$
	
	// Providers keyed by their extension id
	private static Map providers = null;
	
	static{
		// Providers are read once, when the class is first used; extensions registered later are
		// never seen.
		initializeProviders();
	}
	
	/**
	 * Initialize the provider list by reading extensions
	 */
	private static void initializeProviders(){
		providers = new HashMap();
		
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extPoint = registry.getExtensionPoint(PROVIDER_EXTENSION_ID);
		IConfigurationElement[] configElements = extPoint.getConfigurationElements();
		if (configElements != null) {
			for(int j = 0; j < configElements.length; j++){
				IConfigurationElement configElement = configElements[j];
				// Extensions sharing an id overwrite each other in the map, so the last one read
				// wins.
				String id = configElement.getAttribute(ID_ATTR);
				try {
					ICatalogProvider provider = (ICatalogProvider)configElement.createExecutableExtension(CLASS_ATTR);
					providers.put(id, provider);
				}
				catch (CoreException exc) {
					// A provider that fails to instantiate is skipped; the remaining extensions
					// still load.
					exc.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Get the current provider
	 * @return the current provider or null
	 */
	public static ICatalogProvider getProvider() {
		
		// Initialize provider preferences before reading the key so a default is in place.
		Activator.getDefault().initCatalogProviderPrefs(Activator.getDefault().getPreferenceStore());
		String providerId = Activator.getDefault().getPluginPreferences().getString(AdminConstants.WIDGET_CATALOG_PROVIDER);
		// An unset or empty id yields null, as does an id with no loaded extension.
		if(providerId != null && !providerId.equals("")){
			return (ICatalogProvider)providers.get(providerId);
		}
		else{
			// No provider configured
			return null;
		}
	}
	
	/**
	 * Get all available providers. This will most often be used by an admin page.
	 * @return all registered providers
	 */
	public static ICatalogProvider[] getAvailableProviders() {
		// HashMap gives no defined order, so callers must not rely on the order of this array.
		return (ICatalogProvider[])providers.values().toArray(new ICatalogProvider[0]);
	}

}
