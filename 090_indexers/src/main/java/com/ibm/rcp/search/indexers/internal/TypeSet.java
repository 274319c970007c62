package com.ibm.rcp.search.indexers.internal;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * The document types named by a contribution, as its <code>type</code> children.
 */
public class TypeSet {

	private static final String ITEM_TYPE = "type";
	private static final String ATT_ID = "id";

	private Set ids = new HashSet();

	public TypeSet(IConfigurationElement element) {
		super();
		IConfigurationElement[] types = element.getChildren(ITEM_TYPE);
		for (int i = 0; i < types.length; i++) {
			String id = types[i].getAttribute(ATT_ID);
			if (id != null && id.trim().length() > 0) {
				ids.add(id.trim());
			}
		}
	}

	/**
	 * Gets the type ids.
	 * @return set of <code>String</code> ids, empty when the contribution names none
	 */
	public Set getIds() {
		return ids;
	}
}
