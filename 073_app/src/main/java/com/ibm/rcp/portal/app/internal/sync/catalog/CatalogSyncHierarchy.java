/*
 * Stores a map from parent sync unit URIs to their child URIs under a root URI, which defaults to
 * the CAIHierarchy type name.
 */
package com.ibm.rcp.portal.app.internal.sync.catalog;

import com.ibm.rcp.sync.manager.SyncUnitHierarchy;

import java.util.HashMap;
import java.util.Vector;

public class CatalogSyncHierarchy implements SyncUnitHierarchy {

	String rootUri;

	/**
	 * Keys are parent URIs; each value is a Vector of child URIs with no duplicates, because
	 * addChild skips URIs already present.
	 */
	HashMap map = new HashMap();

	public CatalogSyncHierarchy() {
		this("CAIHierarchy");
	}

	public CatalogSyncHierarchy(String rootUri) {
		this.rootUri = rootUri;
	}

	public String getRootSyncUnitUri() {
		return rootUri;
	}

	public String[] getChildrenSyncUnitUris(String syncUnitUri) {
		String[] result = new String[0];
		Vector children = (Vector) map.get(syncUnitUri);
		if (children != null) {
			// The array is a copy, so callers cannot change the stored list; an unknown parent
			// gives an empty array.
			result = (String[]) children.toArray(new String[children.size()]);
		}
		return result;
	}

	public void addChild(String parentNodeUri, String childUri) {
		Vector children = (Vector) map.get(parentNodeUri);
		if (children == null) {
			children = new Vector();
			map.put(parentNodeUri, children);
		}

		if (!children.contains(childUri)) {
			children.add(childUri);
		}
	}

	public void removeChild(String nodeUri, String childUri) {
		Vector children = (Vector) map.get(nodeUri);
		if ((children != null) && (children.contains(childUri))) {
			children.remove(childUri);
		}
	}
}
