package com.ibm.rcp.offline.internal.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The elements of one enumeration, by id (their creation order) and by name.
 */
public final class EnumClass {

	private final String _name;

	private final List _list = new ArrayList();

	private final Map _map = new HashMap();

	/**
	 * @param name the name of the enumeration
	 */
	public EnumClass(String name) {
		_name = name;
	}

	/**
	 * @return the id of the element: its position in this enumeration
	 */
	synchronized int add(Enum element) {
		_list.add(element);
		_map.put(element.getName(), element);
		return _list.size() - 1;
	}

	/**
	 * @return the element with the name, or null
	 */
	public Enum get(String name) {
		return (Enum) _map.get(name);
	}

	public String toString() {
		return _name;
	}
}
