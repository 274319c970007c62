/*
 * Registry mapping a column, widget and event type to cell listeners, stored in one Hashtable
 * keyed by Key objects. Lookups scan every key, so a stored column of -1 or a stored null widget
 * acts as a wildcard, while the event type must match exactly.
 */
package com.ibm.rcp.swt.swidgets.table;

import com.ibm.rcp.swt.events.ICellListener;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

class CellListenerHashTable {
	Hashtable hashTable = new Hashtable();

	/**
	 * Key inherits Object identity for equals and hashCode, so each add makes a separate entry and
	 * a listener added twice is returned twice.
	 */
	static class Key {
		int col, eventType;
		Object w;

		public Key(int column, Object widget, int eventtype) {
			col = column;
			w = widget;
			eventType = eventtype;
		}

		public boolean contains(Key k) {
			if (k.col == -1 || k.col == col) {
		        if (k.w == null || k.w.equals(w)) {
				    if (k.eventType == eventType) {
				    	return true;
				    }		        	
		        }
			}
			return false;
		}
	}

    public CellListenerHashTable() {}

	public void addCellListener(int col, int eventType, Object w, ICellListener cl) {
		Key key = new Key(col, w, eventType);
		hashTable.put(key, cl);
	}

	public ICellListener[] getCellListener(int col, Object w, int eventType) {
		Key key = new Key(col, w, eventType);
		List onlineResult = new ArrayList();

		Object object = null;

		for (Enumeration enu = hashTable.keys(); enu.hasMoreElements();) {
			Key curKey = (Key) (enu.nextElement());
			// Results follow Hashtable enumeration order, not insertion order; no match gives an
			// empty array.
			if (key.contains(curKey)) {
				object = hashTable.get(curKey);
				onlineResult.add(object);
			}
		}

		return (ICellListener[])onlineResult.toArray(new ICellListener[0]);
	}

	public void remove(ICellListener cl) {
		for (Enumeration enu = hashTable.keys(); enu.hasMoreElements();) {
			Key curKey = (Key) (enu.nextElement());
			if (hashTable.get(curKey) != null && hashTable.get(curKey).equals(cl))
				hashTable.remove(curKey);
		}

	}

	public boolean isEmpty() {
		return hashTable.isEmpty();
	}
}
