package com.ibm.rcp.search.indexers.internal.queue;

import com.ibm.rcp.search.indexers.queue.QueueProvider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Queue provider registry.
 * 
 *
 */
public class QueueRegistry {

	// Singleton instance
	private static QueueRegistry instance;
	
	/**
	 * Returns an instance of the QueueRegistry class.
	 * @return an instance of the QueueRegistry class.
	 */
	public static QueueRegistry getInstance() {
		// Created lazily on first use. The extension registry is scanned only in the constructor.
		if (instance == null) {
			instance = new QueueRegistry();
		}
		return instance;
	}

	// List of descriptors for providers
	private Map<String, QueueDescriptor> providerMap;
	
	public QueueRegistry() {
		buildProvi();
	}
	
	private void buildProvi() {
		providerMap = new HashMap<String, QueueDescriptor>();
		
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] elements = registry
				.getConfigurationElementsFor("com.ibm.rcp.search.indexers.dataProviders"); //$NON-NLS-1$
		for (int i = 0; i < elements.length; i++) {
			QueueDescriptor descriptor = new QueueDescriptor(elements[i]);
			// Only entries with both a queue class and an ID are kept. With a duplicate ID, the
			// later element replaces the earlier one.
			if (descriptor.hasQueue()) {
				providerMap.put(descriptor.getId(), descriptor);
			}
		}
	}
	
	/**
	 * Returns the provider by ID.
	 * @param id provider ID
	 * @return provider for given ID, <code>null</code> if not found
	 */
	public QueueProvider getProvider(String id) {
		if (id == null) {
			return null;
		}
		
		QueueDescriptor descriptor= providerMap.get(id);
		if (descriptor != null) {
			// Each call asks the descriptor for a new provider. The result is null once that
			// descriptor's creation has failed.
			return descriptor.createProvider();
		}
		return null;
	}
	
}
