// Stand-in for the realtime (chat) client API: the directory attributes of a person (name, telephone, ...).
package com.ibm.collaboration.realtime.contacts.search;

import java.util.HashMap;
import java.util.Map;

public class DirectoryInfo {
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	public Object get(String name) {
		return attributes.get(name);
	}

	public void put(String name, Object value) {
		attributes.put(name, value);
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}
}
