package org.ralraria.wbemcmd.utils;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

// really simple version which lets you add elements to
// the enumeration such that it becomes an iterator.
public class SimpleEnum implements Enumeration, Serializable {

	Vector vector;
	
	int offset;

	/**
	 *  Creates a new SimpleEnum object.
	 */
	public SimpleEnum() {
		vector = new Vector();
		offset = 0;
	}

	public void addElement(Object obj) {
		vector.addElement(obj);
	}

	public boolean hasMoreElements() {
		// Size is read on every call, so elements added after reaching the end are still returned.
		return (offset < vector.size());
	}

	public Object nextElement() {
		// Past the end, elementAt throws ArrayIndexOutOfBoundsException.
		return(vector.elementAt(offset++));
	}

}
