package com.ibm.rcp.search.indexers.internal;

import com.ibm.rcp.search.indexers.documents.DocumentReference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Type descriptors come from the dataTypes extension and provided type ids from dataProviders.
 * Both are read once, when the instance is created.
 */
public class TypeRegistry {

	private static TypeRegistry instance;
	private static final String TYPES_EXTENSION_ID = "com.ibm.rcp.search.indexers.dataTypes";
	public static final String PROVI_EXTENSION_ID = "com.ibm.rcp.search.indexers.dataProviders";
	
	private Hashtable types;
	private Set ids;
	private Set provi;

	
	/**
	 * Gets the default instance
	 * @return registry
	 */
	public static TypeRegistry getInstance() {
		if (instance == null) {
			instance = new TypeRegistry();
		}
		return instance;
	}

	/**
	 * Creates a new registry
	 */
	public TypeRegistry() {
		buildTypes();
		buildProvi();
	}

	private void buildProvi() {
		provi = new HashSet();
		IConfigurationElement[] all = Platform.getExtensionRegistry().getConfigurationElementsFor(PROVI_EXTENSION_ID);
		for (int i = 0; i < all.length; i++) {
			TypeSet typeSet = new TypeSet(all[i]);
			// Provider ids are the union of the type ids named by every provider contribution.
			provi.addAll(typeSet.getIds());
		}
	}
	
	private void buildTypes() {
		types = new Hashtable();
		ids = new HashSet();
		IConfigurationElement[] all = Platform.getExtensionRegistry().getConfigurationElementsFor(TYPES_EXTENSION_ID);
		for (int i = 0; i < all.length; i++) {
			TypeDescriptor desc = new TypeDescriptor(all[i]);
			String id = desc.getId();
			// Hashtable rejects a null key, so a type without an id fails construction. A
			// duplicate id replaces the earlier descriptor.
			types.put(id, desc);
			ids.add(id);
		}
	}

	
	/**
	 * Get a set of <code>String</code> TypeIds currently
	 * understood by active indexers. A set value of <code>null</code>
	 * means that all types are consumed. 
	 * @return set of type ids
	 */
	private synchronized Set getConsumedIds() {
		// Returns null as soon as any enabled indexer accepts all types. Otherwise returns the
		// union of their types, which is empty when no indexer is enabled.
		IndexerDescriptor[] consumers = IndexerRegistry.getInstance().getDescriptors();
		Set result = new HashSet();
		for (int i = 0; i < consumers.length; i++) {
			Set set = consumers[i].getTypes();
			// if a consumer claims to understand all types then fail
			if (set == null) {
				return null;
			}
			result.addAll(set);
		}
		return result;
	}

	/**
	 * Gets a set of type ID's 
	 * @param doc
	 * @return set of id's
	 */
	public synchronized Set getTypes(DocumentReference doc) {
		Set result = new HashSet();
		// Only types that are provided, declared, consumed and enabled are tested against the
		// document.
		TypeDescriptor[] all = getDescriptors();
		for (int i = 0; i < all.length; i++) {
			if (!all[i].isEnabled()) {
				continue;
			}
			if (all[i].isApplicable(doc)) {
				result.add(all[i].getId());
			}
		}
		return result;
	}

	/**
	 * Gets a set of type ID's 
	 * @param doc
	 * @return set of id's
	 */
	public synchronized Set getAllTypes(DocumentReference doc) {
		Set result = new HashSet();
		// Tests every declared type, ignoring providers, consumers and the enabled preference.
		TypeDescriptor[] all = getAllDescriptors();
		for (int i = 0; i < all.length; i++) {
			if (all[i].isApplicable(doc)) {
				result.add(all[i].getId());
			}
		}
		return result;
	}


	private Set getProviderIds() {
		// Provider ids with no declared type are dropped. Working on a copy keeps provi unchanged.
		Set result = new HashSet(provi);
		result.retainAll(ids);
		return result;
	}

	public TypeDescriptor[] getDescriptors() {
		Set results = getProviderIds();
		Set consumedTypes = getConsumedIds(); 
		// For example, provided {a, b, c} and consumed {b, d} give {b}. When consumed is null, all
		// of {a, b, c} are kept.
		if (consumedTypes != null) {
			results.retainAll(consumedTypes);
		}
		return getDescriptors(results);
	}
	
	public TypeDescriptor[] getAllDescriptors() {
		return getDescriptors(ids);
	}
	
	private TypeDescriptor[] getDescriptors(Set items) {
		List list = new ArrayList();
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			// Ids with no descriptor are skipped, so the array can be shorter than the set.
			String id = iter.next().toString();
			TypeDescriptor desc = (TypeDescriptor) types.get(id);
			if (desc != null) {
				list.add(desc);
			}
		}
		TypeDescriptor[] result = new TypeDescriptor[list.size()];
		list.toArray(result);
		return result;
	}

	public TypeDescriptor getDescriptor(String id) {
		return (TypeDescriptor) types.get(id);
	}

	
}
