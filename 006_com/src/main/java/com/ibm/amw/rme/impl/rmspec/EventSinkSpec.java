package com.ibm.amw.rme.impl.rmspec;

import com.ibm.amw.rme.Copyright;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Holds the parsed specification of an event sink of an RM as parsed from the RM descriptor.
 */
public class EventSinkSpec {
	
	/**
	 * Name of the event sink.
	 */
	String name = null;
	
	/**
	 * Indications declared as being handled in the <I>Indication</I> elements of the related <I>EventSink</I>.
	 * Table with keys the indication names and values, the respective response levels
	 */
	Hashtable handledIndications = null; 
	
	/**
	 * Specification of the event sink, in a data structure specific to this sink.
	 */
	Object spec = null;
	
	/**
	 * Builds an empty object.
	 */
	EventSinkSpec() {
	}
	
	/**
	 * Indicates the name of the event sink.
	 * @return the name of the event sink.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Gets the indications declared as being handled in the <I>Indication</I> elements of the related <I>EventSink</I>.
	 * @return the array of the names indications declared, or null if none
	 * @see #getHandledIndicationRespLevels(String)
	 */
	public String[] getHandledIndicationsNames() {
		// Null rather than an empty array when no indication was declared, because the Notify
		// handler stores the table only when it has at least one entry.
		return getMapKeys(handledIndications);
	}
	
	/**
	 * Gets the response levels of an indication.
	 * @param indicationName name of the indication
	 * @return the set of the listed response levels 
	 * @see #getHandledIndicationsNames()
	 */
	public HashSet getHandledIndicationRespLevels(String indicationName) {
		// Each value is a HashSet of response level strings, where an Indication without respLevel
		// adds "". The result is null for a name that was not declared.
		return handledIndications == null ? null : (HashSet)handledIndications.get(indicationName);}
	
	/**
	 * Gets the (parsed) specification for the notification made through the extender.
	 * @return the parsed specification of the notification.  
	 */
	public Object getSpec() {
		return spec;
	}
	
	/**
	 * Gets a list of the values of the different fields of this object.
	 * @return A printable representation of the object's properties
	 */
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("{handledIndications="+handledIndications+",");
		strBuf.append("full specification="+spec+"}");
		return strBuf.toString();
	}

	/**
	 * Gets the array of the keys of a hashtable.
	 * @param map hashtable to get the keys from
	 * @return the array of the table keys, or null if the table is null or empty
	 */
	private String[] getMapKeys(Hashtable map) {
		// Key order follows the Hashtable enumeration, not the order of the descriptor.
		String[] result = null;
		if (map != null) {
			int size = map.size();
			if (size > 0) {
				Enumeration enumKeys = map.keys();
				result = new String[size];
				// The array is sized from size() before enumerating, and the loop is bounded by
				// the enumeration.
				for (int i=0; enumKeys.hasMoreElements(); i++) {
					result[i] = (String)enumKeys.nextElement();
				}
			}
		}
		return result;
	}

	/**
     * Copyright.
     */
	private static final String COPYRIGHT = Copyright.str;
}
