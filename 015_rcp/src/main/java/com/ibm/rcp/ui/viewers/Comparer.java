/*
 * Unwraps CollectionObject elements before comparing or hashing, so a wrapper and the object it
 * holds count as the same viewer element, and their hashes match.
 */
package com.ibm.rcp.ui.viewers;

import com.ibm.rcp.jface.viewers.CollectionObject;

import org.eclipse.jface.viewers.IElementComparer;

/*
 * Compares the objects stored in the CollectionObject
 */
class Comparer implements IElementComparer {
	public boolean equals(Object element1, Object element2) {
		if( element1 instanceof CollectionObject ) {
			CollectionObject co1 = (CollectionObject)element1;
			element1 = co1.getObject();
		}
		if( element2 instanceof CollectionObject ) {
			CollectionObject co2 = (CollectionObject)element2;
			element2 = co2.getObject();
		}
		return element1 == null ? 
				element2 == null :
				element1.equals( element2 );
	}

	public int hashCode(Object element) {
        if( element instanceof CollectionObject ) {
        	element = ((CollectionObject)element).getObject();
        }
        // A null element, bare or wrapped, hashes to this comparer's own identity hash, so all
        // nulls share one hash, matching equals treating null as equal to null.
        return element != null ? 
        		element.hashCode() : 
           		super.hashCode();
	}

}
