/*
 * Compares table items or CollectionPosition values by offset, first reducing each item to its
 * CollectionPosition; a null position counts as offset zero.
 */
package com.ibm.rcp.swt.swidgets.table;

import java.util.Comparator;

public class CPComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		CollectionPosition cp1 = null;
		CollectionPosition cp2 = null;
				
		if (o1 instanceof STableItem) {
			cp1 = ((STableItem)o1).getCollectionPosition();
		} else {
			cp1 = (CollectionPosition)o1;
		}
		if (o2 instanceof STableItem) {
			cp2 = ((STableItem)o2).getCollectionPosition();
		} else {
			cp2 = (CollectionPosition)o2;
		}
		if (cp1 == cp2) {
			return 0;
		}
		if (cp1 == null) {
			return -cp2.getOffset();
		}
		if (cp2 == null) {
			return cp1.getOffset();
		}
		// Returns the offset difference itself, not just its sign: offsets 7 and 4 give 3.
		return cp1.getOffset() - cp2.getOffset();
	}

	
}
