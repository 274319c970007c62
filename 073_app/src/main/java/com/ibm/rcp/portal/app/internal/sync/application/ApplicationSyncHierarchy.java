package com.ibm.rcp.portal.app.internal.sync.application;

import com.ibm.rcp.sync.manager.SyncUnitHierarchy;

import java.util.HashMap;
import java.util.Vector;

/**
 *
 * A class to keep track of the hierarchy of application sync units
 */
public class ApplicationSyncHierarchy implements SyncUnitHierarchy {
	/**
	 * Maps a parent uri to a Vector of child uris. Only parents that have had a child added get an
	 * entry.
	 */
	HashMap map = new HashMap();
	String rootUri;
	/**
	 *
	 * Constructor of an object of ApplicationSyncHierarchy
	 * @param uri designates the root uri for a particular application sync hierarchy
	 *
	 */
	public ApplicationSyncHierarchy(String uri) {
		rootUri = uri;
	}
	/**
	 *
	 * Returns the uri of the root sync unit
	 * @return rootUri designates the root uri for a particular application sync hierarchy
	 *
	 */
	public String getRootSyncUnitUri() {
		return rootUri;
	}

	/**
	 * Returns the children uri's of the parent sync unit
	 * @param uri the uri of the parent sync unit
	 */
	public String[] getChildrenSyncUnitUris(String uri) {
		// An unknown parent yields an empty array, never null.
		String u[] = new String[0];
		Vector t =(Vector)map.get(uri);
		if (t != null) {
			u = (String[]) t.toArray(new String[t.size()]);
		}
		return u;
	}
	/**
	 * Adds a child sync unit to a parent sync unit
	 * @param parentUri the uri of the parent sync unit
	 * @param childUri the uri of the child sync unit
	 */
	public void addChild(String parentUri, String childUri) {
		Vector t = (Vector)map.get(parentUri);
		if (t == null) {
			t = new Vector();
			map.put(parentUri, t);
		}
		// A child is stored once per parent, in the order it was first added.
		if (!t.contains(childUri)) {
			t.add(childUri);
		}

	}

	/**
	 * Remove the child sync unit from the parent sync unit
	 * Remove the child uri from the map array
	 * @param parentUri the uri of the parent sync unit
	 * @param childUri the uri of the child sync unit
	 */
	public void removeChild(String parentUri, String childUri){
		// An unknown parent or child is ignored. A vector emptied here stays in the map and yields
		// an empty array later.
		Vector t = (Vector)map.get(parentUri);
		if(t!=null){
			if (t.contains(childUri)) {
				t.remove(childUri);
			}
		}
	}

}
