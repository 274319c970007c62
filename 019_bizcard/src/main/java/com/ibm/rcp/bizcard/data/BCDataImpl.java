package com.ibm.rcp.bizcard.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implements IBCData and stores it's value in a map
 */
public class BCDataImpl implements IBCData {

	/**
	 * Unlike BCPersonIDimpl, access is not locked. getMap returns this same map, so changes made
	 * through it show up here.
	 */
	private Map map = new HashMap();

	/**
	 * Returns the map
	 * 
	 * @return Map
	 */
	public Map getMap() {
		return map;
	}

	/**
	 * Sets an item in the map
	 * 
	 * @param key
	 * @param obj
	 */
	public void set(String key, Object obj) {
		map.put(key, obj);
	}

	/**
	 * Gets an item from the map
	 * 
	 * @param key
	 * @return Object
	 */
	public Object get(String key) {
		// A key stored with a null value and a missing key both give null.
		if (map.containsKey(key)) {
			return map.get(key);
		}
		return null;
	}

	/**
	 * Always reports a non-empty selection
	 */
	public boolean isEmpty() {
		// False even when the map holds no entries.
		return false;
	}

	/**
	 * Returns a string representation of the map
	 */
	public String toString() {
		StringBuffer ret = new StringBuffer(40);
		ret.append("BCDataImpl:\n");

		Set keys = map.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			Object value = map.get(key);
			ret.append("\t" + key + ": " + value + "\n");
		}

		return (ret.toString());
	}

}
