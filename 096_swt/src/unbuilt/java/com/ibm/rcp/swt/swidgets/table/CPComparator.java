/*
 * Orders table items and collection positions by offset, unwrapping each STableItem to its
 * position first so both kinds can be mixed; level is ignored.
 */
package com.ibm.rcp.swt.swidgets.table;

import java.util.Comparator;

public class CPComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		CollectionPosition cp1 = null;
		CollectionPosition cp2 = null;

		if (o1 instanceof STableItem)
			cp1 = ((STableItem)o1).getCollectionPosition();
		else
			cp1 = (CollectionPosition)o1;

		if (o2 instanceof STableItem)
			cp2 = ((STableItem)o2).getCollectionPosition();
		else
			cp2 = (CollectionPosition)o2;

		if (cp1 == cp2)
			return 0;
		
		// A null position acts as offset 0: null against offset 4 gives -4.
		if (cp1 == null)
			return -cp2.getOffset();
		
		if (cp2 == null)
			return cp1.getOffset();

		return cp1.getOffset() - cp2.getOffset();
	}
}
