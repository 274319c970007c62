/*
 * IMemento backed by a HashMap in which only putString stores values and getString reads them
 * back. getInteger returns a value only when the stored object is an Integer. Most other getters
 * return null, the float, integer, boolean and text puts do nothing, and entrySet exposes the
 * map's own entries.
 */
package com.ibm.rcp.toolbox.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.ui.IMemento;

/**
 * Map based implementation of IMemento
 */
public class HashMemento implements IMemento
{
	/**
	 * Keys map to values put by putString; putting the same key again replaces the earlier value.
	 */
	private Map _map = new HashMap();
	
	public HashMemento()
	{
	}

	public IMemento createChild(String type) { return null; }

	public IMemento createChild(String type, String id) { return null; }

	public IMemento getChild(String type) { return null;  }

	public IMemento[] getChildren(String type) { return null;  }

	public IMemento[] getChildren() { return null;  }

	public Float getFloat(String key) { return null; }

	public String getID() { return null; }

	public Integer getInteger(String key) { 
		// The instanceof check returns null for a missing key or a non-Integer value instead of
		// throwing ClassCastException.
		return _map.get(key) instanceof Integer ? (Integer) _map.get(key) : null;
	}

	public String getString(String key) {
	    // Returns null when the key was never put.
	    return (String) _map.get(key);
	}

	public String getTextData() { return null; }

	public void putFloat(String key, float f) {
	    // Ignored
	}

	public void putInteger(String key, int n) {
	    // Ignored
	}

	public void putMemento(IMemento memento) {
	}

	public void putString(String key, String text) {
		_map.put(key, text);
	}

	public void putTextData(String text) {
	    // Ignored
	}

	public Set entrySet() {
	    // Returns the HashMap's entry-set view, so changes made through it reach this memento's
	    // map.
	    return _map.entrySet();
	}

    public String[] getAttributeKeys() {
        return null;
    }

    public Boolean getBoolean(String arg0) {
        return null;
    }

    public String getType() {
        return null;
    }

    public void putBoolean(String arg0, boolean arg1) {}
}
