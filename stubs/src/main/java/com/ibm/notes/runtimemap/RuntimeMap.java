// Stand-in for com.ibm.notes.runtimemap.RuntimeMap of the mail client's runtime API, which no registry serves; only the
// members this program calls.
package com.ibm.notes.runtimemap;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide map of runtime ids (and a few well-known names) to the objects they stand for,
 * shared between the views and the mail client.
 */
public final class RuntimeMap {

	private static final RuntimeMap INSTANCE = new RuntimeMap();

	private final Map _map = new HashMap();

	private RuntimeMap() {
	}

	public static RuntimeMap getInstance() {
		return INSTANCE;
	}

	public synchronized void addMapping(String key, Object value) {
		_map.put(key, value);
	}

	public synchronized void removeMapping(String key) {
		_map.remove(key);
	}

	public synchronized Object getValue(String key) {
		return _map.get(key);
	}
}
