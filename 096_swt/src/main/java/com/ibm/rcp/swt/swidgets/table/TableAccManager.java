/*
 * Maps integer child ids to objects for accessibility lookups, returning only STableItem values.
 * Writes and removals lock on the map itself.
 */
package com.ibm.rcp.swt.swidgets.table;

import java.util.HashMap;

class TableAccManager {
	private HashMap accItemsMap = new HashMap();
    
	public void addAccItemToMap(int  childId, Object itemObject) {
    Integer id = new Integer(childId);
		synchronized (accItemsMap) {
			accItemsMap.put(id, itemObject);
		}
	}
    
	public STableItem getAccItemById(int childId) {
		STableItem item = null;
		if (!accItemsMap.isEmpty()) {
			Object obItem = accItemsMap.get(new Integer(childId));
			// A value that is not an STableItem is returned as null, the same as a missing id.
			if (obItem != null && obItem instanceof STableItem) {
				item = (STableItem) obItem;
			}
		}
		return item;
	}


	public void removeAccItemFromMap(int childId) {
		if (!accItemsMap.isEmpty()) {
			if ((!accItemsMap.containsKey(new Integer(childId)))) {
				return;
			}
			synchronized (accItemsMap) {
				accItemsMap.remove(new Integer(childId));
			}
		}
	}
}
