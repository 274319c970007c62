package com.ibm.rcp.search.engines;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;

/**
 * Singleton registry used to manage the list of contributed search engines.
 */
public class SearchRegistry {

    // The name of the extension point to read
    private static final String EXTENSION_POINT_ENGINE_ID = "searchEngines";

    // The tag of individual configuration elements within the extension
    private static final String EXTENSION_TAG_ENGINE = "searchEngine";

    // Singleton instance
    private static SearchRegistry _instance = null;

    // The list of engines
    private volatile SearchDescriptor[] engines;

    // Protected constructor; the list is rebuilt lazily after registry changes
    protected SearchRegistry() {

        IRegistryChangeListener listener = new IRegistryChangeListener() {
            public void registryChanged(IRegistryChangeEvent event) {
                IExtensionDelta deltas[] = event
                        .getExtensionDeltas("com.ibm.rcp.search.engines");
                // Events with no delta in this namespace leave the cached list in place.
                if ((deltas == null) || (deltas.length == 0)) {
                    return;
                }
                // The listener only drops the cache; the next getSearchDescriptors call rebuilds
                // it. Descriptors handed out earlier keep their old configuration elements.
                engines = null;
            }
        };

        IExtensionRegistry reg = Platform.getExtensionRegistry();
        reg.addRegistryChangeListener(listener, "com.ibm.rcp.search.engines");
    }

    private SearchDescriptor[] buildEngines() {
        List searchEngines = new ArrayList();
        IExtensionRegistry reg = Platform.getExtensionRegistry();
        IExtensionPoint extPoint = reg.getExtensionPoint("com.ibm.rcp.search.engines",
                EXTENSION_POINT_ENGINE_ID);

        if (extPoint != null) {
            IExtension extensions[] = extPoint.getExtensions();
            for (int i = 0; i < extensions.length; ++i) {
                IConfigurationElement config[] = extensions[i].getConfigurationElements();
                for (int j = 0; j < config.length; ++j) {
                    // The tag is compared case-sensitively; elements with any other tag are
                    // skipped. The order follows the registry's extension order.
                    if (config[j].getName().equals(EXTENSION_TAG_ENGINE)) {
                        SearchDescriptor desc = new SearchDescriptor(config[j]);
                        searchEngines.add(desc);
                    }
                }
            }
        }

        SearchDescriptor ret[] = new SearchDescriptor[searchEngines.size()];
        for (int i = 0; i < ret.length; ++i) {
            ret[i] = (SearchDescriptor) searchEngines.get(i);
        }
        return ret;
    }

    /**
     * Gets the registry instance.
     * 
     * @return registry
     */
    public static SearchRegistry getInstance() {
        if (_instance == null) {
            // Constructing the registry registers the change listener, so this happens once per
            // instance.
            _instance = new SearchRegistry();
        }
        return _instance;
    }

    /**
     * Gets array of all Search Descriptors.
     * 
     * @return Search Descriptors
     */
    public SearchDescriptor[] getSearchDescriptors() {
        SearchDescriptor[] result = engines;
        if (result == null) {
            result = buildEngines();
            engines = result;
        }
        // The cached array itself is returned, so all callers share it until the next rebuild.
        return result;
    }

    /**
     * Gets Search Descriptor by ID
     * 
     * @param id
     *            The search engine ID
     * @return descriptor
     */
    public SearchDescriptor getSearchDescriptor(String id) {

        // Returning null instead of throwing lets the caller decide how to handle invalid data.
        if (id == null) {
            return null;
        }
        SearchDescriptor[] myEngines = getSearchDescriptors();
        SearchDescriptor desc = null;
        for (int i = 0; i < myEngines.length; i++) {
            // The first case-insensitive match wins, so a later descriptor with the same id is
            // never returned here.
            if (myEngines[i].getId().compareToIgnoreCase(id) == 0) {
                desc = myEngines[i];
                break;
            }
        }

        return desc;
    }
}
