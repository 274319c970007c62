/*
 * Orders objects by their collection position so that selected view entries come out in view
 * order. Objects that are not document summaries, summaries without a position, and positions that
 * parse to null or to an empty array all sort before those that have them. Otherwise the parsed
 * position arrays are compared level by level.
 */
package com.ibm.rcp.csiviews.javaui;

import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.csiviews.util.AppUtil;

import java.util.Comparator;

public class DocumentSummaryComparator implements Comparator {

	
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object arg0, Object arg1) {
		
		DocumentSummary docSum0 = null;
		DocumentSummary docSum1 = null;
		
		CollectionPosition pos0 = null;
		CollectionPosition pos1 = null;

		int[] intArray0 = null;
		int[] intArray1 = null;
		
		int count0 = 0;
		int count1 = 0;
		int retval = 0;
		
		// arguments that are not document summaries sort before those that are
		
		if(arg0 instanceof DocumentSummary) {
			docSum0 = (DocumentSummary) arg0;
		}
		
		if(arg1 instanceof DocumentSummary) {
			docSum1 = (DocumentSummary) arg1;
		}
		
		// Two non-summaries compare equal. The null checks below give the same three-way result
		// for missing positions and for missing parsed arrays.
		if(docSum0 == null && docSum1 == null) {
			retval = 0;
			return retval;
		}
		else if(docSum0 != null && docSum1 == null) {
			retval = 1;
			return retval;
		}
		else if(docSum0 == null && docSum1 != null) {
			retval = -1;
			return retval;
		}
		
		// ok we have something to compare
		
		pos0 = docSum0.getPosition();
		pos1 = docSum1.getPosition();
		
		if(pos0 == null && pos1 == null) {
			retval = 0;
			return retval;
		}
		else if(pos0 == null && pos1 != null) {
			retval = -1;
			return retval;
		}
		else if(pos0 != null && pos1 == null) {
			retval = 1;
			return retval;
		}
		
		// ok now we have something to do some digit manipulations on
		
		String posStr0 = pos0.toString();
		String posStr1 = pos1.toString();
		
		intArray0 = AppUtil.parse(posStr0);
		intArray1 = AppUtil.parse(posStr1);

		if(intArray0 == null && intArray1 == null) {
			retval = 0;
			return retval;
		}
		else if(intArray0 != null && intArray1 == null) {
			retval = 1;
			return retval;
		}
		else if(intArray0 == null && intArray1 != null) {
			retval = -1;
			return retval;
		}
		
		count0 = intArray0.length;
		count1 = intArray1.length;
		
		if(count0 == 0 && count1 == 0) {
			retval = 0;
			return retval;
		}
		
		if(count0 > 0 && count1 == 0) {
			retval = 1;
			return retval;
		}
		
		if(count0 == 0 && count1 > 0) {
			retval = -1;
			return retval;
		}
		
		boolean hasNext0 = false;
		boolean hasNext1 = false;
		
		int val0 = 0;
		int val1 = 0;
		
		// Each level is compared numerically. When one array ends while the other goes on, the
		// shorter one sorts first. Example: [2,1] against [2,1,3] matches at levels 0 and 1; at
		// i=1 hasNext0 is false and hasNext1 is true, so the result is -1 and the parent comes
		// before its child.
		for(int i = 0; i < intArray0.length; i++) {
			
			val0 = intArray0[i];
			val1 = intArray1[i];
			
			// A differing value at an earlier level decides the result before any depth is
			// checked. So [1,5] sorts before [2].
			if(val0 > val1) {
				retval = 1;
				return retval;
			}
			else if(val0 < val1) {
				retval = -1;
				return retval;
			}
			
			hasNext0 = ((intArray0.length - 1) > i) ? true : false;
			hasNext1 = ((intArray1.length - 1) > i) ? true : false;
			
			if(hasNext0 && hasNext1 == false) {
				// docSum0 has selections deeper down array
				retval = 1;
				return retval;
			}
			
			if(hasNext0 == false && hasNext1) {
				// docSum1 has selections deeper down array
				retval = -1;
				return retval;
			}
			
			// Both arrays end at this level with every value equal, so the positions are the same.
			if(hasNext0 == false && hasNext1 == false) {
				retval = 0;
				return retval;
			}
			
		}
		
		return retval;
		
	}

}
