package com.ibm.rcp.bizcard.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Implements IBCPersonId by storing it's value in a HashMap
 *
 */
public class BCPersonIDimpl implements IBCPersonId {

	private HashMap map = new HashMap();
	
	//synchronized on map
	/**
	 * Gets a map item by string
	 */
	public Object get(String key) {
		// Reads and writes both lock the map, so the containsKey/get pair sees one consistent
		// state.
		synchronized (map) {
	    	if (map.containsKey(key)) {
          		Object result = map.get(key);
          		return (result);
      		}
		}
		return null;
	}
	
	//synchronized on map
	/**
	 * Stores a map item by string
	 */
	public void set(String key, Object value) {
		synchronized (map) {
			map.put(key, value);
		}
	}
	
	/**
	 * returns the first of SameTime id, email address, notes id, or name
	 * that exists in the map
	 */
	public Object getFirstAvailableID() {
		// Tried in the order STID, email, Notes id, then name. A value that is not a String is
		// skipped as if absent.
		Object stid = get(IBCPersonId.STID);
		if (stid instanceof String) {
			return (String)stid;
		}

		Object email = get(IBCPersonId.EMAIL);
		if (email instanceof String) {
			return (String)email;
		}

		Object notesId = get(IBCPersonId.NOTESID);
		if (notesId instanceof String) {
			return (String)notesId;
		}
		
		Object name = get(IBCPersonId.NAME);
		// Last fallback. Gives null when no name is stored.
		return (String)name;
	}

	/**
	 * returns a name or id that would be suitable for display
	 */
	public Object getDisplayName() {
		// The reverse of getFirstAvailableID's order: name, Notes id, email, then STID.
		Object name = get(IBCPersonId.NAME);
		if (name instanceof String) {
			return (String)name;
		}
		Object notesId = get(IBCPersonId.NOTESID);
		if (notesId instanceof String) {
			return (String)notesId;
		}
		Object email = get(IBCPersonId.EMAIL);
		if (email instanceof String) {
			return (String)email;
		}
		Object stid = get(IBCPersonId.STID);
		return (String)stid;
	}
	
	/**
	 * outputs all map items to a string
	 */
	public String toString() {
		StringBuffer ret = new StringBuffer(40);
        ret.append("IBCPersonID:\n");
        
		// Locks the map for the whole iteration, so a concurrent set cannot break the iterator.
		synchronized (map) {
			Set keys = map.keySet();
        	Iterator iter = keys.iterator();
        
        	while (iter.hasNext()) {
        		Object key = iter.next();
        		Object value = map.get(key);
        		ret.append("\t" + key + ": " + value + "\n");
        	}
     	}
     
        return ret.toString();
	}
	
}
