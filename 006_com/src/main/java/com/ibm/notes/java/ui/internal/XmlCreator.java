/*
 * Shared helpers that build the request XML posted to the Notes service.
 */
package com.ibm.notes.java.ui.internal;

import com.ibm.workplace.notes.ipc.xml.exporter.XMLExporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class XmlCreator {

	protected static final String PARENT_SERVER = "parentserver";
	protected static final String PARENT_PATH = "parentpath";
	protected static final String PARENT_REPLICA = "parentrep";
	protected static final String NOTE_ID = "noteid";

	/**
	 * Produces <request><reqName k="v" ...></reqName></request>; every value must be a String and
	 * is XML-encoded, keys are written as given, and attribute order follows the map's iteration.
	 */
	protected StringBuffer createNoteXml(String reqName, Map attr){
		
		StringBuffer request = new StringBuffer("<request><");
		request.append(reqName);
		
		Iterator iterator = attr.keySet().iterator();
		while(iterator.hasNext()){
			String key = (String)iterator.next();
			Object value = attr.get(key);
			request.append(" ").append(key).append("=\"");
			//Escape our data for XML safety
			request.append(XMLExporter.encodeXML((String)value));
			request.append("\"");
		}		
		request.append("></");
		request.append(reqName);
		request.append("></request>");
		
		return request;
		
	}
	
	/**
	 * Server is always set; path and replica are left out when null; the hex note ID is stored in
	 * decimal, e.g. "8F6" becomes "2294", and a non-hex ID throws NumberFormatException.
	 */
	protected Map createBasicAttributes(String server, String path, String replicaid, String noteid){
		
		Map hash = new HashMap();
		hash.put(PARENT_SERVER, server);
		if ( path != null){
			hash.put(PARENT_PATH, path);
		}
		if ( replicaid != null){
			hash.put(PARENT_REPLICA, replicaid);
		}
		hash.put(NOTE_ID, new Integer(Integer.parseInt(noteid, 16)).toString());
		
		return hash;
		
	}
	
}
