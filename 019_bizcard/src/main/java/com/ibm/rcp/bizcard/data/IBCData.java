package com.ibm.rcp.bizcard.data;

import java.util.Map;

import org.eclipse.jface.viewers.ISelection;

/**
 * Methods to get and set values in a map
 *
 */
public interface IBCData extends ISelection {
	/**
	 * @return Map
	 */
	public Map getMap();
	/**
	 * @param key
	 * @param value
	 */
	public void set(String key, Object value);
	/**
	 * @param key
	 * @return
	 */
	public Object get(String key);
}
