// Stand-in for the maker's commons library (com.ibm.commons.util.io.json): a JSON object as a map of
// names to values.
package com.ibm.commons.util.io.json;

import java.util.HashMap;

public class JsonJavaObject extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	/** The value of the name as text, or null when the object has none. */
	public String getString(String name) {
		Object value = get(name);
		return value == null ? null : value.toString();
	}
}
