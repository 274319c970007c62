package com.ibm.rcp.search.indexers.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Describes all known indexers in the environment.
 */
public class IndexerRegistry {

	private static IndexerRegistry instance;
	private static final String ANNOTATOR_EXTENSION_ID = "com.ibm.rcp.search.indexers.dataConsumers";
	
	private Set set;

	
	/**
	 * Gets the default instance
	 * @return registry
	 */
	public static IndexerRegistry getInstance() {
		// The extension registry is read once, when the instance is created. Contributions added
		// later are not seen.
		if (instance == null) {
			instance = new IndexerRegistry();
		}
		return instance;
	}

	/**
	 * Creates a new registry
	 */
	public IndexerRegistry() {
		set = new HashSet();
		buildRegistry();
	}

	public boolean hasIndexers() {
		if (set.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Populate the internal registry from the extension registry
	 */
	private void buildRegistry() {
		IConfigurationElement[] all = Platform.getExtensionRegistry().getConfigurationElementsFor(ANNOTATOR_EXTENSION_ID);
		for (int i = 0; i  < all.length; i++) {
			IndexerDescriptor desc = new IndexerDescriptor(all[i]);
			set.add(desc);
		}
	}
	
	/**
	 * Gets all document indexer descriptors
	 * @return enabled indexers
	 */
	public synchronized IndexerDescriptor[] getDescriptors() {
		List list = new ArrayList();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			IndexerDescriptor desc = (IndexerDescriptor) it.next();
			if (!desc.isEnabled()) {
				continue;
			}
			list.add(desc);
		}
		IndexerDescriptor[] result = new IndexerDescriptor[list.size()];
		list.toArray(result);
		return result;
	}
	
}
