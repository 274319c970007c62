// Stand-in for the text-analytics runtime's field accessor (com.ibm.avatar.algebra.datamodel.FieldGetter), which no registry serves: only the members the program calls.
package com.ibm.avatar.algebra.datamodel;

/**
 * Reads one field of the tuples of a schema.
 */
public class FieldGetter {
	private final int ix;

	FieldGetter(int ix) {
		this.ix = ix;
	}

	public Object getVal(Tuple tuple) {
		return tuple.getElement(ix);
	}
}
